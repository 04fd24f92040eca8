/*
 * Shows a right-anchored popup listing album names from a FittingDetailEntity album list, with "-"
 * for an empty name. Picking any row only closes the popup, and a tap released to the left of the
 * panel closes it too. Every dismissal, however triggered, goes through the overridden dismiss,
 * which notifies the host FittingDetailActivity.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.section.home.entity.FittingDetailEntity;

import java.util.List;

/**
 * 
 * 功能：所属套系/专辑
 */
public class PopupWindowAlbum extends PopupWindow {

    private Context mContext;
    private View mMenuView;
    private CommonAdapter<FittingDetailEntity.AlbumDetail> adapter;
    private ListView lv;
    private List<FittingDetailEntity.AlbumDetail> AlbumList;

    public PopupWindowAlbum(Context context, List<FittingDetailEntity.AlbumDetail> list) {
        super(context);
        mContext = context;
        AlbumList=list;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout params are ignored and the width and
        // height set on the popup below apply instead.
        mMenuView = inflater.inflate(R.layout.popup_window_album, null);
        lv=(ListView)mMenuView.findViewById(R.id.listView1);
        adapter=new CommonAdapter<FittingDetailEntity.AlbumDetail>(mContext,AlbumList,R.layout.list_item_textview) {

            @Override
            public void convert(ViewHolder helper, FittingDetailEntity.AlbumDetail item, int position) {
                helper.setText(R.id.tv,TextUtils.isEmpty(item.albumName)?"-":item.albumName);
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The chosen position is not used; selecting a row only closes the window.
                dismiss();
            }
        });
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);

        // 设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimRight);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 点击弹窗内容左侧的空白区域时关闭弹窗
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int pop_x = ScreenUtils.getScreenWidth(mContext);
                int x = (int) event.getX();
                int pop_width = mMenuView.findViewById(R.id.pop_layout)
                        .getWidth();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Treats the panel as flush with the right screen edge. With a 1080-pixel
                    // screen and a 720-pixel panel, a release at any x below 360 dismisses.
                    if (x < (pop_x - pop_width)) {
                        dismiss();
                    }
                }
                // Every touch on the menu view is consumed, including those that do not lead to a
                // dismissal.
                return true;
            }
        });
    }

    @Override
    public void dismiss() {
        // The context passed to the constructor must be a FittingDetailActivity, or this cast
        // throws ClassCastException. popDismiss runs only after the window has been closed.
        super.dismiss();
        ((FittingDetailActivity)mContext).popDismiss();
    }
}
