/*
 * Links a third-party identity to a mobile number. The identity comes from the thirdType, openId
 * and headImageUrl extras of the launching Intent. Tapping the code label checks the number and
 * starts a 60-second countdown on that label, and the countdown's onStart sends the SMS code
 * request. The bind button checks both fields and calls AccountApi.bindAccount. On success it
 * saves the session through AccountConfig, sets an alias through SetAliasActivity, returns
 * RESULT_OK and closes. The other button passes the same three extras to ForgetPwdActivity and
 * closes this screen. onDestroy removes the countdown callback.
 */
package com.garsano.yigongchezhu.section.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.util.timer.CountDownUtil;
import com.garsano.yigongchezhu.section.account.entity.LoginEntity;

// 绑定手机号码

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener{

    private AccountApi mAccountApi;

    private String phone;
    private Button btn_isbind;
    private Button btn_isunbind;
    private EditText et_psw_phone;
    /**
     * This is set only when a code is requested, so it stays null if the user never taps the code
     * label. onDestroy checks for that.
     */
    private CountDownUtil countDown;
    private EditText et_psw_verify;
    private TextView tv_psw_verify;
    private String headImageUrl;//用户头像
    private String openId;
    private int thirdType;//第三方类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        initview();
    }
    private void initview() {
        // A missing thirdType defaults to 0. Missing string extras leave openId and headImageUrl
        // null, and they are passed to bindAccount and ForgetPwdActivity unchanged.
        thirdType = getIntent().getIntExtra("thirdType",0);
        openId = getIntent().getStringExtra("openId");
        headImageUrl = getIntent().getStringExtra("headImageUrl");
        TextView title_name = (TextView) findViewById(R.id.title_name);
        tv_psw_verify = (TextView) findViewById(R.id.tv_psw_verify);
        title_name.setText("绑定手机号");
        et_psw_phone = (EditText) findViewById(R.id.et_psw_phone);
        et_psw_verify  = (EditText) findViewById(R.id.et_psw_verify);
        btn_isbind = (Button) findViewById(R.id.btn_isbind);
        btn_isbind.setOnClickListener(this);
        btn_isunbind = (Button) findViewById(R.id.btn_isunbind);
        btn_isunbind.setOnClickListener(this);
        tv_psw_verify.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        if(countDown != null){
            countDown.removeCallBack();
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_psw_verify:
                // The trimmed number is stored in phone before the checks. An empty or badly
                // formed number shows a toast and returns before any countdown starts.
                phone = et_psw_phone.getText().toString().trim();
                if(TextUtils.isEmpty(phone)) {
                    ToastUtil.toastShow(BindPhoneActivity.this ,getString(R.string.please_input_phone));
                    return;
                }
                if(!StringUtils.isPhone(phone)) {
                    ToastUtil.toastShow(BindPhoneActivity.this ,StringUtils.getString(BindPhoneActivity.this,R.string.please_input_right_phone));
                    return;
                }
                countDown = CountDownUtil.getInstance();
                countDown.setCountDownText("","后可重新发送");
                countDown.setCountDownOverText(getString(R.string.get_verification));
                // The SMS request is made from onStart rather than directly here, which ties each
                // request to the start of a 60-second countdown on tv_psw_verify.
                countDown.startCountingDown(tv_psw_verify, 60, new CountDownUtil.OnCountDownListener() {
                    @Override
                    public void onStart() {
                        requestVerificationCode();
                    }
                    @Override
                    public void onFinish() {

                    }
                });
                break;
            case R.id.btn_isbind:
                phone = et_psw_phone.getText().toString().trim();
                Log.i("sd", et_psw_verify.toString().trim()+"");

                // A blank phone is rejected before the code field is looked at, so one tap shows
                // at most one toast.
                if(phone == null || phone.trim().equals("")){
                    ToastUtil.toastShow(BindPhoneActivity.this,"请填写要绑定的手机号");
                }else if(et_psw_verify.getText().toString().trim() == null || et_psw_verify.getText().toString().trim().equals("")){
                    ToastUtil.toastShow(BindPhoneActivity.this,"请填写验证码");

                }else{
                    // The code is passed as typed, without trim, while the blank check above used
                    // the trimmed text.
                    setbind(phone,et_psw_verify.getText().toString());

                }
                break;
            case R.id.btn_isunbind:
                Intent intent = new Intent(BindPhoneActivity.this, ForgetPwdActivity.class);
                // charge_number 6 and the three third-party values go to ForgetPwdActivity.
                // finish() then removes this screen, so Back does not return to it.
                intent.putExtra("charge_number",6);
                intent.putExtra("openId",openId);
                intent.putExtra("thirdType",thirdType);
                intent.putExtra("headImageUrl",headImageUrl);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 绑定第三方账号
     */
    private void setbind(String phone,String verification) {
        if (mAccountApi == null) {
            // This creates its own AccountApi on first use instead of using getInstance.
            // requestVerificationCode reuses the same field.
            mAccountApi = new AccountApi();
        }
        mAccountApi.bindAccount(BindPhoneActivity.this, openId, thirdType, headImageUrl, phone, verification,new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(BindPhoneActivity.this, msg);
                LoginEntity entity = (LoginEntity) object;
                LoginEntity.Content content = entity.getContent();
                // The session is saved through the Context overload, which also rebuilds the
                // invite URL and calls initAli. realName, twoDCode and approvalStatus are read
                // straight from the content fields.
                AccountConfig.saveLoginData(BindPhoneActivity.this,true, content.getAccountId(), content.getRandom(),
                        content.getAvatarUrl(), content.getMobile(),content.getIsUser(),content.getServicePhone(),
                        content.getIsPayPsw(),content.realName,content.twoDCode,content.approvalStatus);

                // 设置别名
                SetAliasActivity setAliasActivity = new SetAliasActivity(BindPhoneActivity.this);
                setAliasActivity.setAlias();

                ToastUtil.toastShow(BindPhoneActivity.this, msg);
                // RESULT_OK tells the caller that started this screen for a result that binding
                // succeeded. Failures and network errors only show a toast and leave the screen
                // open.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(BindPhoneActivity.this,"网络连接错误");
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(BindPhoneActivity.this, msg);
            }
        });
    }



    private void requestVerificationCode() {
        if (mAccountApi == null) {
            mAccountApi = new AccountApi();
        }
        int ver_type=3;
        // The number is read again from the field when the request is sent. Every outcome only
        // shows a toast, so the countdown keeps running even if the request fails.
        mAccountApi.getVerfication(this, et_psw_phone.getText().toString().trim(), ver_type, new BaseApi.RequestCallBack() {

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(BindPhoneActivity.this, BindPhoneActivity.this.getString(R.string.net_error));
            }

            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(BindPhoneActivity.this, msg);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(BindPhoneActivity.this, msg);
            }
        });
    }
}
