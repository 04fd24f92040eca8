/*
 * Lets the user pick device pictures from a grid, or take a new photo, and returns the chosen file
 * paths to the caller. Options come from the starting intent. The chosen paths live in resultList:
 * the grid adapter reads it to mark checked cells, and the commit button reads it for its count. A
 * camera shot is written to a file in a YG folder on external storage, and that path survives
 * re-creation through the saved state. A successful shot ends the screen at once.
 */
package com.garsano.yigongchezhu.general.widget.imageselect;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.util.MediaScannerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures of the device (newest first). Extras: "show_camera" (boolean, a first cell that
 * takes a photo), "select_count_mode" (0 one picture, returned at once; 1 several), "max_select_count"
 * (int, default 9), "default_list" (ArrayList of paths already chosen, kept in the result).
 * Result: RESULT_OK with "select_result", the ArrayList of chosen paths.
 */
public class MultiImageSelectorActivity extends Activity implements View.OnClickListener {
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final String EXTRA_RESULT = "select_result";

	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	private static final int DEFAULT_MAX_COUNT = 9;
	private static final int REQUEST_CAMERA = 100;
	private static final String KEY_TMP_FILE = "tmp_file";

	/**
	 * Chosen paths in the order they were picked. In multi mode it starts with default_list, and
	 * it is the list the result carries.
	 */
	private ArrayList<String> resultList = new ArrayList<String>();
	/**
	 * Gallery paths shown in the grid. With the camera cell on, grid position p maps to index p-1.
	 */
	private List<String> images = new ArrayList<String>();
	private boolean showCamera;
	private int mode;
	private int maxCount;
	/**
	 * Target file of the pending camera request; null until the camera has been opened.
	 */
	private File mTmpFile;

