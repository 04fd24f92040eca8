package com.garsano.yigongchezhu.section.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
public class DialogShare2 implements View.OnClickListener {
	private static final int QR_SIZE = 480;

	private Dialog dialog;
	private DialogShareCallBack callBack;

	public interface DialogShareCallBack {
		void handle(int type);
	}

	public void setCallBack(DialogShareCallBack callBack) {
		this.callBack = callBack;
	}

	public void showDialog(Activity activity, String url) {
		dialog = new Dialog(activity, R.style.dialog_bottom);
		dialog.setContentView(R.layout.dialog_share2);
		dialog.setCanceledOnTouchOutside(true);
		ImageView qrCode = (ImageView) dialog.findViewById(R.id.iv_share_qrcode);
		Bitmap bitmap = createQrCode(url);
		if (bitmap != null) {
			qrCode.setImageBitmap(bitmap);
		} else {
			qrCode.setVisibility(View.GONE);
		}
		dialog.findViewById(R.id.tv_share_wx).setOnClickListener(this);
		dialog.findViewById(R.id.tv_share_wxcircle).setOnClickListener(this);
		dialog.findViewById(R.id.tv_share_qq).setOnClickListener(this);
		dialog.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * Null when there is no link or it cannot be encoded.
	 */
	private static Bitmap createQrCode(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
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
		int type;
		switch (v.getId()) {
		case R.id.tv_share_wx:
			type = 0;
			break;
		case R.id.tv_share_wxcircle:
			type = 1;
			break;
		case R.id.tv_share_qq:
			type = 2;
			break;
		default:
			return;
		}
		if (callBack != null) {
			callBack.handle(type);
		}
	}
}
