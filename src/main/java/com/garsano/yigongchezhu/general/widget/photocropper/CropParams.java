package com.garsano.yigongchezhu.general.widget.photocropper;

import android.net.Uri;

/**
 * What a capture or crop works on: the file uri both write to and read from, the crop frame's
 * aspect and the size of the cropped picture.
 */
public class CropParams {
	public static final int DEFAULT_ASPECT = 1;
	/**
	 * The defaults give a square crop frame and a 300 x 300 picture.
	 */
	public static final int DEFAULT_OUTPUT = 300;

	/**
	 * The camera writes the photo here and the crop writes its result here, so one file carries
	 * the picture from step to step.
	 */
	public Uri uri;
	public int aspectX;
	public int aspectY;
	public int outputX;
	public int outputY;

	public CropParams() {
		// Every instance points at the same cache file from buildUri.
		uri = CropHelper.buildUri();
		aspectX = DEFAULT_ASPECT;
		aspectY = DEFAULT_ASPECT;
		outputX = DEFAULT_OUTPUT;
		outputY = DEFAULT_OUTPUT;
	}
}