	private Button btnCommit;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_image_selector);
		Intent intent = getIntent();
		// With no extras, the camera cell is on, mode is multi and the limit is 9.
		showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
		mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_MAX_COUNT);
		ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
		// Defaults are ignored in single mode, where any pick replaces the whole list.
		if (defaults != null && mode == MODE_MULTI) {
			resultList.addAll(defaults);
		}
		// Restores the pending photo file when the screen was re-created while the camera was in
		// front.
		if (savedInstanceState != null && savedInstanceState.getString(KEY_TMP_FILE) != null) {
			mTmpFile = new File(savedInstanceState.getString(KEY_TMP_FILE));
		}

		findViewById(R.id.tv_selector_back).setOnClickListener(this);
		btnCommit = (Button) findViewById(R.id.btn_selector_commit);
		btnCommit.setOnClickListener(this);
		btnCommit.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);

		images = loadImages();
		GridView gridView = (GridView) findViewById(R.id.gv_selector_images);
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (showCamera && position == 0) {
					// In multi mode a full selection blocks a new photo, because the shot would be
					// added to the list. Single mode always allows it.
					if (mode == MODE_MULTI && resultList.size() >= maxCount) {
						Toast.makeText(MultiImageSelectorActivity.this, "已经达到最高选择数量", Toast.LENGTH_SHORT).show();
					} else {
						showCameraAction();
					}
				} else {
					// getItem shifts past the camera cell.
					selectImage(adapter.getItem(position));
				}
			}
		});
		// The empty note appears only when there are no pictures and no camera cell. With the
		// camera cell on, the grid is never empty.
		findViewById(R.id.tv_selector_empty).setVisibility(images.isEmpty() && !showCamera ? View.VISIBLE : View.GONE);
		updateCommit();
	}

	/**
	 * Paths of the pictures in the media store whose files exist, newest first.
	 */
	private List<String> loadImages() {
		List<String> paths = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA},
					MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
					new String[]{"image/jpeg", "image/png"},
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(column);
					// Media store rows can outlive their files, so each path is checked on disk
					// before it is shown.
					if (path != null && new File(path).exists()) {
						paths.add(path);
					}
				}
			}
		} catch (SecurityException e) {
			// Without the storage permission there is nothing to show.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return paths;
	}

	private void selectImage(String path) {
		if (mode == MODE_SINGLE) {
			resultList.clear();
			resultList.add(path);
			finishWithResult();
			return;
		}
		// Tapping a chosen picture unchooses it, even at the limit. A new picture is refused once
		// size reaches maxCount: with maxCount 9, a tenth tap shows a toast and changes nothing.
		int index = indexOfSelected(path);
		if (index >= 0) {
			resultList.remove(index);
		} else if (resultList.size() >= maxCount) {
			Toast.makeText(this, "已经达到最高选择数量", Toast.LENGTH_SHORT).show();
			return;
		} else {
			resultList.add(path);
		}
		adapter.notifyDataSetChanged();
		updateCommit();
	}

	/**
	 * Position of path in the chosen list, where a path passed in may carry a "sdcard://" prefix;
	 * -1 when it is not chosen.
	 */
	private int indexOfSelected(String path) {
		for (int i = 0; i < resultList.size(); i++) {
			if (resultList.get(i).replace("sdcard://", "").equals(path)) {
				return i;
			}
		}
		return -1;
	}

	private void updateCommit() {
		btnCommit.setEnabled(!resultList.isEmpty());
		// For example, 3 chosen with maxCount 9 reads 完成(3/9); with nothing chosen the button is
		// disabled.
		btnCommit.setText(resultList.isEmpty() ? "完成" : "完成(" + resultList.size() + "/" + maxCount + ")");
	}

	private void showCameraAction() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, "请插入SD卡", Toast.LENGTH_SHORT).show();
			return;
		}
		// Creates the YG folder if it is missing. The file name is the current time in
		// milliseconds plus .jpg.
		File dir = new File(Environment.getExternalStorageDirectory(), "YG");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mTmpFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app is told to write the photo to this file URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so onActivityResult can still find the file if the screen was re-created while the
		// camera ran.
		if (mTmpFile != null) {
			outState.putString(KEY_TMP_FILE, mTmpFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other requests, and any result that arrives with no pending file.
		if (requestCode != REQUEST_CAMERA || mTmpFile == null) {
			return;
		}
		if (resultCode == RESULT_OK && mTmpFile.exists()) {
			// The new photo is chosen along with what was chosen before, and the screen closes.
			MediaScannerUtils.mediaScan(this, mTmpFile.getAbsolutePath());
			if (mode == MODE_SINGLE) {
				resultList.clear();
			}
			resultList.add(mTmpFile.getAbsolutePath());
			finishWithResult();
		} else if (mTmpFile.exists()) {
			mTmpFile.delete();
		}
	}

	private void finishWithResult() {
		Intent data = new Intent();
		// onResultIntent runs before setResult, so extras a subclass adds are included in the
		// result.
		data.putStringArrayListExtra(EXTRA_RESULT, resultList);
		onResultIntent(data);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Lets a variant add more to the result.
	 */
	protected void onResultIntent(Intent data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_selector_back:
			// The back control returns RESULT_CANCELED with no paths.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_selector_commit:
			if (!resultList.isEmpty()) {
				finishWithResult();
			}
			break;
		default:
			break;
		}
	}

	private class ImageAdapter extends BaseAdapter {
		private final ImageLoader imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

		@Override
		public int getCount() {
			// One extra cell at position 0 when the camera cell is on.
			return images.size() + (showCamera ? 1 : 0);
		}

		@Override
		public String getItem(int position) {
			// Must not be called for position 0 while showCamera is on, since that gives index -1.
			return images.get(showCamera ? position - 1 : position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MultiImageSelectorActivity.this)
						.inflate(R.layout.item_multi_image_selector, parent, false);
				// Cell height is a third of the screen width: a 1080-pixel-wide screen gives
				// 360-pixel-high cells. Only newly inflated views set it; recycled views keep it.
				int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_selector_image);
			TextView camera = (TextView) convertView.findViewById(R.id.tv_selector_camera);
			TextView check = (TextView) convertView.findViewById(R.id.tv_selector_check);
			if (showCamera && position == 0) {
				camera.setVisibility(View.VISIBLE);
				check.setVisibility(View.GONE);
				// Clears the image and tag a recycled picture cell may still carry.
				image.setTag(null);
				image.setImageDrawable(null);
				return convertView;
			}
			String path = getItem(position);
			camera.setVisibility(View.GONE);
			check.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
			// Checked state is recomputed from resultList on every bind, so notifyDataSetChanged
			// is enough after a toggle.
			boolean selected = indexOfSelected(path) >= 0;
			check.setSelected(selected);
			check.setText(selected ? "\u2713" : "");
			imageLoader.loadImage(path, image);
			return convertView;
		}
	}
}
