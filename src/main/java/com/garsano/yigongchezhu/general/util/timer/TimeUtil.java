/*
 * Static helpers format epoch milliseconds as yyyy-MM-dd HH:mm:ss text in the device's default
 * time zone. addtime resets shared static elapsed counters and builds an elapsed-time task around
 * an Activity.
 */
package com.garsano.yigongchezhu.general.util.timer;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

public class TimeUtil {

	public static String timechang(String strtime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Long.parseLong throws NumberFormatException for any text that is not a plain integer,
		// such as a decimal value.
		long time = Long.parseLong(strtime);
		Date dt = new Date(time);
		String sDateTime = sdf.format(dt);
		return sDateTime;
	}

	public static String timechang2(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = new Date(time);
		String sDateTime = sdf.format(dt);
		return sDateTime;
	}

	/**
	 * Static state shared by every addtime call and the task it builds.
	 */
	private static int elapsedSeconds;
	private static int elapsedMinutes;
	private static String elapsedText;

	public static String addtime(final Activity activity, int time) {
		elapsedSeconds = time;
		elapsedText = null;
		elapsedMinutes = 0;
		// The task is created but never scheduled
		new TimerTask() {
			public void run() {
				//自定义的Activity必须调用runOnUiThread
				activity.runOnUiThread(new Runnable() {
					public void run() {

						//自增计时器
						elapsedSeconds += 1;
						//超过60秒，转换为分钟
						if (elapsedSeconds > 60) {
							//分钟加1
							if ((elapsedSeconds % 60) == 0) {
								elapsedMinutes += 1;
							}

							elapsedText = elapsedMinutes + ":" + elapsedSeconds / 60;

						} else {
							elapsedText = "" + elapsedSeconds;
						}

					}
				});
			}
		};
		return elapsedText;
	}
}
