/*
 * Photo dialog that lets the user take a picture or pick one from the gallery, then crops it to a
 * requested size. The caller passes width and height extras. getCropParams copies them into the
 * shared CropParams as both the aspect ratio and the output pixels, so the crop comes out at
 * exactly that size. The outcome arrives through onPhotoCropped, onCropCancel or onCropFailed.
 * Success saves the bitmap to a temp file and returns it in the result intent; cancel or failure
 * shows a toast and closes.
 */
package com.garsano.yigongchezhu.general.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.util.PermissonUtil;
import com.garsano.yigongchezhu.general.util.SdCardTool;
import com.garsano.yigongchezhu.general.widget.photocropper.BasePhotoCropActivity;
import com.garsano.yigongchezhu.general.widget.photocropper.CropHelper;
import com.garsano.yigongchezhu.general.widget.photocropper.CropParams;

public class PhotoSelectActivity extends BasePhotoCropActivity implements View.OnClickListener {
	public final static String OUTPUT_WIDTH = "output_width";
	public final static String OUTPUT_HEIGHT="output_height";
	public static final int REQUEST_CODE = 1;
	private RelativeLayout mLayout;
	private int outputWidth;
	private int outputHeight;
	CropParams mCropParams = new CropParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photo);
		// Without extras the output defaults to 450 by 270 pixels, which getCropParams turns into
		// a 5:3 aspect ratio.
		outputWidth=getIntent().getIntExtra(OUTPUT_WIDTH, 450);
		outputHeight=getIntent().getIntExtra(OUTPUT_HEIGHT, 270);
		initView();
	}

	public void takePhotos() {
		PermissonUtil manager = PermissonUtil.getInstance();
		manager.CheckCamraPermisson(this);

		// The camera writes its picture to the uri held in the crop parameters, the same uri
		// onPhotoCropped later decodes.
		Intent intent = CropHelper.buildCaptureIntent(getCropParams().uri);
		startActivityForResult(intent, 128);
	}

	public void selectLocalPhotos() {
		startActivityForResult(CropHelper.buildCropFromGalleryIntent(getCropParams()), 127);
	}

	public void cancel() {
		setResult(RESULT_CANCELED);
		this.finish();

	}

	private void initView() {
		mLayout = (RelativeLayout) findViewById(R.id.outter);
		// Any touch on the outer layout closes the dialog as cancelled; returning true consumes
		// the event.
		mLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setResult(RESULT_CANCELED);
				finish();
				return true;
			}
		});

		TextView photos = (TextView) findViewById(R.id.dialog_photo_takephotos);
		TextView camera = (TextView) findViewById(R.id.dialog_photo_benjiphots);
		TextView out = (TextView) findViewById(R.id.dialog_photo_return);
		photos.setOnClickListener(this);
		camera.setOnClickListener(this);
		out.setOnClickListener(this);
	}

	@Override
	public CropParams getCropParams() {
		// The raw pixel sizes serve as the aspect values, so 450 and 270 give the same ratio as 5
		// and 3.
		mCropParams.aspectX=outputWidth;
		mCropParams.aspectY=outputHeight;
		mCropParams.outputX = outputWidth;
		mCropParams.outputY = outputHeight;
		return mCropParams;
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// The bitmap is decoded from the uri in mCropParams, not from the uri argument.
		Bitmap bitmap = CropHelper.decodeUriAsBitmap(this, mCropParams.uri);
		String path = SdCardTool.getSdcardDir() + getString(R.string.image_dir);
		String fileName = "tmp";
		SdCardTool.save(bitmap, path, fileName);
		// The bitmap goes back as a Parcelable extra named "data" on the intent that launched this
		// activity.
		setResult(RESULT_OK, this.getIntent().putExtra("data", bitmap));
		finish();
	}

	@Override
	public void onCropCancel() {
		Toast.makeText(PhotoSelectActivity.this, "取消截图!", 1).show();
		finish();
	}

	@Override
	public void onCropFailed(String message) {
		Toast.makeText(PhotoSelectActivity.this, "截图失败:" + message, 1).show();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Maps each of the three dialog buttons to its action: camera, gallery or cancel.
		switch (v.getId()) {
		case R.id.dialog_photo_takephotos:// 拍照
			takePhotos();
			break;
		case R.id.dialog_photo_benjiphots:// 本地图片
			selectLocalPhotos();
			break;
		case R.id.dialog_photo_return:// 取消
			cancel();
			break;

		default:
			break;
		}

	}

}
