/*
 * Runs one shared one-second countdown on an Android Handler and writes the remaining time into a
 * TextView as Chinese day/hour/minute/second text. startCountingDown stores the view, duration and
 * listener, then posts rTimerCountDown. That runnable decrements remainingTime, redraws frontText
 * + secToTime + backText and reposts itself each second until the count reaches zero. It then
 * shows overText and calls onFinish.
 */
package com.garsano.yigongchezhu.general.util.timer;

import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时工具类
 */
public class CountDownUtil {

	private static final String TAG = "CountDown";

	private static CountDownUtil instance;

	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
	 * ticks and listener callbacks run on that thread; that thread must have a Looper, normally
	 * the main thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Seconds still to count; zero means idle, and that is the only state in which
	 * startCountingDown accepts a new run.
	 */
	private long remainingTime = 0;

	private TextView tv_count_down;

	private OnCountDownListener listener;

	private String frontText = "";

	private String backText = "";

	private String overText = "";

	private CountDownUtil() {
	}

	private String secToTime(long time) {

		String timeStr;

		long minute;

		long hour;

		long day;

		long second;

		// Picks the largest unit needed, e.g. 125 gives 02分05秒, 3725 gives 01时02分05秒 and 90061
		// gives 1天01时01分01秒; the day count is not zero-padded.
		if (time < 60) {
			timeStr = unitFormat(time) + "秒";
		} else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + "分" + unitFormat(second) + "秒";
			} else {
				hour = minute / 60;
				if (hour < 24) {
					minute = minute % 60;
					second = time - hour * 3600 - minute * 60;
					timeStr = unitFormat(hour) + "时" + unitFormat(minute)
							+ "分" + unitFormat(second) + "秒";
				} else {
					day = hour / 24;
					hour = hour % 24;
					minute = minute - hour * 60 - day * 24 * 60;
					second = time - minute * 60 - hour * 3600 - day * 24 * 3600;
					timeStr = day + "天" + unitFormat(hour) + "时"
							+ unitFormat(minute) + "分" + unitFormat(second)
							+ "秒";
				}
			}
		}

		return timeStr;
	}

	private String unitFormat(long number) {

		String retStr;

		if (number >= 0 && number < 10) {
			retStr = "0" + Long.toString(number);
		} else {
			retStr = "" + number;
		}

		return retStr;
	}

	public static CountDownUtil getInstance() {
		if (instance == null) {
			instance = new CountDownUtil();
		}
		return instance;
	}

	public interface OnCountDownListener {
		void onStart();

		void onFinish();
	}

	public void startCountingDown(TextView tv_count_down, long duration,
			OnCountDownListener listener) {
		// While a countdown is running, further start calls are ignored, including their new view
		// and listener.
		if (remainingTime == 0) {
			this.tv_count_down = tv_count_down;
			this.remainingTime = duration;
			this.listener = listener;

			handler.removeCallbacks(rTimerCountDown);
			handler.post(rTimerCountDown);
			if (listener != null) {
				listener.onStart();
			}
		}
	}

	public void setCountDownText(String frontText, String backText) {
		this.frontText = frontText;
		this.backText = backText;
	}

	public void setCountDownOverText(String overText) {
		this.overText = overText;
	}

	private Runnable rTimerCountDown = new Runnable() {

		@Override
		public void run() {
			Log.e(TAG, "rTimerCountDown");
			// Decrements before drawing, so with duration 3 the immediate first tick shows 2, the
			// next shows 1, and the third shows overText and fires onFinish.
			remainingTime--;
			if (remainingTime <= 0) {
				handler.removeCallbacks(this);
				if (tv_count_down != null) {
					tv_count_down.setText(overText);
				}
				if (listener != null) {
					listener.onFinish();
				}
			} else {
				if (tv_count_down != null) {
					tv_count_down.setText(frontText + secToTime(remainingTime)
							+ backText);
				} else {
					Log.e(TAG, "TextView不能为null，显示不了了");
				}
				handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
			}
		}
	};

	public void removeCallBack() {
		handler.removeCallbacks(rTimerCountDown);
		instance = null;
	}

}
