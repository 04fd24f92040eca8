package com.garsano.yigongchezhu.general.widget.photocropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds the capture and crop intents and routes their results to a CropHandler.
 */
public class CropHelper {
	/** Result of a crop, from the gallery or after a capture. */
	public static final int REQUEST_CROP = 127;
	/** Result of the camera capture, which is then cropped. */
	public static final int REQUEST_CAMERA = 128;

	public static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";

	public static Uri buildUri() {
		// Every CropParams uses this one fixed file on external storage, so each crop overwrites
		// the last one.
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CROP_CACHE_FILE_NAME));
	}

	/**
	 * A cancelled step ends in onCropCancel. A finished capture goes on to the crop of the same
	 * file; a finished crop ends in onPhotoCropped with the params uri.
	 */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (handler == null) {
			return;
		}
		if (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA) {
			return;
		}
		// Result codes other than OK and CANCELED are ignored.
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCropCancel();
		} else if (resultCode == Activity.RESULT_OK) {
			CropParams cropParams = handler.getCropParams();
			if (cropParams == null) {
				handler.onCropFailed("CropHandler's params MUST NOT be null!");
				return;
			}
			switch (requestCode) {
			case REQUEST_CROP:
				// A gallery that does not crop hands back the picked picture instead of writing
				// to the params uri; it is copied there so the result is always at that uri.
				if (data != null && data.getData() != null && !data.getData().equals(cropParams.uri)
						&& !copyToUri(handler.getContext(), data.getData(), cropParams.uri)) {
					handler.onCropFailed("Picture cannot be read");
					return;
				}
				handler.onPhotoCropped(cropParams.uri);
				break;
			case REQUEST_CAMERA:
				Activity context = handler.getContext();
				if (context != null) {
					// The camera has written the photo to the params uri; the crop reads that file
					// and writes its result back into it.
					context.startActivityForResult(buildCropFromUriIntent(cropParams), REQUEST_CROP);
				} else {
					handler.onCropFailed("CropHandler's context MUST NOT be null!");
				}
				break;
			default:
				break;
			}
		}
	}

	public static Intent buildCaptureIntent(Uri uri) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
	}

	/**
	 * Crops the picture already at the params uri (a camera photo) in place.
	 */
	public static Intent buildCropFromUriIntent(CropParams params) {
		return buildCropIntent("com.android.camera.action.CROP", params);
	}

	/**
	 * Lets the user pick a picture from the gallery, which crops it and writes the result to the
	 * params uri.
	 */
	public static Intent buildCropFromGalleryIntent(CropParams params) {
		return buildCropIntent(Intent.ACTION_GET_CONTENT, params);
	}

	private static Intent buildCropIntent(String action, CropParams params) {
		Intent intent = new Intent(action, null);
		// The gallery pick is chosen by type alone, while the crop action is given the photo to
		// crop as its data.
		if (Intent.ACTION_GET_CONTENT.equals(action)) {
			intent.setType("image/*");
		} else {
			intent.setDataAndType(params.uri, "image/*");
		}
		return intent.putExtra("crop", "true")
				.putExtra("scale", true)
				.putExtra("aspectX", params.aspectX)
				.putExtra("aspectY", params.aspectY)
				.putExtra("outputX", params.outputX)
				.putExtra("outputY", params.outputY)
				.putExtra("return-data", false)
				.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
				.putExtra("noFaceDetection", true)
				.putExtra("scaleUpIfNeeded", true)
				.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	/**
	 * Null when the picture cannot be read.
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static boolean copyToUri(Context context, Uri from, Uri to) {
		// The copy is written as a plain file at the uri's path, so a uri without a path cannot be
		// a target.
		if (context == null || to == null || to.getPath() == null) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(from);
			if (in == null) {
				return false;
			}
			out = new FileOutputStream(new File(to.getPath()));
			byte[] buffer = new byte[8192];
			int n;
			// This copies in 8 KB chunks until the end of the stream.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes the cached picture behind a file uri; other uris are left alone.
	 */
	public static boolean clearCachedCropFile(Uri uri) {
		// This returns false for a non-file uri and also when the file is already gone.
		if (uri == null || !"file".equals(uri.getScheme()) || uri.getPath() == null) {
			return false;
		}
		File file = new File(uri.getPath());
		return file.exists() && file.delete();
	}
}
