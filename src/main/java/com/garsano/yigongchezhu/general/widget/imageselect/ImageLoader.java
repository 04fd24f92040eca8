package com.garsano.yigongchezhu.general.widget.imageselect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads local picture files into image views on a few background threads, scaled down to the
 * view's size and kept in a memory cache. With Type.LIFO the most recently asked picture is read
 * first, so the cells on screen fill first while a grid scrolls.
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader mInstance;

	private final LruCache<String, Bitmap> mCache;
	private final ThreadPoolExecutor mPool;
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		// The cache holds up to an eighth of the maximum heap, counted in bytes by sizeOf: 32 MB
		// for a 256 MB heap.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		BlockingQueue<Runnable> queue;
		if (type == Type.LIFO) {
			// The executor takes tasks from the head, so putting new ones first runs the newest
			// request first.
			queue = new LinkedBlockingDeque<Runnable>() {
				@Override
				public boolean offer(Runnable runnable) {
					return offerFirst(runnable);
				}
			};
		} else {
			queue = new LinkedBlockingQueue<Runnable>();
		}
		mPool = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue,
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable runnable) {
						Thread thread = new Thread(runnable, "ImageLoader");
						// Reading pictures never keeps the process alive.
						thread.setDaemon(true);
						return thread;
					}
				});
	}

	/**
	 * The one loader of the app; the counts and order of the first call are kept.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		// Later arguments are ignored once the loader exists.
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	/**
	 * Shows the picture file at path (a "sdcard://" prefix is allowed) in imageView. A view that
	 * is asked for another picture before this one is read keeps the newer one.
	 */
	public void loadImage(String path, final ImageView imageView) {
		final String file = path.replace("sdcard://", "");
		// The tag marks the newest request for this view. It is checked on the main thread before
		// a picture is shown.
		imageView.setTag(file);
		Bitmap cached = mCache.get(file);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// The view is cleared, so a reused view does not keep showing its previous picture while
		// loading.
		imageView.setImageDrawable(null);
		// A view not yet laid out asks for a square a third of the screen wide.
		final int width = imageView.getWidth() > 0 ? imageView.getWidth()
				: imageView.getResources().getDisplayMetrics().widthPixels / 3;
		final int height = imageView.getHeight() > 0 ? imageView.getHeight() : width;
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(file, width, height);
				if (bitmap == null) {
					return;
				}
				// The bitmap is cached even when the view has moved on to another picture.
				mCache.put(file, bitmap);
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (file.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample grows by powers of two while both halved sides stay at least as large as
		// asked. For 4000x3000 asked at 360x360 it is 8 (500x375), since 16 would give 250x187.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// A file that cannot be read gives null, and then nothing is cached or shown.
		return BitmapFactory.decodeFile(path, options);
	}
}
