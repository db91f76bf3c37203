/*
 * Reads a given uid's cumulative received and sent byte counts from Android TrafficStats and packs
 * them into a UTTrafficItem.
 */
package com.ut.mini.module.traffic;

import android.net.TrafficStats;
import android.os.Build;

public class UTTrafficUtils {
	private static long _getUidRxBytes(int uid) {
		return TrafficStats.getUidRxBytes(uid);
	}

	private static long _getUidTxBytes(int uid) {
		return TrafficStats.getUidTxBytes(uid);
	}

	public static long getUidRxBytes(int uid) {
		if (Build.VERSION.SDK_INT < 8) {
			return 0;
		} else {
			long rx = _getUidRxBytes(uid);
			// TrafficStats reports -1 when counts are unsupported; any non-positive value, like
			// API levels below 8, becomes 0.
			if (rx > 0) {
				return rx;
			}
		}
		return 0;
	}

	public static long getUidTxBytes(int uid) {
		if (Build.VERSION.SDK_INT < 8) {
			return 0;
		} else {
			long tx = _getUidTxBytes(uid);
			if (tx > 0) {
				return tx;
			}
		}
		return 0;
	}

	public static UTTrafficItem getTrafficStatistic(int uid) {
		UTTrafficItem item = new UTTrafficItem();
		item.setTX(getUidTxBytes(uid));
		item.setRX(getUidRxBytes(uid));
		return item;
	}
}
