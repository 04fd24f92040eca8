/*
 * Collects a feedback text and a contact and sends both through MyApi.backfeed when the title
 * bar's right-hand text is tapped. initView wires up the title bar and the live character counter,
 * and fills in the contact for a signed-in user. commit rejects blank feedback before any request
 * is made. The request callback shows a toast for each outcome but closes the screen only on
 * success.
 */
package com.garsano.yigongchezhu.section.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.account.AccountConfig;

/**
 * 意见反馈
 * Sends the text and an optional contact through MyApi.backfeed; the contact goes out as
 * feedBackCode and starts with the signed-in phone number.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /** Same as android:maxLength of et_feedback_content. */
    private static final int MAX_LENGTH = 200;

    /**
     * The feedback text; commit trims it and refuses to send it if nothing remains.
     */
    private EditText et_feedback_content;
    private EditText et_feedback_contact;
    /**
     * Shows the current length of the feedback text against MAX_LENGTH, for example "12/200".
     */
    private TextView tv_feedback_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    /**
     * Must run after setContentView, because every lookup here searches the activity_feedback
     * layout.
     */
    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("意见反馈");
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setText("提交");
        title_right_tv.setVisibility(View.VISIBLE);
        // The activity itself is the click listener, and onClick dispatches by view id.
        title_right_tv.setOnClickListener(this);

        et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
        et_feedback_contact = (EditText) findViewById(R.id.et_feedback_contact);
        tv_feedback_count = (TextView) findViewById(R.id.tv_feedback_count);
        // afterTextChanged has not fired yet at this point, so the counter starts from a literal
        // zero.
        tv_feedback_count.setText("0/" + MAX_LENGTH);
        et_feedback_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw length, spaces included, so "  ab " shows 5/200 even though
                // commit sends only "ab".
                tv_feedback_count.setText(s.length() + "/" + MAX_LENGTH);
            }
        });
        // Only a signed-in user gets the contact filled in, and the user can still change or clear
        // it.
        if (AccountConfig.isLogin()) {
            et_feedback_contact.setText(AccountConfig.getAccountPhone());
        }
    }

    @Override
    public void onClick(View v) {
        // Only title_right_tv submits; clicks from any other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.title_right_tv:
                commit();
                break;
            default:
                break;
        }
    }

    private void commit() {
        // Trimming means text made only of spaces counts as empty, so it gets the prompt toast and
        // no request is sent.
        String content = et_feedback_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.toastShow(this, "请输入反馈内容");
            return;
        }
        // The contact is trimmed but not checked, so an empty string is passed on as is.
        String contact = et_feedback_contact.getText().toString().trim();
        MyApi.getInstance().backfeed(this, content, contact, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Shows the server's message when one came back, and otherwise a default
                // thank-you, then closes the screen.
                ToastUtil.toastShow(FeedbackActivity.this, TextUtils.isEmpty(msg) ? "提交成功，感谢您的反馈" : msg);
                finish();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // The screen stays open with the typed text intact, so the user can submit again.
                ToastUtil.toastShow(FeedbackActivity.this, msg);
            }

            @Override
            public void onNetworkError() {
                // A network error shows the shared net_error string resource and also leaves the
                // screen open.
                ToastUtil.toastShow(FeedbackActivity.this, R.string.net_error);
            }
        });
    }
}
