/*
 * Reports whether the battery level is at or below 10% or 20% while the device is not charging. It
 * reads the sticky battery broadcast through the kit's context.
 */
package com.drarara.kit.vcs.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.drarara.kit.vcs.manager.VCSKitManager;

/**
 * 电池工具类
 */
public class BatteryUtils {

	private static final float low10 = 0.1f;
	private static final float low20 = 0.2f;

	private BatteryUtils() {
	}

	/**
	 * 当前电量是否低于10%
	 *
	 * @return
	 */
	public static boolean isLowBatteryLevel() {
		return isLow(low10);
	}

	/**
	 * 当前电量是否低于20%
	 *
	 * @return
	 */
	public static boolean isLow20() {
		return isLow(low20);
	}

	private static boolean isLow(float low) {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Calling registerReceiver with a null receiver registers nothing and returns the last
		// sticky ACTION_BATTERY_CHANGED intent.
		Intent batteryStatus = VCSKitManager.getInstance().getContext().registerReceiver(null, ifilter);

		// 获得当前电量
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		// 获得电量的总刻度
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// 计算当前的电量百分比
		float levelPercent = level / (float) scale;

		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,
				BatteryManager.BATTERY_STATUS_UNKNOWN);
		// Only the CHARGING status counts as charging; FULL, DISCHARGING and UNKNOWN all count as
		// not charging.
		boolean notCharging = status != BatteryManager.BATTERY_STATUS_CHARGING;// 是否未在充电

		// Example: level 15 on scale 100 gives 0.15. isLow20 is then true and isLowBatteryLevel is
		// false, and both are false while charging.
		return levelPercent <= low && notCharging;
	}
}
