/*
 * A focusable popup that inflates its content from a layout, sizes itself to wrap that content and
 * uses a see-through background. A touch listener on the content view closes the popup when the
 * finger is lifted in the horizontal band left of the inner layout's width, measured back from the
 * right edge of the screen; every touch is consumed there.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索菜单
 */
public class PopupWindowSearchType extends PopupWindow {

    private View mMenuView;
    private Context mContext;
    private CommonAdapter<String> adapter;
    private ListView lv;
    private List<String> mList = new ArrayList<String>();

    public PopupWindowSearchType(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_window_searchtype, null);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A background drawable with alpha zero keeps everything around the inflated content
        // see-through.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        mMenuView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The width is read on each touch, so it reflects the current screen orientation;
                // x is local to the content view.
                int screenWidth = ScreenUtils.getScreenWidth(mContext);
                int width = mMenuView.findViewById(R.id.pop_layout).getWidth();
                int x = (int) event.getX();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: screen width 1080 and inner layout width 400 give a limit of 680,
                    // so lifting at x = 500 dismisses and lifting at x = 700 does not.
                    if (x < screenWidth - width) {
                        dismiss();
                    }
                }

                return true;// 当此listener被调用后，事件将不会传递到列表控件上去。
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
