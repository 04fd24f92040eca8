/*
 * Shows a two-level category picker as a right-hand popup. lv1 lists the given level-one entries.
 * Tapping one swaps its goodTypeLevel2 children into lv2 and slides lv2 in. Tapping a level-two
 * entry, cancel, confirm or the area left of the panel all close the popup, and each close calls
 * popDismiss on the hosting FittingSearchActivity.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.section.home.entity.TypeLevelEntity;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowFittingType extends PopupWindow {
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private List<TypeLevelEntity.LevelOne> mList = new ArrayList<TypeLevelEntity.LevelOne>();
    /**
     * Starts empty, so lv2 has nothing to show until a level-one tap replaces it.
     */
    private List<TypeLevelEntity.LevelTwo> mList2 = new ArrayList<TypeLevelEntity.LevelTwo>();
    private View mMenuView;
    private ListView lv1,lv2;
    private Context mContext;
    private CommonAdapter<TypeLevelEntity.LevelOne> adapter;
    private CommonAdapter<TypeLevelEntity.LevelTwo> adapter2;
    private TextView tv_title;

    /**
     * The context must be a FittingSearchActivity because dismiss casts it.
     */
    public PopupWindowFittingType(Context context, List<TypeLevelEntity.LevelOne> list) {
        super(context);
        this.mContext = context;
        this.mList = list;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_window_fitting_type, null);
        tv_title = (TextView) mMenuView.findViewById(R.id.tv_title);
        TextView tv_pop_cancle = (TextView) mMenuView.findViewById(R.id.tv_pop_cancle);
        TextView tv_pop_sure = (TextView) mMenuView.findViewById(R.id.tv_pop_sure);

        lv1 = (ListView) mMenuView.findViewById(R.id.lv_level_one);
        adapter = new CommonAdapter<TypeLevelEntity.LevelOne>(mContext, mList, R.layout.list_item_textview) {
            @Override
            public void convert(ViewHolder helper, TypeLevelEntity.LevelOne item, int position) {
                helper.setText(R.id.tv,item.name);
            }
        };
        lv1.setAdapter(adapter);
        // The handler uses lv2 and adapter2 before they are assigned below. That works because it
        // can only run on a tap, after the constructor has finished.
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Nothing in this class sets the title back after it switches to the level-two
                // heading.
                tv_title.setText("二级分类");
                mList2 = mList.get(position).goodTypeLevel2;
                adapter2.notifySetChange(mList2);
                lv2.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
                lv2.setVisibility(View.VISIBLE);
            }
        });
        lv2 = (ListView) mMenuView.findViewById(R.id.lv_level_two);
        adapter2 = new CommonAdapter<TypeLevelEntity.LevelTwo>(mContext, mList2, R.layout.list_item_textview) {
            @Override
            public void convert(ViewHolder helper, TypeLevelEntity.LevelTwo item, int position) {
                helper.setText(R.id.tv,item.names);
            }
        };
        lv2.setAdapter(adapter2);
        // A level-two tap only closes the popup; this class does not pass the chosen entry
        // anywhere.
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
            }
        });


        /*设置弹出窗体的View*/
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(mMenuView);
        /*设置弹出窗体的宽*/
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        /*设置弹出窗体的高*/
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        /*设置弹出窗体可获取焦点*/
        this.setFocusable(true);
        /*设置弹出窗体动画效果*/
        this.setAnimationStyle(R.style.AnimRight);
        /*实例化一个透明的ColorDrawable*/
        ColorDrawable dw = new ColorDrawable(0);
        /*设置弹出窗体的背景*/
        this.setBackgroundDrawable(dw);
        /*mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框*/
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Same outside-tap rule as the filter popup: a release left of pop_layout's width
            // measured from the right edge closes it, and every touch is consumed.
            public boolean onTouch(View v, MotionEvent event) {
                int width = ScreenUtils.getScreenWidth(mContext);
                int height = mMenuView.findViewById(R.id.pop_layout).getWidth();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x < width - height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Confirm, like cancel, just closes the popup.
        tv_pop_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Runs on every close path, so the activity's popDismiss is always called after the window
     * closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ((FittingSearchActivity) mContext).popDismiss();
    }
}
