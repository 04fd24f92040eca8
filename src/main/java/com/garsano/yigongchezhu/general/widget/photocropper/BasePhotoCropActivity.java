package com.garsano.yigongchezhu.general.widget.photocropper;

import android.app.Activity;
import android.content.Intent;

import com.garsano.yigongchezhu.general.util.PermissionsManager;

/**
 * Screen that takes a picture (camera or gallery) through CropHelper: the capture and crop
 * results come back here and reach the CropHandler methods of the subclass.
 */
public abstract class BasePhotoCropActivity extends Activity implements CropHandler {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The camera permission is asked through PermissionsManager, which waits for this answer.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	protected void onDestroy() {
		// Once the screen is finishing, the cropped picture has been decoded and saved and the cache
		// file is not needed; a screen that is only recreated still waits for its capture or crop.
		if (isFinishing() && getCropParams() != null) {
			CropHelper.clearCachedCropFile(getCropParams().uri);
		}
		super.onDestroy();
	}
}
