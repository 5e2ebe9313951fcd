/*
 * Reads and writes notification settings in the app's default SharedPreferences: how many
 * notifications were shown, the maximum count, the interval in minutes, and the launch type. Each
 * setter writes one key and commits synchronously before returning. Each getter supplies its own
 * default when the key has never been written: 0 shown, -1 maximum, 3 minutes, and AUTO launch
 * type.
 */
package com.ixletro.promotion.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.ixletro.promotion.constant.Const;

public class NotifyUtils {
	public static final String PREF_NOTIFY_INTERVAL_MINUTES = "PREF_NOTIFY_INTERVAL_MINUTES";
	public static final String PREF_NOTIFY_MAX_TIME = "PREF_NOTIFY_MAX_TIME";
	public static final String PREF_NOTIFIED_TIME = "PREF_NOTIFIED_TIME";

	public static void setNotifiedTime(Context context, int notifiedTime) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = sharedPreferences.edit();
		editor.putInt(PREF_NOTIFIED_TIME, notifiedTime);
		// commit() writes to disk on the calling thread before returning; its boolean result is
		// ignored.
		editor.commit();
	}

	public static void setMaxNotifyTime(Context context, int maxNotifyTime) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = sharedPreferences.edit();
		editor.putInt(PREF_NOTIFY_MAX_TIME, maxNotifyTime);
		editor.commit();
	}

	public static void setNotifyIntervalMinutes(Context context,
			int notifyIntervalMinutes) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = sharedPreferences.edit();
		editor.putInt(PREF_NOTIFY_INTERVAL_MINUTES, notifyIntervalMinutes);
		editor.commit();
	}

	public static int getNotifiedTime(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharedPreferences.getInt(PREF_NOTIFIED_TIME, 0);
	}

	public static int getMaxNotifyTime(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// -1 is returned until a maximum has been stored, so callers can tell "unset" apart from
		// any real count.
		return sharedPreferences.getInt(PREF_NOTIFY_MAX_TIME, -1);
	}

	public static int getNotifyIntervalMinutes(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Falls back to 3 minutes when no interval has been stored.
		return sharedPreferences.getInt(PREF_NOTIFY_INTERVAL_MINUTES, 3);
	}

	public static void setLaunchType(Context context, int type) {
		// 1 and 2 are kept; any other value is replaced by 1.
		if (type != Const.LaunchType.AUTO && type != Const.LaunchType.DIALOG) {
			type = Const.LaunchType.AUTO;
		}
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = sharedPreferences.edit();
		// The key is a literal rather than a constant, so getLaunchType must keep using the same
		// string.
		editor.putInt("launch_type", type).commit();
	}

	public static int getLaunchType(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The default matches the value setLaunchType substitutes for unknown types, so an unset
		// preference reads as AUTO.
		return sharedPreferences.getInt("launch_type", Const.LaunchType.AUTO);
	}

}
