/*
 * Bottom popup that shows a six-box pay password entry over a translucent background. It has no
 * keyboard handling of its own: the caller passes the typed string to setText, which fills the
 * boxes with dots, and can show a hint through setTipText. The close label and a tap above the
 * panel dismiss it, and the forgot label opens ForgetPwdActivity and then dismisses.
 */
package com.garsano.yigongchezhu.general.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.account.ForgetPwdActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入支付密码的弹出层
 */
public class InputPayPwdPopupWindow extends PopupWindow {
	private View mMenuView;
	private TextView tv_tip;
	private Context mContext;
	/**
	 * Box view ids in display order. setText indexes this list by character position, so box 1
	 * holds the first character.
	 */
	List<Integer> tvList = new ArrayList<>();
	public InputPayPwdPopupWindow(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.paypwd_dialog, null);
		tvList.add(R.id.tv_pay_pwd_1);
		tvList.add(R.id.tv_pay_pwd_2);
		tvList.add(R.id.tv_pay_pwd_3);
		tvList.add(R.id.tv_pay_pwd_4);
		tvList.add(R.id.tv_pay_pwd_5);
		tvList.add(R.id.tv_pay_pwd_6);
		TextView tv_pay_pwd_close = (TextView) mMenuView.findViewById(R.id.tv_pay_pwd_close);
		tv_tip = (TextView) mMenuView.findViewById(R.id.tv_tip);
		tv_pay_pwd_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		
		TextView tv_paypwd_forget = (TextView) mMenuView.findViewById(R.id.tv_paypwd_forget);
		tv_paypwd_forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ForgetPwdActivity.class);
				intent.putExtra("charge_number", 4);
				mContext.startActivity(intent);
				dismiss();
			}
		});
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击弹出层以外的区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top of pop_layout marks the panel edge. A touch released above it closes the
				// popup, and returning true consumes every touch on the content view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
	 
	
	 
	public void setTipText(String t){
		tv_tip.setText(t);
	}

	public void setText(String pwd){
		// All six boxes are cleared first, so a string shorter than the last one leaves no stale
		// dots. pwd must be non-null and at most six characters, or the list lookup throws.
		for (int i = 0; i < 6; i++) {
			((TextView) mMenuView.findViewById(tvList.get(i))).setText("");
	    }
		// For "123", boxes 1 to 3 show a dot and boxes 4 to 6 stay empty.
		for (int j = 0; j < pwd.length(); j++) {
			 ((TextView) mMenuView.findViewById(tvList.get(j))).setText("\u25cf");
	    }
		
	}
}
