/*
 * Contract for a crop flow's host: it supplies the parameters and Activity and receives success,
 * cancel or failure.
 */
package com.garsano.yigongchezhu.general.widget.photocropper;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {
	CropParams getCropParams();
	
	Activity getContext();
	
	void onPhotoCropped(Uri uri);
	
	void onCropCancel();
	
	void onCropFailed(String message);

}
