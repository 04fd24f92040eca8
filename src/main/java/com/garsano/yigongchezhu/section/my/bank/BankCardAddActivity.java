/*
 * Collects the cardholder name, card number, bank-reserved phone and issuing bank for a new bank
 * card, validates them, and hands them on as a CardEntity to VerificationPhoneActivity. initUI
 * wires the views: the agreement checkbox toggles the confirm button, two hint labels open
 * one-button notice dialogs, the bank row starts ListDisplayActivity for a result, and the
 * agreement link opens a web page. The chosen bank comes back through onActivityResult into
 * bankID. submit reads bankID together with the three text fields, shows a toast for the first
 * failing check, and moves on only when every check passes.
 */
package com.garsano.yigongchezhu.section.my.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.util.EditStringInputFilter;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.OtherWebViewActivity;
import com.garsano.yigongchezhu.section.my.entity.CardEntity;

/**
 * 功  能：添加银行卡页面
 */

public class BankCardAddActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_bankcard_num,et_bankcard_name;
    private EditText et_bankcard_phone;
    private Button btn_bankcard_confirm;
    private CheckBox checkbox_bankcard;
    private TextView tv_agreement;
    /**
     * Id of the selected issuing bank. It stays empty until onActivityResult receives a selection,
     * which is how submit detects that no bank was chosen.
     */
    private String bankID="";
    private TextView tv_card_type;
    /**
     * Static reference to the most recently created instance, assigned at the end of onCreate
     * after the views are set up.
     */
    public static BankCardAddActivity _instant = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_add);
        initUI();
        _instant = this;
    }

    private void initUI() {
        ((TextView)findViewById(R.id.title_name)).setText("添加银行卡");
        et_bankcard_num = (EditText) findViewById(R.id.et_bankcard_num);
        et_bankcard_name = (EditText) findViewById(R.id.et_bankcard_name);
        // The name field gets EditStringInputFilter as its only filter, since setFilters replaces
        // any filters declared in the layout.
        InputFilter[] filters = {new EditStringInputFilter()};
        et_bankcard_name.setFilters(filters);
        et_bankcard_phone = (EditText) findViewById(R.id.et_bankcard_phone);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        findViewById(R.id.linear_card_type).setOnClickListener(this);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        btn_bankcard_confirm = (Button) findViewById(R.id.btn_bankcard_confirm);
        btn_bankcard_confirm.setOnClickListener(this);
        checkbox_bankcard = (CheckBox) findViewById(R.id.checkbox_bankcard);
        // The confirm button is clickable, with the btn_login background, only while the agreement
        // box is checked. This listener fires only on changes, so the button's starting state
        // comes from the layout, which is why submit checks the box again.
        checkbox_bankcard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    btn_bankcard_confirm.setClickable(false);
                    btn_bankcard_confirm.setBackgroundResource(R.drawable.btn_nologin);
                } else {
                    btn_bankcard_confirm.setClickable(true);
                    btn_bankcard_confirm.setBackgroundResource(R.drawable.btn_login);
                }
            }
        });
        findViewById(R.id.tv_name_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-button notice: both callback methods are empty, so the dialog only informs
                // the user. setCancleGone and setSureText are called after showDialog.
                MyDialog myDialog = new MyDialog();
                myDialog.setCallBack(new MyDialog.DialogCallBack() {
                    @Override
                    public void handle() {
                    }

                    @Override
                    public void cancelHandle() {
                    }
                });
                myDialog.showDialog(BankCardAddActivity.this,"为了您的账户资金安全，只能绑定持卡人本人的银行卡。");
                myDialog.setCancleGone();
                myDialog.setSureText("知道了");
            }
        });
        // Same notice pattern, explaining what the bank-reserved phone number is and what to do if
        // it is lost.
        findViewById(R.id.tv_phone_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog myDialog = new MyDialog();
                myDialog.setCallBack(new MyDialog.DialogCallBack() {
                    @Override
                    public void handle() {
                    }

                    @Override
                    public void cancelHandle() {
                    }
                });
                myDialog.showDialog(BankCardAddActivity.this,
                        "银行预留的手机号是办理该银行卡时所填写的手机号码。\n没有预留手机号忘记或者已停用，请联系银行客服更新处理。");
                myDialog.setCancleGone();
                myDialog.setSureText("知道了");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request code 8, the bank picker, updates bankid and bankname.
        // Canceled or data-less returns keep the previous selection.
        if (resultCode == RESULT_OK && data != null){
            switch (requestCode){
                case 8:
                    bankID = data.getStringExtra("bankid");
                    tv_card_type.setText(data.getStringExtra("bankname"));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_card_type:
                Intent intent= new Intent(BankCardAddActivity.this,ListDisplayActivity.class);
                // The same value 8 is sent as the display extra and used as the request code that
                // onActivityResult matches.
                intent.putExtra("display", 8);
                startActivityForResult(intent, 8);
                break;
            case R.id.tv_agreement:
                // The agreement page URL is ApiConfig.BASE_URL plus a fixed path, opened in
                // OtherWebViewActivity with a title extra.
                String url = com.garsano.yigongchezhu.general.marco.ApiConfig.BASE_URL + "/mobile/common/bank";
                Intent intent1 = new Intent(BankCardAddActivity.this, OtherWebViewActivity.class);
                intent1.putExtra("url", url);
                intent1.putExtra("name", "用户协议");
                startActivity(intent1);
                break;
            case R.id.btn_bankcard_confirm:
                submit();
                break;
        }
    }

    /**
     * Every field is trimmed before validation, so leading and trailing spaces never count toward
     * the length or format checks.
     */
    private void submit(){
        String cardNum = et_bankcard_num.getText().toString().trim();
        String owner = et_bankcard_name.getText().toString().trim();
        String mobile = et_bankcard_phone.getText().toString().trim();

        // Checks run in a fixed order and only the first failure is toasted. For example, owner
        // "张" (length 1) stops at the right-name message before the card number is examined, even
        // if that is empty too.
        if (StringUtils.isEmpty(owner)) {
            ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_name));
        } else if (owner.length() < 2) {
            ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_name));
        } else if (StringUtils.isEmpty(cardNum)) {
            ToastUtil.toastShow(this, StringUtils.getString(this,R.string.please_input_cardnum));
        } else if (!StringUtils.isBankCard(cardNum)) {
            ToastUtil.toastShow(this, StringUtils.getString(this,R.string.please_input_right_cardnum));
        } else if (StringUtils.isEmpty(mobile)) {
            ToastUtil.toastShow(this, StringUtils.getString(this,R.string.please_input_phone));
        } else if (!StringUtils.isPhone(mobile)) {
            ToastUtil.toastShow(BankCardAddActivity.this, StringUtils.getString(BankCardAddActivity.this, R.string.please_input_right_phone));
        } else if (bankID.equals("")){
            ToastUtil.toastShow(this, "请选择开户行");
        }else if (!checkbox_bankcard.isChecked()) {
            ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_agree_agreement));
        }else {
            // All checks passed: the values go into a CardEntity sent as the item extra. This
            // screen stays open and makes no request itself.
            CardEntity cardEntity = new CardEntity();
            cardEntity.owner = owner;
            cardEntity.cardNum = cardNum;
            cardEntity.mobile = mobile;
            cardEntity.bankId = bankID;
            Intent intent = new Intent(this,VerificationPhoneActivity.class);
            intent.putExtra("item",cardEntity);
            startActivity(intent);
        }
    }
}
