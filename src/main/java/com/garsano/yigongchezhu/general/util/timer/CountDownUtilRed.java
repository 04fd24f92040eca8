/*
 * Runs one shared countdown on a Handler, ticking each second, and renders the remaining time in
 * red inside caller-supplied text in a TextView. startCountingDown arms it only when idle and
 * calls onStart. Each tick of rTimerCountDown decrements the count, redraws via Html.fromHtml and
 * reposts itself. At zero it sets overText and calls onFinish. removeCallBack halts ticking and
 * drops the singleton.
 */
package com.garsano.yigongchezhu.general.util.timer;

import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时工具类
 */
public class CountDownUtilRed {

	private static final String TAG = "CountDown";

	private static CountDownUtilRed instance;

	/**
	 * Bound to the Looper of the thread that first calls getInstance; ticks and listener calls
	 * happen on that thread.
	 */
	private Handler handler = new Handler();

	private long remainingTime = 0;

	private TextView tv_count_down;

	private OnCountDownListener listener;

	private String frontText = "";

	private String backText = "";

	private String overText = "";

	private CountDownUtilRed() {
	}

	private String secToTime(long time) {

		String timeStr;

		long minute;

		long hour;

		long day;

		long second;

		// Same unit choice as the other timers: 125 gives 02分05秒, 3725 gives 01时02分05秒 and 90061
		// gives 1天01时01分01秒.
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

	public static CountDownUtilRed getInstance() {
		if (instance == null) {
			instance = new CountDownUtilRed();
		}
		return instance;
	}

	public interface OnCountDownListener {
		void onStart();

		void onFinish();
	}

	public void startCountingDown(TextView tv_count_down, long duration,
			OnCountDownListener listener) {
		// Ignored while a run is active, since remainingTime is then nonzero.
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
			// The immediate first tick already shows duration minus one; at zero the view gets
			// overText and onFinish fires.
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
					// Html.fromHtml parses the whole string, so frontText and backText may carry
					// markup too, while only the time part is wrapped in the red font tag;
					// overText is set as plain text.
					tv_count_down.setText(Html.fromHtml(frontText + "<font color='#ff0000'>" + secToTime(remainingTime) + "</font>" + backText));
				} else {
					Log.e(TAG, "TextView不能为null，显示不了了");
				}
				handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
			}
		}
	};

	/**
	 * Cancels pending ticks and clears the static instance, so getInstance then creates a new one.
	 */
	public void removeCallBack() {
		handler.removeCallbacks(rTimerCountDown);
		instance = null;
	}

}
