/*
 * Shows a profile card built from a comma-separated string passed as the "result" extra, and lets
 * the user follow that account. initView reads the fields by position, fills the avatar, name and
 * phone, and keeps accountId and isRecommend for onClick. onClick sends the follow request only
 * when isRecommend equals "1", and closes the screen once the request succeeds.
 */
package com.garsano.yigongchezhu.section.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.section.home.HomeApi;

/**
 *我的二维码名片界面
*/
public class MyCardAcitvity extends BaseActivity implements View.OnClickListener {
    private String accountId;
    private String isRecommend;
    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycard);
        result = getIntent().getStringExtra("result");
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("详细资料");
        CircleImageView img_erweima_head = (CircleImageView) findViewById(R.id.img_erweima_head);
        TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_attent = (TextView) findViewById(R.id.tv_attent);
        tv_attent.setOnClickListener(this);
        // With no extra, the views stay blank and isRecommend stays null, so tapping follow only
        // shows the not-certified toast.
        if (result==null)return;
        try {
            // Fields 0 to 6 are read by index, each after a fixed number of leading characters is
            // dropped. With fewer than seven fields, split[6] throws before any view is filled.
            // The catch ignores that exception, along with any thrown while filling later fields.
            String [] split = result.split(",");
            String substring = split[0].substring(5);
            isRecommend = split[6].substring(12);
            Log.e("sdasd",isRecommend);
            // Only a first field of exactly "1" shows the follow button; any other value hides it.
            if (substring.equals("1")){
                tv_attent.setVisibility(View.VISIBLE);
                tv_attent.setVisibility(View.VISIBLE);
            }else {
                tv_attent.setVisibility(View.GONE);
            }
            accountId = split[2].substring(10);
            String head = split[3].substring(10);
            AsyncImageLoader.setAsynAvatarImagesInfo(img_erweima_head, ApiConfig.IMAGE_URL + head );
            String substring3 = split[4].substring(9);
            // The literal text "null" is treated as no name and shown as empty.
            if (substring3.equals("null")){
                tv_name.setText("");
            }else {
                tv_name.setText("" + substring3);
            }
            String substring2 = split[5].substring(7);
            tv_phone.setText(StringUtils.savePhone(substring2));
        }catch (Exception e){

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_attent:
                //关注
                if (!"1".equals(isRecommend)) {
                    ToastUtil.showLong(this, "尚未认证成功，无法关注");
                }else {
                    // On success the server message is shown and the screen closes. On failure or
                    // a network error a toast is shown and the screen stays open.
                    HomeApi.getInstance().attendworker(this, accountId, 1, new BaseApi.RequestCallBack() {
                        @Override
                        public void onSuccess(int code, String msg, Object object) {
                            ToastUtil.toastShow(MyCardAcitvity.this,msg);
                            finish();
                        }

                        @Override
                        public void onNetworkError() {
                            ToastUtil.showLong(MyCardAcitvity.this, R.string.net_error);
                        }

                        @Override
                        public void onFailure(int code, String msg, Object object) {
                            ToastUtil.showLong(MyCardAcitvity.this, msg);
                        }
                    });
                }
                break;
        }

    }
}
