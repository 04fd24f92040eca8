/*
 * Builds the user's 2D-code card screen from values kept in SharedPreferences: the avatar path,
 * the code image path and the phone number, plus the current Constant.location text. Both images
 * load asynchronously from URLs that prefix the stored paths with ApiConfig.IMAGE_URL and
 * ApiConfig.IMGTWOCODE.
 */
package com.garsano.yigongchezhu.section.my;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.section.Constant;

/**
 * 我的二维码名片
 * @ClassName: ErWeiMaActivity
 */
public class ErWeiMaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima);
		initView();
	}

	private void initView() {
		String imageurl = ApiConfig.IMGTWOCODE;
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的二维码名片");
		CircleImageView img_erweima_head = (CircleImageView) findViewById(R.id.img_erweima_head);
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		ImageView imagecode = (ImageView) findViewById(R.id.imageView1);

		// Each key falls back to null, and Java string concatenation then puts the text null into
		// the image URL when a path is absent.
		String headurl = SharedPreferencesUtil.getString("account_avatarul", null);
		String codeurl = SharedPreferencesUtil.getString("twoDCode", null);
		String phone = SharedPreferencesUtil.getString("account_phone", null);

		//设置头像
		AsyncImageLoader.setAsynAvatarImagesInfo(img_erweima_head, ApiConfig.IMAGE_URL + headurl);

		//设置二维码图片
		AppLog.redLog("二维码名片", imageurl + codeurl);
		// The code image goes through the same avatar loader as the head image, and its full URL
		// is also written to the log.
		AsyncImageLoader.setAsynAvatarImagesInfo(imagecode, imageurl + codeurl);

		//设置手机号
		String strPhone = StringUtils.savePhone(phone);
		tv_phone.setText(strPhone);
		//设置位置
		tv_address.setText(Constant.location);
	}

}
