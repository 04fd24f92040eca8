/*
 * Shows the user's submitted identity details (name, phone, a masked ID number and three ID
 * photos) and loads them from one of two server calls chosen by the "intentType" extra. With
 * intentType 1 it calls the credit-amount endpoint and shows the credit status text instead of the
 * real-name status row. Any other value calls the real-name endpoint, which also sets the status
 * text and, on rejection, shows the reason and the resubmit button. Both success callbacks write
 * the same three image-path fields, and onClick reads them to open each photo full size. Until a
 * response arrives those fields are still null.
 */
package com.garsano.yigongchezhu.section.my.creditmoney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.my.BigImageActivity;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.AuthentEntity;
import com.garsano.yigongchezhu.section.my.entity.CreaditMoneyEntity;

/**
 * 功能描述：申请状态界面
 * <p>
 */

public class ApplyReviewActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView img_CardInHand, img_CardInFront, img_CardInReverseSide;
    private TextView tv_name, tv_phone, tv_accountcode;
    /**
     * Server image paths as returned in the response, without ApiConfig.IMAGE_URL in front; the
     * loaders add that base, but onClick passes these values on unchanged.
     */
    String idCardInHand, idCardInFront, idCardInReverseSide;
    /**
     * 1 selects the credit-amount view; every other value, including the default 0, selects the
     * real-name view.
     */
    int intentType;
    /**
     * Its visibility is only changed here in the real-name rejection branch; in every other case
     * it keeps whatever the layout declares.
     */
    Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyreview);
        initView();
    }

    /**
     * @function 创建时初始化所需要的View
     */
    private void initView() {
        // 初始化titlebar
        TextView title_name = (TextView) findViewById(R.id.title_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_accountcode = (TextView) findViewById(R.id.tv_accountcode);

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        img_CardInHand = (ImageView) findViewById(R.id.imageView1);
        img_CardInFront = (ImageView) findViewById(R.id.imageView2);
        img_CardInReverseSide = (ImageView) findViewById(R.id.imageView3);
        // A missing extra yields 0, which falls into the real-name branch below.
        intentType = getIntent().getIntExtra("intentType", 0);
        TextView tv_moneystatus = (TextView) findViewById(R.id.tv_moneystatus);// 授信状态

        RelativeLayout rl_realnamestatus = (RelativeLayout) findViewById(R.id.rl_realnamestatus);// 实名认证状态
        // These two fields are declared further down but must be assigned here, before getaAuthent
        // starts, because its success callback writes to them.
        tv_realnamestatus = (TextView) findViewById(R.id.tv_realnamestatus);
        tv_failreason = (TextView) findViewById(R.id.tv_failreason);
        img_CardInHand.setOnClickListener(this);
        img_CardInFront.setOnClickListener(this);
        img_CardInReverseSide.setOnClickListener(this);
        // Only one of the two requests is sent per screen, so only one onSuccess ever fills the
        // shared fields.
        if (intentType == 1) {
            rl_realnamestatus.setVisibility(View.GONE);// 隐藏实名认证状态
            tv_moneystatus.setVisibility(View.VISIBLE);// 显示授信状态
            title_name.setText("授信金额");
            getCreraAta();
        } else {
            rl_realnamestatus.setVisibility(View.VISIBLE);// 显示实名认证状态
            tv_moneystatus.setVisibility(View.GONE);// 隐藏授信状态
            title_name.setText("实名认证");
            getaAuthent();
        }

    }
    TextView tv_realnamestatus,tv_failreason;
    /**
     * @function 获取实名认证信息
     */
    private void getaAuthent() {
        MyApi.getInstance().getAuthentDetail(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Assigns the static field, so the latest authentication response stays reachable
                // after this activity is gone and is overwritten by each later response.
                entity = (AuthentEntity) object;
                // Status codes: 0 in review, 1 passed, 2 rejected; any other value leaves the
                // status text and reason visibility as the layout sets them.
                if(entity.content.status==0){//认证中
                    tv_realnamestatus.setText("认证中");
                    tv_failreason.setVisibility(View.GONE);
                }else if(entity.content.status==1){//认证成功
                    tv_realnamestatus.setText("认证成功");
                    tv_failreason.setVisibility(View.GONE);

                }else if(entity.content.status==2){//认证失败
                    // The only place that reveals the resubmit button handled by the btn_next case
                    // in onClick.
                    btn_next.setVisibility(View.VISIBLE);
                    tv_realnamestatus.setText("认证失败");
                    String reason=entity.content.noPassReason;
                    tv_failreason.setVisibility(View.VISIBLE);
                    tv_failreason.setText("失败原因："+reason);
                }

                idCardInFront = entity.content.positiveIdentity;
                idCardInHand = entity.content.handIdentity;
                idCardInReverseSide = entity.content.reverseIdentity;
                String mobile = entity.content.mobile;
                String username = entity.content.realName;
                String identityCard = entity.content.identityCode;

                tv_name.setText(username);
                tv_phone.setText(StringUtils.savePhone(mobile));
                // Keeps the first and last three characters and puts exactly twelve asterisks
                // between them, whatever the length; for "110105199001011234" this shows
                // "110************234". substring(0, 3) needs at least three characters.
                if (identityCard != null && !identityCard.equals("")) {
                    String head = identityCard.substring(0, 3);
                    String foot = identityCard.substring(identityCard.length() - 3, identityCard.length());
                    tv_accountcode.setText(head + "************" + foot);
                }
                // Each URL is the configured base followed by the raw path from the response.
                AsyncImageLoader.setAsynImages(img_CardInHand, ApiConfig.IMAGE_URL + idCardInHand);
                AsyncImageLoader.setAsynImages(img_CardInReverseSide, ApiConfig.IMAGE_URL + idCardInReverseSide);
                AsyncImageLoader.setAsynImages(img_CardInFront, ApiConfig.IMAGE_URL + idCardInFront);
            }

            @Override
            public void onNetworkError() {
                // No response reached the app, so a fixed network-error string resource is shown.
                ToastUtil.toastShow(ApplyReviewActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // The server answered with a failure, and its own message is shown as is.
                ToastUtil.toastShow(ApplyReviewActivity.this, msg);
            }


        });
    }

    /**
     * @function 获取授信额度信息
     */
    private void getCreraAta() {
        // Same field filling as getaAuthent but from the credit entity's differently named fields,
        // with no status handling and no change to btn_next.
        MyApi.getInstance().getcreadmoney(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                CreaditMoneyEntity creaditmoney = (CreaditMoneyEntity) object;
                idCardInFront = creaditmoney.content.idCardInFront;
                idCardInHand = creaditmoney.content.idCardInHand;
                idCardInReverseSide = creaditmoney.content.idCardInReverseSide;
                String mobile = creaditmoney.content.mobile;
                String username = creaditmoney.content.username;
                String identityCard = creaditmoney.content.identityCard;
                tv_name.setText(username);
                tv_phone.setText(StringUtils.savePhone(mobile));
                if (identityCard != null && !identityCard.equals("")) {
                    String head = identityCard.substring(0, 3);
                    String foot = identityCard.substring(identityCard.length() - 3, identityCard.length());
                    tv_accountcode.setText(head + "************" + foot);
                }
                AsyncImageLoader.setAsynImages(img_CardInHand, ApiConfig.IMAGE_URL + idCardInHand);
                AsyncImageLoader.setAsynImages(img_CardInReverseSide, ApiConfig.IMAGE_URL + idCardInReverseSide);
                AsyncImageLoader.setAsynImages(img_CardInFront, ApiConfig.IMAGE_URL + idCardInFront);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(ApplyReviewActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(ApplyReviewActivity.this, msg);
            }

        });
    }

    /**
     * Static, so it is shared by every instance of this activity and is only set by getaAuthent's
     * success callback.
     */
    public static AuthentEntity entity;

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.imageView1:// 手持身份证
                // The raw path, not the prefixed URL, goes to BigImageActivity under the key
                // "imageurl".
                intent = new Intent(this, BigImageActivity.class);
                intent.putExtra("imageurl", idCardInHand);
                AppLog.redLog("imageurl", idCardInHand);
                startActivity(intent);
                break;
            case R.id.imageView2:// 身份证正面照
                intent = new Intent(this, BigImageActivity.class);
                intent.putExtra("imageurl", idCardInFront);
                AppLog.redLog("imageurl", idCardInFront);
                startActivity(intent);
                break;
            case R.id.imageView3:// 身份证反面
                intent = new Intent(this, BigImageActivity.class);
                intent.putExtra("imageurl", idCardInReverseSide);
                AppLog.redLog("imageurl", idCardInReverseSide);
                startActivity(intent);
                break;
            // Opens the application form with "intenttype" 2 and "isreason" 1, whereas
            // ShouXinJinErActivity opens it with "intenttype" 1. finish() removes this screen so
            // Back does not return to it.
            case R.id.btn_next:// 重新提交
                intent = new Intent(this, ApplyMomey.class);
                intent.putExtra("intenttype", 2);
                intent.putExtra("isreason", 1);
                startActivity(intent);
                finish();
                break;
        }
    }

}
