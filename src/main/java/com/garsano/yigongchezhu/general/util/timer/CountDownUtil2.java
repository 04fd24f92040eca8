/*
 * Keeps a single shared countdown that ticks once a second through a Handler and shows the
 * remaining time, wrapped in caller-set prefix and suffix text, in a TextView. startCountingDown
 * arms it only when idle and notifies onStart. The self-reposting runnable counts down and at zero
 * writes overText and calls onFinish. removeCallBack stops the ticking and discards the shared
 * instance.
 */
package com.garsano.yigongchezhu.general.util.timer;

import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时工具类
 */
public class CountDownUtil2 {

	private static final String TAG = "CountDown";

	private static CountDownUtil2 instance;

	/**
	 * Created with the instance, so it is tied to the Looper of the thread calling getInstance the
	 * first time; every tick runs there.
	 */
	private Handler handler = new Handler();

	private long remainingTime = 0;

	private TextView tv_count_down;

	private OnCountDownListener listener;

	private String frontText = "";

	private String backText = "";

	private String overText = "";

	private CountDownUtil2() {
	}

	private String secToTime(long time) {

		String timeStr;

		long minute;

		long hour;

		long day;

		long second;

		// Under one hour the seconds end in "s": 59 gives 59s and 125 gives 02分05s. Longer spans
		// use 秒, e.g. 3725 gives 01时02分05秒.
		if (time < 60) {
			timeStr = unitFormat(time) + "s";
		} else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + "分" + unitFormat(second) + "s";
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

		// Pads 0 to 9 with a leading zero; negative numbers and numbers of 10 or more are printed
		// as they are.
		if (number >= 0 && number < 10) {
			retStr = "0" + Long.toString(number);
		} else {
			retStr = "" + number;
		}

		return retStr;
	}

	public static CountDownUtil2 getInstance() {
		if (instance == null) {
			instance = new CountDownUtil2();
		}
		return instance;
	}

	public interface OnCountDownListener {
		void onStart();

		void onFinish();
	}

	public void startCountingDown(TextView tv_count_down, long duration,
			OnCountDownListener listener) {
		// A nonzero remainingTime means a run is in progress, so this call does nothing.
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
			// The first post runs at once and already shows duration minus one.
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
	 * Pending ticks are cancelled and the next getInstance builds a fresh instance with
	 * remainingTime 0.
	 */
	public void removeCallBack() {
		handler.removeCallbacks(rTimerCountDown);
		instance = null;
	}

}
