/*
 * Row view for a selectable list that inflates listview_item_list_display into itself. It forwards
 * the Checkable calls to its radio button, so a ListView in choice mode can mark the row as
 * checked. setImage loads the icon asynchronously from ApiConfig.IMAGE_URL joined with a path.
 */
package com.garsano.yigongchezhu.section.my.bank;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.widget.CircleImageView;

public class ChoiceView extends LinearLayout implements Checkable {
    private TextView tv_list_display;
    private RadioButton rb_list_display;
    private CircleImageView iv_list_icon;

    public ChoiceView(Context context) {
        super(context);
        View.inflate(getContext(), R.layout.listview_item_list_display, this);
        tv_list_display = (TextView) findViewById(R.id.tv_list_display);
        rb_list_display = (RadioButton) findViewById(R.id.rb_list_display);
        iv_list_icon = (CircleImageView) findViewById(R.id.iv_list_icon);
    }



    public void setImage(String picPath) {
        // picPath is appended directly to IMAGE_URL, so it must be the remaining part of the
        // address.
        AsyncImageLoader.setAsynImages(iv_list_icon, ApiConfig.IMAGE_URL +picPath);
    }

    public void setImageVisibility(int visible) {
        iv_list_icon.setVisibility(visible);
    }
    public void setText(String text) {
        tv_list_display.setText(text);
    }
    public String getText(){
        return tv_list_display.getText().toString();
    }

    /**
     * Check state is held only by rb_list_display; the layout keeps no state of its own.
     */
    @Override
    public void setChecked(boolean checked) {
        rb_list_display.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return rb_list_display.isChecked();
    }

    @Override
    public void toggle() {
        rb_list_display.toggle();
    }
}
