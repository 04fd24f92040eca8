package com.garsano.yigongchezhu.section.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.garsano.yigongchezhu.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Invitation share sheet: the QR code of the invitation link, to be scanned from this screen,
 * and 微信好友 (type 0), 微信朋友圈 (1), QQ (2). A choice closes the sheet and is handed to the
 * call-back.
 */
public class DialogShare2 extends BottomSheet {
	/**
	 * The size is in pixels. The real size is read back from the matrix rather than assumed.
	 */
	private static final int QR_SIZE = 480;

	private DialogShareCallBack callBack;

	public interface DialogShareCallBack {
		void handle(int type);
	}

	public void setCallBack(DialogShareCallBack callBack) {
		this.callBack = callBack;
	}

	public void showDialog(Activity activity, String url) {
		create(activity, R.layout.dialog_share2);
		// The image is set before show so the sheet appears with its QR code already drawn.
		ImageView qrCode = (ImageView) dialog.findViewById(R.id.iv_share_qrcode);
		Bitmap bitmap = createQrCode(url);
		if (bitmap != null) {
			qrCode.setImageBitmap(bitmap);
		} else {
			// With no link, or when encoding fails, the QR image is hidden and the share buttons
			// still work.
			qrCode.setVisibility(View.GONE);
		}
		show(R.id.tv_share_wx, R.id.tv_share_wxcircle, R.id.tv_share_qq, R.id.tv_share_cancel);
	}

	/**
	 * Null when there is no link or it cannot be encoded.
	 */
	private static Bitmap createQrCode(String url) {
		// This check is needed because QRCodeWriter rejects empty contents with
		// IllegalArgumentException, which the catch below does not handle.
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			// At 480 x 480 this is 230400 ints, about 900 KB, plus the same again for the bitmap.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are in row-major order: index = y * width + x, matching the stride
					// width passed to setPixels.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		int type = shareType(v.getId());
		if (type >= 0 && callBack != null) {
			callBack.handle(type);
		}
	}
}
