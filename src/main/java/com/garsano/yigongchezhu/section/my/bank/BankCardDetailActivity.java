/*
 * Shows one bound bank card, received as the cardDetail extra, with its number masked to the last
 * four characters, and lets the user unbind it. The title-bar button opens a one-item DialogiOS,
 * and choosing the item calls showPayDialog, which resets pwd and shows InputPayPwdPopupWindow.
 * Keypad views reach inputText, which feeds digits through inputPwd into pwd. The sixth digit
 * triggers delectCard with the card id and the six-digit string, then closes the popup. A success
 * reply with null content returns RESULT_OK and finishes the screen.
 */
package com.garsano.yigongchezhu.section.my.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.InputPayPwdPopupWindow;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.dialog.DialogiOS;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.my.entity.CardListEntity;

import java.util.Arrays;
import java.util.List;

/**
 * 功  能：银行卡详情页
 */

public class BankCardDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_bankcard_detail_bank, tv_bankcard_detail_num;
    private TextView tv_bankcard_detail_name, tv_bankcard_detail_id;
    private TextView tv_bankcard_detail_phone;
    private DialogiOS setTitles;
    private InputPayPwdPopupWindow menuWindow;
    /**
     * The card shown here, read from the intent. initUI, the popup tip and delectCard all rely on
     * it being present.
     */
    private CardListEntity.CardDetail cd;
    int i = 3;
    /**
     * Digits typed so far in the payment-password popup, holding 0 to 6 characters.
     */
    String pwd = "";
    /**
     * Last four characters of the card number, shared by the masked display and the unbind prompt.
     */
    private String codeCardNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_detail);
        initUI();
    }


    private void initUI() {
        initToolbar();
        cd = (CardListEntity.CardDetail) getIntent().getSerializableExtra("cardDetail");
        tv_bankcard_detail_bank = (TextView) findViewById(R.id.tv_bankcard_detail_bank);
        tv_bankcard_detail_num = (TextView) findViewById(R.id.tv_bankcard_detail_num);
        tv_bankcard_detail_name = (TextView) findViewById(R.id.tv_bankcard_detail_name);
        tv_bankcard_detail_id = (TextView) findViewById(R.id.tv_bankcard_detail_id);
        tv_bankcard_detail_phone = (TextView) findViewById(R.id.tv_bankcard_detail_phone);
        tv_bankcard_detail_bank.setText(cd.getBankName());
        // Takes the last four characters; for example, 6222021234567890 gives 7890. The card
        // number needs at least four characters, or substring throws.
        codeCardNum = cd.getCardNum().substring((cd.getCardNum().length()-4), cd.getCardNum().length());
        tv_bankcard_detail_num.setText("**** **** **** " + codeCardNum);
        tv_bankcard_detail_name.setText(cd.getOwner());
        tv_bankcard_detail_phone.setText(cd.getMobile());
    }

    private void initToolbar() {
        ((TextView) findViewById(R.id.title_name)).setText("银行卡详情");
        ((TextView) findViewById(R.id.title_right_tv)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_right_tv)).setText("管理");
        ((TextView) findViewById(R.id.title_right_tv)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.title_right_tv)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_right_tv:
                // The menu has a single entry, so onItemClick ignores position and always opens
                // the password popup.
                List<String> titles = Arrays.asList("解除绑定");
                setTitles = new DialogiOS(this).setTitles(titles);
                setTitles.setTextSize(16).
                        setOnItemClickListener(new DialogiOS.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, String str) {
                                showPayDialog();
                            }
                        }).show();
                break;
        }
    }
    private void delectCard(String cardid,String paypsw) {
        HomeApi.getInstance().delectCard(this, cardid, paypsw,
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        // Only a null content in the reply finishes this screen with RESULT_OK,
                        // returning to the list, whose onActivityResult reloads. The success toast
                        // is shown whatever content holds.
                        CardListEntity deldata = (CardListEntity) object;
                        if (deldata.getContent()==null ) {
                            Intent data = new Intent();
                            setResult(RESULT_OK, data);
                            finish();

                        }
                        ToastUtil.toastShow(BankCardDetailActivity.this, "删除成功");



                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(BankCardDetailActivity.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        ToastUtil.toastShow(BankCardDetailActivity.this, msg);
                    }
                });
    }



    public void showPayDialog() {

        // Clearing pwd here makes each popup start from zero digits, even after an earlier attempt
        // filled all six.
        pwd = "";
        this.menuWindow = new InputPayPwdPopupWindow(this);
        menuWindow.setTipText("删除尾号为"+codeCardNum+"的银行卡");

        menuWindow.showAtLocation((View) findViewById(R.id.tv_bankcard_detail_name), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    public void inputPwd(String num) {

            // Appends only while fewer than six digits are held. For example, after 12345,
            // pressing 6 makes 123456, which is sent once before the popup is dismissed. Later
            // input is ignored until showPayDialog resets pwd.
            if (pwd.length() != 6) {
                pwd += num;
                menuWindow.setText(pwd);
                if (pwd.length() == 6) {

                    delectCard(cd.bankCardId, pwd);

                    menuWindow.dismiss();

                }
            }



    }

    /**
     * Maps each keypad view id to its digit; any other id does nothing.
     */
    public void inputText(View view) {

        switch (view.getId()) {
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
                // Drops the last digit, then calls inputPwd with an empty string only to push the
                // shortened pwd to the popup display. With pwd already empty, nothing happens.
                if (pwd.length() > 0) {
                    pwd = pwd.substring(0, pwd.length() - 1);
                    inputPwd("");
                }
                break;
        }
    }

}
