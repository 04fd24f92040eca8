/*
 * Shows a list of picture paths in a ViewPager, one ZoomImageView per page, loaded with Picasso by
 * path kind, with an "n/total" indicator. A delete, confirmed through MyDialog, removes the
 * current path from the shared urls list and sets the remaining list as the result. The pager then
 * rebuilds its pages, and the activity closes once the list is empty. Inside each page,
 * ScaleDragDetector turns touches into drag, pinch and fling callbacks, and a platform
 * GestureDetector catches double taps. ZoomImageView draws the picture with a fitting matrix
 * followed by a zoom-and-pan matrix, and decides when the pager may take over a drag.
 */
package com.garsano.yigongchezhu.general.widget.imagelook.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.widget.imagelook.gestures.GestureDetector;
import com.garsano.yigongchezhu.general.widget.imagelook.gestures.OnGestureListener;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through pictures: "image_urls" (ArrayList of paths: "upload/..." on the server, local
 * files with or without "sdcard://", or full addresses), starting at "image_index". A pinch or a
 * double tap zooms a picture. With "isCheck" true the shown picture can be deleted; after a
 * deletion the result is RESULT_OK with the remaining paths under "listurl".
 */
public class ImagePagerActivity extends Activity implements View.OnClickListener {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IS_CHECK = "isCheck";
	public static final String EXTRA_RESULT = "listurl";

	/**
	 * The list read from the intent and also changed by deletions. The adapter's count reads it
	 * directly, so each change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<String> urls;
	private ViewPager mPager;
	private TextView tvIndicator;
	private ImagePagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		// A missing extra gives an empty pager, a "0/0" indicator and a delete button that does
		// nothing.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		boolean isCheck = getIntent().getBooleanExtra(EXTRA_IS_CHECK, false);

		tvIndicator = (TextView) findViewById(R.id.tv_pager_indicator);
		findViewById(R.id.tv_pager_back).setOnClickListener(this);
		TextView tvDelete = (TextView) findViewById(R.id.tv_pager_delete);
		tvDelete.setVisibility(isCheck ? View.VISIBLE : View.GONE);
		tvDelete.setOnClickListener(this);

		mPager = (ViewPager) findViewById(R.id.vp_image_pager);
		mAdapter = new ImagePagerAdapter();
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});
		// An index outside the list is ignored and the pager stays on the first picture.
		if (index >= 0 && index < urls.size()) {
			mPager.setCurrentItem(index, false);
		}
		// Sets the text for the starting page too, since starting at index 0 involves no page
		// change.
		updateIndicator();
	}

	private void updateIndicator() {
		// Shows the 1-based position, e.g. item 2 of 5 reads "3/5".
		tvIndicator.setText(urls.isEmpty() ? "0/0" : (mPager.getCurrentItem() + 1) + "/" + urls.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pager_back:
			finish();
			break;
		case R.id.tv_pager_delete:
			if (urls.isEmpty()) {
				return;
			}
			MyDialog dialog = new MyDialog();
			dialog.setCallBack(new MyDialog.DialogCallBack() {
				@Override
				public void handle() {
					deleteCurrent();
				}

				@Override
				public void cancelHandle() {
				}
			});
			// The deletion itself runs only from the dialog's handle callback; cancelHandle does
			// nothing.
			dialog.showDialog(this, "确定删除这张图片吗？");
			break;
		default:
			break;
		}
	}

	private void deleteCurrent() {
		int current = mPager.getCurrentItem();
		urls.remove(current);
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, urls);
		// The result is set on every deletion, so the caller gets the remaining paths even if the
		// user goes back afterwards.
		setResult(RESULT_OK, data);
		if (urls.isEmpty()) {
			finish();
			return;
		}
		mAdapter.notifyDataSetChanged();
		// Stays at the same index, or at the new last picture when the last one was removed: with
		// 3 pictures, deleting index 2 leaves 2 and shows index min(2, 1) = 1.
		mPager.setCurrentItem(Math.min(current, urls.size() - 1), false);
		updateIndicator();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt after a deletion.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZoomImageView imageView = new ZoomImageView(ImagePagerActivity.this);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = getResources().getDisplayMetrics().heightPixels;
			// Decoded no larger than the screen, kept whole with centerInside, and never enlarged,
			// because of onlyScaleDown.
			load(urls.get(position)).resize(width, height).centerInside().onlyScaleDown().into(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private RequestCreator load(String path) {
		Picasso picasso = Picasso.with(this);
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return picasso.load(path);
		}
		if (path.startsWith("upload")) {
			return picasso.load(ApiConfig.getImageUrl(path));
		}
		return picasso.load(new File(path.replace("sdcard://", "")));
	}

	/**
	 * Drags and pinches of one picture, reported to an OnGestureListener.
	 */
	private static class ScaleDragDetector implements GestureDetector {
		private final ScaleGestureDetector scaleDetector;
		/**
		 * Distance in pixels the fingers must move before a drag starts.
		 */
		private final float touchSlop;
		/**
		 * Slowest speed, in pixels per second, that still counts as a fling.
		 */
		private final float minimumVelocity;
		private OnGestureListener listener;
		private VelocityTracker velocityTracker;
		private float lastX;
		private float lastY;
		private boolean dragging;

