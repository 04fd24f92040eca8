/*
 * Backs a list of image thumbnails followed by an add tile, which shows until the limit is
 * reached. The adapter works on the caller's path list, held by reference. Confirmed deletions
 * remove entries from that list and redraw it. Each path loads as a remote image or as a local
 * file, depending on its first segment. Tapping the add tile opens a two-choice dialog that
 * requests permissions from the host activity: camera and write access under code 100, or read
 * access under code 200.
 */
package com.garsano.yigongchezhu.section.home.adapt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.widget.imageselect.MultiImageSelectorActivity;
import com.garsano.yigongchezhu.section.dialog.DialogiOS;
import com.garsano.yigongchezhu.section.dialog.GeneralDialogFragment;
import com.garsano.yigongchezhu.section.dialog.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

public class PickImageAdapter extends BaseAdapter {
	public static final int REQUEST_CODE_PICK_IMAGE = 0x0400;
	public static final int REQUEST_CODE_CAMERA = 0x0800;
	public static final int REQUEST_CODE_CUT = 0x1000;

	public String imgPath;

	private File dir;
	private GeneralDialogFragment generalDialogFragment;
	private Activity mContext;
	/**
	 * Upper bound on thumbnails; the default 8 is replaced by the constructor's imagesNum.
	 */
	private int MAX_IMAGES =8;

	/**
	 * After construction this is the caller's own list, so deletions made here show up in the
	 * caller's list too.
	 */
	private List<String> paths = new ArrayList<>();
	private DialogiOS imageDialog;
	/**
	 * Dialog choices; index 0 is the camera option and index 1 the album option in chooseImages.
	 */
	private List<String> imagetitles =  Arrays.asList("拍照", "从相册选择");

	public PickImageAdapter(Activity context, ArrayList<String> paths, int
			imagesNum) {
		mContext = context;
		this.paths = paths;
		MAX_IMAGES = imagesNum;
	}

	public void notifyDataSetChanged(ArrayList<String> paths) {
		this.paths = paths;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra slot holds the add tile until the limit is reached, e.g. with MAX_IMAGES 8:
		// three paths give 4 rows, eight paths give 8 rows, ten paths still give 8.
		return paths.size() >= MAX_IMAGES? MAX_IMAGES : paths.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup
			container) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout
							.view_new_log_item_img, container,
					false);
			viewHolder.ivPic = (ImageView) convertView.findViewById(R.id
					.iv_img);
			viewHolder.tvDel = (TextView) convertView.findViewById(R.id
					.tv_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row may have shown the add tile or another image, so its old listeners
			// are cleared before this position's listeners are attached.
			viewHolder.ivPic.setOnClickListener(null);
			viewHolder.ivPic.setOnLongClickListener(null);
			viewHolder.tvDel.setOnClickListener(null);
			viewHolder.tvDel.setOnLongClickListener(null);

		}

		// The slot right after the last path is the add tile; once the count is capped at
		// MAX_IMAGES, no position equals paths.size(), so the tile is not shown.
		if (position == paths.size()) {
			viewHolder.tvDel.setVisibility(View.GONE);
			Picasso.with(mContext).load(R.drawable.ic_paizhao).resize(100,
					100).centerCrop().into(viewHolder.ivPic);
			viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseImages();
				}
			});

		} else {
			viewHolder.tvDel.setVisibility(View.VISIBLE);
			if (!paths.isEmpty()) {
				if (!TextUtils.isEmpty(paths.get(position))) {
					try {
						if (paths.get(position).split("/")[0].equals("upload")) {
							Picasso.with(mContext).load(ApiConfig
							.IMAGE_URL +
									paths.get
									(position))
									.resize(100, 100).centerCrop()
									.into(viewHolder.ivPic);
						} else {
							File file = new File(paths.get(position)
									.replace("sdcard://", ""));
							Picasso.with(mContext).load(file).resize(100, 100)
									.centerCrop().into(viewHolder.ivPic);
						}
					} catch (Exception e) {
						// Any exception in the branch above falls back to loading the path as a
						// local file.
						File file = new File(paths.get(position)
								.replace("sdcard://", ""));
						Picasso.with(mContext).load(file).resize(100, 100)
								.centerCrop().into(viewHolder.ivPic);
					}
				}
				viewHolder.ivPic.setOnLongClickListener(new View
						.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						MyDialog myDialog = new MyDialog();
						myDialog.setCallBack(new MyDialog.DialogCallBack() {
							@Override
							public void handle() {
								// Removes the first element equal to this path, then redraws so
								// that every row picks up its new position.
								paths.remove(paths.get(position));
								notifyDataSetChanged();
							}

							@Override
							public void cancelHandle() {

							}
						});
						myDialog.showDialog(mContext, "确定删除吗？");
						return false;
					}
				});

				// The delete label opens the same confirmation as a long press on the image.
				viewHolder.tvDel.setOnClickListener(new View
						.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyDialog myDialog = new MyDialog();
						myDialog.setCallBack(new MyDialog.DialogCallBack() {
							@Override
							public void handle() {
								paths.remove(paths.get(position));
								notifyDataSetChanged();
							}

							@Override
							public void cancelHandle() {

							}
						});
						myDialog.showDialog(mContext, "确定删除吗？");
					}
				});
			}

		}
		return convertView;
	}

	private void chooseImages() {
		// The dialog is built once and reused; the text size and listener are set again on every
		// open.
		if (imageDialog == null) {
			imageDialog = new DialogiOS(mContext).setTitles(imagetitles);
		}
		imageDialog.setTextSize(16).setOnItemClickListener(new DialogiOS
				.OnItemClickListener() {
			@Override
			public void onItemClick(int position, String item) {
				switch (position) {
					// The camera choice needs camera and write access; the album choice below
					// needs only read access, each under its own request code.
					case 0:
						PermissionGen.with(mContext)
								.addRequestCode(100)
								.permissions(
										Manifest.permission.CAMERA,
										Manifest.permission
												.WRITE_EXTERNAL_STORAGE)
								.request();
						break;
					case 1:
						PermissionGen.with(mContext)
								.addRequestCode(200)
								.permissions(
										Manifest.permission
												.READ_EXTERNAL_STORAGE)
								.request();
						break;
					default:
						break;
				}
			}
		}).show();
	}

	private void capture() {
		boolean sdCardExist = Environment.getExternalStorageState().equals
				(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			initImgSavePath();
			imgPath = dir + "/" + System.currentTimeMillis() + ".jpg";
			Uri uri = Uri.fromFile(new File(imgPath));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			mContext.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} else {
			Toast.makeText(mContext.getApplicationContext(), "请插入SD卡", Toast
					.LENGTH_LONG).show();
		}
	}

	private void initImgSavePath() {
		String stringPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/YG/";
		dir = new File(stringPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	private void chooseImage() {
		Intent intent = new Intent(mContext, MultiImageSelectorActivity
				.class);
		intent.putExtra("show_camera", false);
		intent.putExtra("select_count_mode", 1);
		intent.putExtra("max_select_count",
				MAX_IMAGES - paths.size());
		mContext.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public ImageView ivPic;
		public TextView tvDel;
	}
}
