/*
 * Collects a search term and a search category and hands both to FittingFilterActivity. The
 * category starts at 0 and is changed by setType. pop_tv calls setType with a code and a label
 * after the user picks an entry in the PopupWindowSearchType dropdown opened from tv_type. A
 * search starts either from the keyboard's search or unspecified action or from the title bar's
 * right button, and both paths send the trimmed text, the current type and filter set to true.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;

public class SearchActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_search;
	private TextView tv_type;
	private View contentView;
	private PopupWindowSearchType menuWindow;
	/**
	 * Category code sent as the type extra; 0 stands for all (see setType for the others), and it
	 * persists until another pick.
	 */
	private int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("SearchActivityonNewIntent");
		super.onNewIntent(intent);
	}
	
	
	private void initView() {
		TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new  TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires once per action: for an editor action with a null event, or on the
				// key-down event only.
				if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED
						||actionId == EditorInfo.IME_ACTION_SEARCH)&&(event == null || event.getAction() == KeyEvent.ACTION_DOWN)){
					// trim drops surrounding spaces, so input made only of spaces is sent as an
					// empty string.
					String search_text = et_search.getText().toString().trim();
					Intent data = new Intent();
					data.setClass(SearchActivity.this, FittingFilterActivity.class);
					data.putExtra("type", type);
					Log.e("type"+type);
					data.putExtra("search_text", search_text);
					data.putExtra("filter", true);
					startActivity(data);
					}
				// Returning false leaves the action unconsumed, so the editor still applies its
				// default handling after the search starts.
				return false;
			}
		});
		
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on every tap and stored in menuWindow, which pop_tv later
				// dismisses.
				menuWindow = new PopupWindowSearchType(SearchActivity.this);
				menuWindow.showAsDropDown(v);
			}
		});
		
	}

	/**
	 * 
	 * @param type 查询类型 0全部 1品牌 4零件名称 5图号
	 * @param str 显示的类型名称
	 */
	public void setType(int type,String str){
		this.type = type;
		tv_type.setText(str);
	}
	/**
	 * Relies on menuWindow having been created by a tap on tv_type; each case dismisses the popup
	 * before updating the type and its label, and an id outside the four cases is ignored.
	 */
	public void pop_tv(View v){
		switch (v.getId()) {
		case R.id.tv_brand:
			menuWindow.dismiss();
			setType(1, "品牌");
			break;
		case R.id.tv_pic:
			menuWindow.dismiss();
			setType(5, "图号");
			break;
		case R.id.tv_part:
			menuWindow.dismiss();
			setType(4, "零件名称");
			break;
		case R.id.tv_all:
			menuWindow.dismiss();
			setType(0, "全部");
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void showpop(View view) {
		PopupWindow  popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				Log.i("mengdd", "onTouch : ");

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		ColorDrawable dw = new ColorDrawable(0x00000000);
		
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAsDropDown(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv://搜索
			// Same extras as the keyboard path, so both ways of searching open the filter screen
			// with identical input.
			String search_text = et_search.getText().toString().trim();
			Intent data = new Intent();
			data.setClass(SearchActivity.this, FittingFilterActivity.class);
			data.putExtra("type", type);
			data.putExtra("search_text", search_text);
			data.putExtra("filter", true);
			startActivity(data);
			break;
		}
		
	}
}
