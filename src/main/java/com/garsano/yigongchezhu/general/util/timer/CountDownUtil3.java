/*
 * Drives one shared second-by-second countdown through a Handler and shows it in a TextView as a
 * clock string such as 01:02:05. startCountingDown starts it only when no run is active and
 * reports onStart. rTimerCountDown then decrements, redraws and reposts itself until zero, when
 * overText is shown and onFinish is called. removeCallBack cancels the runnable and resets the
 * shared instance.
 */
package com.garsano.yigongchezhu.general.util.timer;

import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时工具类
 */
public class CountDownUtil3 {

	private static final String TAG = "CountDown";

	private static CountDownUtil3 instance;

	private Handler handler = new Handler();

	private long remainingTime = 0;

	private TextView tv_count_down;

	private OnCountDownListener listener;

	private String frontText = "";

	private String backText = "";

	private String overText = "";

	private CountDownUtil3() {
	}

	private String secToTime(long time) {

		String timeStr;

		long minute;

		long hour;

		long day;

		long second;

		// Always shows at least hours, minutes and seconds: 45 gives 00:00:45, 125 gives 00:02:05,
		// 3725 gives 01:02:05. From one day up, a 天 prefix is added.
		if (time < 60) {
			timeStr = "00:00:"+unitFormat(time);
		} else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = "00:"+unitFormat(minute) +":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour < 24) {
					minute = minute % 60;
					second = time - hour * 3600 - minute * 60;
					timeStr = unitFormat(hour) + ":"
							+ unitFormat(minute) + ":" + unitFormat(second);
				} else {
					day = hour / 24;
					hour = hour % 24;
					// Removes whole days and the leftover hours from the total minutes, e.g. 90061
					// seconds: 1501 minutes minus 60 minus 1440 leaves 1, giving 1天01:01:01.
					minute = minute - hour * 60 - day * 24 * 60;
					second = time - minute * 60 - hour * 3600 - day * 24 * 3600;
					timeStr = day+ "天"+unitFormat(hour) + ":"
							+ unitFormat(minute) + ":" + unitFormat(second);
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

	public static CountDownUtil3 getInstance() {
		if (instance == null) {
			instance = new CountDownUtil3();
		}
		return instance;
	}

	public interface OnCountDownListener {
		void onStart();

		void onFinish();
	}

	public void startCountingDown(TextView tv_count_down, long duration,
			OnCountDownListener listener) {
		// Only an idle instance, with remainingTime at 0, takes the new view, duration and
		// listener.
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
			// Counting down before the check means a duration of 1 finishes on the very first,
			// immediate tick.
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

	/**
	 * Clearing the static reference makes the next getInstance start fresh.
	 */
	public void removeCallBack() {
		handler.removeCallbacks(rTimerCountDown);
		instance = null;
	}

}
