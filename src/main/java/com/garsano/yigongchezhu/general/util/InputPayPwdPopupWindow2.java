/*
 * Shows a bottom popup with six masked digit slots and an on-screen number pad for entering a
 * six-digit payment password. Each key tap goes through onClick into inputPwd, which appends to
 * the pwd field and redraws the slots through setText. The sixth digit hands the full string to
 * the PayPwdListener and closes the popup. The delete key trims pwd and redraws through the same
 * path, and pwd stays on the instance across showings because nothing in the class resets it.
 */
package com.garsano.yigongchezhu.general.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;

import java.util.ArrayList;
import java.util.List;

public class InputPayPwdPopupWindow2 extends PopupWindow implements View.OnClickListener{

    private View mMenuView;
    private Context mContext;

    private TextView tv_tip;

    /**
     * Resource ids of the six dot slots in display order, so index i shows the (i+1)th digit and
     * setText can address slots by position.
     */
    List<Integer> tvList = new ArrayList<>();

    /**
     * Digits typed so far, from empty up to six characters; inputPwd keeps the six-character cap
     * and the value survives dismiss.
     */
    String pwd = "";
    private PayPwdListener pwdListener;

    /**
     * Owner callbacks: clickForget when the forgot link is tapped, inputFinish with the full
     * string when the sixth digit is entered.
     */
    public interface PayPwdListener{
        void clickForget();
        void inputFinish(String pwd);
    }

    public InputPayPwdPopupWindow2(Context context, PayPwdListener pwdListener) {
        super(context);
        mContext = context;
        this.pwdListener = pwdListener;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.paypwd_dialog, null);

        tv_tip = (TextView) mMenuView.findViewById(R.id.tv_tip);

        tvList.add(R.id.tv_pay_pwd_1);
        tvList.add(R.id.tv_pay_pwd_2);
        tvList.add(R.id.tv_pay_pwd_3);
        tvList.add(R.id.tv_pay_pwd_4);
        tvList.add(R.id.tv_pay_pwd_5);
        tvList.add(R.id.tv_pay_pwd_6);

        // The close and forgot links, the ten digit keys and delete all route to onClick, which
        // tells them apart by view id.
        mMenuView.findViewById(R.id.tv_pay_pwd_close).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_paypwd_forget).setOnClickListener(this);

        mMenuView.findViewById(R.id.tv_1).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_2).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_3).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_4).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_5).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_6).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_7).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_8).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_9).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_0).setOnClickListener(this);
        mMenuView.findViewById(R.id.iv_del).setOnClickListener(this);

        // 设置弹出窗体的输入模式和View
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Top edge of the pad layout inside the root view; an ACTION_UP with y above it
                // counts as a tap on the dimmed area outside the pad. Returning true consumes
                // every event, including ACTION_DOWN, so the root keeps getting the gesture until
                // the UP arrives.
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

    /**
     * Blanks all six slots, then dots the first pwd.length() of them; for example "12" dots slots
     * 1 and 2 and leaves 3 to 6 empty. The argument must be at most six characters because tvList
     * holds only six ids.
     */
    public void setText(String pwd){

        for(int i=0;i<6;i++)
            ((TextView)mMenuView.findViewById(tvList.get(i))).setText("");

        for(int j=0;j<pwd.length();j++)
            ((TextView)mMenuView.findViewById(tvList.get(j))).setText("●");
    }

    /**
     * Once pwd holds six characters, further digits are ignored. Reaching six calls inputFinish
     * before dismiss, so the listener runs while the popup is still showing. An empty argument
     * only redraws, which the delete key relies on.
     */
    public void inputPwd(String num){
        if(pwd.length() == 6){
            return;
        }
        pwd += num;
        setText(pwd);
        if(pwd.length() == 6){
            pwdListener.inputFinish(pwd);
            dismiss();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay_pwd_close:
                dismiss();
                break;
            case R.id.tv_paypwd_forget:
                // The listener is told before the popup closes.
                pwdListener.clickForget();
                dismiss();

                break;
            case R.id.tv_1:
                inputPwd("1");
                break;
            case R.id.tv_2:
                inputPwd("2");
                break;

            case R.id.tv_3:
                inputPwd("3");
                break;

            case R.id.tv_4:
                inputPwd("4");
                break;

            case R.id.tv_5:
                inputPwd("5");
                break;

            case R.id.tv_6:
                inputPwd("6");
                break;

            case R.id.tv_7:
                inputPwd("7");
                break;

            case R.id.tv_8:
                inputPwd("8");
                break;

            case R.id.tv_9:
                inputPwd("9");
                break;

            case R.id.tv_0:
                inputPwd("0");
                break;

            case R.id.iv_del:
                // Does nothing when no digit has been typed. Otherwise it drops the last digit and
                // calls inputPwd with an empty string to refresh the dots; for example "1234"
                // becomes "123", and because the length stays under six no completion fires.
                if(pwd.length() > 0){
                    pwd = pwd.substring(0,pwd.length()-1);
                    inputPwd("");
                }
                break;

            default:
                break;
        }
    }

    /**
     * May return fewer than six digits while input is still in progress.
     */
    public String getPwd(){
        return pwd;
    }
}
