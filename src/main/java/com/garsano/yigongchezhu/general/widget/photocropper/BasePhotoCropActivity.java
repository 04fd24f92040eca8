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
		// Every result goes to CropHelper, which ignores any request code other than its capture
		// and crop.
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
		// The cropped picture has been decoded and saved by now; the cache file is not needed.
		if (getCropParams() != null) {
			// Only a file uri is deleted; any other uri is left as it is.
			CropHelper.clearCachedCropFile(getCropParams().uri);
		}
		super.onDestroy();
	}
}
