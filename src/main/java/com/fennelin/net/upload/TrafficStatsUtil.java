/*
 * Reads the per-uid received and sent byte counters from TrafficStats, returning 0 on API levels
 * below 8 or when the call throws.
 */
package com.fennelin.net.upload;

import android.net.TrafficStats;
import android.os.Build;

/**
 * @description : 流量统计工具
 * 
 */
public class TrafficStatsUtil {

	public static long getRxBytes(int uid) {
		long ret = 0;
		try {
			if (Build.VERSION.SDK_INT >= 8) {
				ret = TrafficStats.getUidRxBytes(uid);
			} else {
				ret = 0;
			}
		} catch (Exception e) {

		}
		return ret;
	}
	public static long getTxBytes(int uid) {
		long ret = 0;
		try {
			if (Build.VERSION.SDK_INT >= 8) {
				ret = TrafficStats.getUidTxBytes(uid);
			} else {
				ret = 0;
			}
		} catch (Exception e) {

		}
		return ret;
	}
}