		ScaleDragDetector(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			touchSlop = configuration.getScaledTouchSlop();
			minimumVelocity = configuration.getScaledMinimumFlingVelocity();
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float factor = detector.getScaleFactor();
					// A NaN or infinite factor is dropped before it can spoil the zoom matrix.
					if (Float.isNaN(factor) || Float.isInfinite(factor)) {
						return false;
					}
					if (listener != null) {
						listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
					}
					return true;
				}
			});
		}

		@Override
		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector sees every event first, so isScaling is already up to date for
			// the move handling below.
			scaleDetector.onTouchEvent(ev);
			// Positions are averaged over the fingers, so two-finger moves pan by their midpoint.
			float x = averageX(ev);
			float y = averageY(ev);
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
				lastX = x;
				lastY = y;
				dragging = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// The focus point jumps when a finger is added or lifted; start from the new one.
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - lastX;
				float dy = y - lastY;
				if (!dragging) {
					// Movement is measured from the DOWN point until it passes the slop. With a
					// slop of 16, a move of (10, 10) is about 14.1 and does not start a drag,
					// while (12, 12) is about 17 and does. The drag then lasts until the next
					// DOWN.
					dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
				}
				if (dragging) {
					// No pan is reported while a pinch is in progress, so zooming does not also
					// move the picture.
					if (!isScaling() && listener != null) {
						listener.onDrag(dx, dy);
					}
					lastX = x;
					lastY = y;
					if (velocityTracker != null) {
						velocityTracker.addMovement(ev);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging && velocityTracker != null) {
					velocityTracker.addMovement(ev);
					// Velocity is in pixels per second; the fling is reported with the signs of
					// both velocities reversed, starting from the last focus point.
					velocityTracker.computeCurrentVelocity(1000);
					float vx = velocityTracker.getXVelocity();
					float vy = velocityTracker.getYVelocity();
					if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity && listener != null) {
						listener.onFling(lastX, lastY, -vx, -vy);
					}
				}
				// The tracker is given back on UP or CANCEL; a later gesture obtains a new one on
				// DOWN.
				recycle();
				break;
			case MotionEvent.ACTION_CANCEL:
				recycle();
				break;
			default:
				break;
			}
			return true;
		}

		private void recycle() {
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
		}

		private static float averageX(MotionEvent ev) {
			float sum = 0;
			// The finger being lifted is left out. With fingers at x 100 and 300 and the second
			// lifting, the result is 100, not 200, so lastX matches the next move.
			int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
			int count = 0;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				if (i != skip) {
					sum += ev.getX(i);
					count++;
				}
			}
			// Falls back to the first pointer when no finger remains to average.
			return count == 0 ? ev.getX() : sum / count;
		}

		private static float averageY(MotionEvent ev) {
			float sum = 0;
			int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
			int count = 0;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				if (i != skip) {
					sum += ev.getY(i);
					count++;
				}
			}
			return count == 0 ? ev.getY() : sum / count;
		}
	}

	/**
	 * A picture that fits the page and can be zoomed (pinch, or double tap between 1x and 2x) up
	 * to 4x and moved while zoomed. Unzoomed, or dragged against an edge, it leaves the drag to
	 * the pager.
	 */
	private static class ZoomImageView extends ImageView implements OnGestureListener {
		private static final float MAX_SCALE = 4f;
		private static final float DOUBLE_TAP_SCALE = 2f;

		/**
		 * Fits the picture into the view; zoom and pan are kept apart in suppMatrix.
		 */
		private final Matrix baseMatrix = new Matrix();
		/**
		 * User zoom and pan, applied after baseMatrix; its X scale is the zoom level, 1 meaning
		 * fitted.
		 */
		private final Matrix suppMatrix = new Matrix();
		/**
		 * Scratch result of baseMatrix followed by suppMatrix, handed to the ImageView on each
		 * change.
		 */
		private final Matrix drawMatrix = new Matrix();
		private final float[] values = new float[9];
		private final ScaleDragDetector dragDetector;
		private final android.view.GestureDetector tapDetector;

		ZoomImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			dragDetector = new ScaleDragDetector(context);
			dragDetector.setOnGestureListener(this);
			tapDetector = new android.view.GestureDetector(context,
					new android.view.GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onDoubleTap(MotionEvent e) {
							// Zoomed above about 1x it returns to 1x, otherwise it goes to 2x
							// around the tap: at scale 1 the factor is 2, at scale 3 it is 1/3.
							float target = getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
							float factor = target / getScale();
							suppMatrix.postScale(factor, factor, e.getX(), e.getY());
							checkAndApply();
							return true;
						}
					});
		}

		@Override
		public void setImageDrawable(Drawable drawable) {
			super.setImageDrawable(drawable);
			// A new picture is fitted again and loses any zoom from the previous one.
			updateBaseMatrix();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			updateBaseMatrix();
		}

		/**
		 * Fits the picture into the view, centred, and drops any zoom.
		 */
		private void updateBaseMatrix() {
			Drawable drawable = getDrawable();
			baseMatrix.reset();
			suppMatrix.reset();
			// With no picture, no size yet or no intrinsic size, the identity matrix is shown and
			// nothing is clamped.
			if (drawable == null || getWidth() == 0 || getHeight() == 0
					|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
				setImageMatrix(baseMatrix);
				return;
			}
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			// CENTER scales the picture uniformly to fit entirely inside the view and centres it.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
			checkAndApply();
		}

		private float getScale() {
			suppMatrix.getValues(values);
			// Scaling is always uniform here, so the X scale alone gives the zoom.
			return values[Matrix.MSCALE_X];
		}

		/**
		 * Keeps the zoom between 1x and 4x and the picture over the view (centred where it is
		 * smaller than the view), then shows it.
		 */
		private void checkAndApply() {
			float scale = getScale();
			// Clamps around the view centre, e.g. a scale of 0.8 is multiplied by 1.25 back to 1.
			if (scale < 1f) {
				suppMatrix.postScale(1f / scale, 1f / scale, getWidth() / 2f, getHeight() / 2f);
			} else if (scale > MAX_SCALE) {
				suppMatrix.postScale(MAX_SCALE / scale, MAX_SCALE / scale, getWidth() / 2f, getHeight() / 2f);
			}
			RectF rect = displayRect();
			if (rect != null) {
				float dx = 0;
				float dy = 0;
				// A picture no wider than the view is centred: with width 1000 and a picture of
				// width 800 at left 50, dx = 100 - 50 = 50. A wider one is only pulled in so that
				// no gap shows at an edge.
				if (rect.width() <= getWidth()) {
					dx = (getWidth() - rect.width()) / 2f - rect.left;
				} else if (rect.left > 0) {
					dx = -rect.left;
				} else if (rect.right < getWidth()) {
					dx = getWidth() - rect.right;
				}
				if (rect.height() <= getHeight()) {
					dy = (getHeight() - rect.height()) / 2f - rect.top;
				} else if (rect.top > 0) {
					dy = -rect.top;
				} else if (rect.bottom < getHeight()) {
					dy = getHeight() - rect.bottom;
				}
				suppMatrix.postTranslate(dx, dy);
			}
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			setImageMatrix(drawMatrix);
		}

		/**
		 * The picture's on-screen bounds: its intrinsic rectangle mapped through the fitting
		 * matrix and then the zoom matrix.
		 */
		private RectF displayRect() {
			Drawable drawable = getDrawable();
			if (drawable == null) {
				return null;
			}
			Matrix matrix = new Matrix(baseMatrix);
			matrix.postConcat(suppMatrix);
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			matrix.mapRect(rect);
			return rect;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
				// While zoomed the picture takes the drags; otherwise the pager may page.
				getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
			}
			// A second finger always keeps the pager out, so a pinch never turns into a page
			// swipe.
			if (event.getPointerCount() > 1 && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			tapDetector.onTouchEvent(event);
			// Both detectors get every event; returning the drag detector's true keeps the rest of
			// the gesture coming to this view.
			return dragDetector.onTouchEvent(event);
		}

		@Override
		public void onDrag(float dx, float dy) {
			suppMatrix.postTranslate(dx, dy);
			checkAndApply();
			// Read after clamping, so a drag pushing past an edge finds the picture sitting
			// exactly on it.
			RectF rect = displayRect();
			if (rect != null && getParent() != null && !dragDetector.isScaling()) {
				// At the left or right edge the drag goes on to the pager.
				boolean atEdge = (dx > 0 && rect.left >= -0.5f) || (dx < 0 && rect.right <= getWidth() + 0.5f);
				if (atEdge) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}

		@Override
		public void onFling(float startX, float startY, float velocityX, float velocityY) {
			// The picture stops where the finger left it.
		}

		@Override
		public void onScale(float scaleFactor, float focusX, float focusY) {
			float next = getScale() * scaleFactor;
			// Zooming in past 4x is refused outright: at 3.5 a factor of 1.2 would give 4.2 and is
			// ignored. Zooming out is always applied, and checkAndApply stops it at 1x.
			if (next <= MAX_SCALE || scaleFactor < 1f) {
				suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
				checkAndApply();
			}
		}
	}
}
