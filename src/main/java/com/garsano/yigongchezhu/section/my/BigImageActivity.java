/*
 * Full-screen viewer for one image: it loads ApiConfig.IMAGE_URL plus the Intent's "imageurl"
 * extra into the ImageView, and tapping the image closes the screen.
 */
package com.garsano.yigongchezhu.section.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;

public class BigImageActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_bigimage);
		String imageurl = getIntent().getStringExtra("imageurl");
		ImageView big_img = (ImageView) findViewById(R.id.big_img);
		Log.e("imageurl", "" + imageurl);
		// The extra is appended to the base URL as it is, so a path a/b.jpg loads IMAGE_URL
		// followed by a/b.jpg.
		AsyncImageLoader.setAsynImages(big_img, ApiConfig.IMAGE_URL + imageurl);

		big_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BigImageActivity.this.finish();
			}
		});
	}
}
