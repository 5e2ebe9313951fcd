/*
 * Stores alarms in a content provider and keeps a single system alarm pointed at the soonest
 * enabled one. Each add, update, delete and enable call writes to the provider and then calls
 * setNextAlert, which reads the enabled rows, recomputes their trigger times, disables those
 * already past and schedules a wake-up broadcast carrying the parcelled alarm, or cancels it when
 * none remain. A trigger time is startTime plus triggerDelay, moved forward in whole delays for
 * repeating alarms. Every broadcast uses one request code with FLAG_CANCEL_CURRENT, so at most one
 * alert is pending.
 */
package com.ixletro.promotion.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.text.format.DateFormat;

import com.ixletro.promotion.bean.Alarm;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class AlarmHelper {
	private static final String TAG = AlarmHelper.class.getSimpleName();

	/**
	 * Shared by enableAlert and disableAlert so the cancel request matches the scheduled one.
	 */
	private static final int PENDING_INTENT_REQUEST_CODE_ALARM = 0x111;

	public static final String ALARM_ALERT_ACTION = "com.ixletro.promotion.xiyou.ALARM_ALERT";
	public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";

	public static long addAlarm(Context context, Alarm alarm) {
		Log.d(TAG, "");
		ContentValues values = createContentValues(alarm);
		Uri uri = context.getContentResolver().insert(Alarm.Columns.CONTENT_URI, values);
		// The new row id is read from the last path segment of the returned URI and kept on the
		// alarm.
		alarm.id = (int) ContentUris.parseId(uri);
		// The returned time is computed from the alarm itself, not from the alert that
		// setNextAlert picks.
		long timeInMillis = calculateAlarmTime(alarm);
		setNextAlert(context);
		return timeInMillis;
	}

	public static long setAlarm(Context context, Alarm alarm) {
		Log.d(TAG, "");
		ContentValues values = createContentValues(alarm);
		ContentResolver resolver = context.getContentResolver();
		// alarm.id must already identify a row, e.g. one from addAlarm or getAlarm.
		resolver.update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id), values, null, null);
		long timeInMillis = calculateAlarmTime(alarm);
		setNextAlert(context);
		return timeInMillis;
	}

	public static void deleteAlarm(Context context, int alarmId) {
		Log.d(TAG, "");
		// The sentinel id returns early without touching the provider or rescheduling.
		if (alarmId == Alarm.Columns.INVALID_ALARM_ID) {
			return;
		}
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId);
		contentResolver.delete(uri, "", null);
		setNextAlert(context);
	}

	public static int countEnabledAlarms(Context context) {
		Cursor cur = getFilteredAlarmsCursor(context.getContentResolver());
		int count = 0;
		if (cur != null) {
			// Counts rows with enabled = 1; a null cursor gives 0.
			count = cur.getCount();
			cur.close();
		}
		return count;
	}

	public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
		return contentResolver.query(Alarm.Columns.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS, null, null,
				"alarmtime ASC");
	}

	private static Cursor getFilteredAlarmsCursor(ContentResolver contentResolver) {
		return contentResolver.query(Alarm.Columns.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS,
				"enabled = 1 ", null, null);
	}

	/**
	 * Returns null when no row has that id or the query gives no cursor.
	 */
	public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId),
				Alarm.Columns.ALARM_QUERY_COLUMNS, null, null, null);
		Alarm alarm = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				alarm = new Alarm(cursor);
			}
			cursor.close();
		}
		return alarm;
	}

	public static void enableAlarm(final Context context, final int id, boolean enabled) {
		Log.d(TAG, "");
		// An unknown id makes enableAlarmInternal a no-op, yet the alert is still rescheduled.
		enableAlarmInternal(context, getAlarm(context.getContentResolver(), id), enabled);
		setNextAlert(context);
	}

	private static void enableAlarmInternal(final Context context, Alarm alarm, boolean enabled) {
		if (alarm == null) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();

		ContentValues values = new ContentValues(2);
		values.put("enabled", enabled ? 1 : 0);
		// alarmtime is written only when enabling; disabling leaves the stored time in place.
		if (enabled) {
			values.put("alarmtime", calculateAlarmTime(alarm));
		}

		// Keeps the in-memory alarm in step with the row being written.
		alarm.enabled = enabled;
		Log.v(TAG, "enableAlarmInternal()--->alarm:" + alarm.toString());
		resolver.update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id), values, null, null);
	}

	/**
	 * Does not call setNextAlert, so the scheduled alert is left as it was.
	 */
	public static void disableExpiredAlarms(final Context context) {
		Log.d(TAG, "");
		Cursor cur = getFilteredAlarmsCursor(context.getContentResolver());
		long now = System.currentTimeMillis();

		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					Alarm alarm = new Alarm(cur);

					// A stored time of 0 is skipped; createContentValues stores 0 for repeating
					// alarms.
					if (alarm.alarmTime == 0) {

					} else if (alarm.alarmTime < now) {
						if (alarm.isRepeat) {
							// Re-enabling a repeating alarm writes its recomputed future time,
							// e.g. start 1000, delay 300 and now 2000 store 2200.
							enableAlarmInternal(context, alarm, true);
						} else {
							Log.v(TAG, "Disabling expired alarm set for " + alarm.id);
							enableAlarmInternal(context, alarm, false);
						}
					}
				} while (cur.moveToNext());
			}
			cur.close();
		}
	}

	private static void enableAlert(Context context, final Alarm alarm, final long atTimeInMillis) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ALARM_ALERT_ACTION);

		// The alarm is flattened into bytes under ALARM_RAW_DATA so the receiver can rebuild it;
		// the Parcel is recycled once marshall has copied them.
		Parcel out = Parcel.obtain();
		alarm.writeToParcel(out, 0);
		out.setDataPosition(0);
		intent.putExtra(ALARM_RAW_DATA, out.marshall());
		out.recycle();

		// =====0x111 is magic number
		PendingIntent sender = PendingIntent.getBroadcast(context, PENDING_INTENT_REQUEST_CODE_ALARM, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(atTimeInMillis);
		String timeString = formatDayAndTime(context, c);
		Log.v(TAG, "trigger alarmTime:" + timeString + ",alarm:" + alarm.toString());
	}

	private static void disableAlert(Context context) {
		Log.d(TAG, "");

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Extras do not count when intents are matched, so an intent with the same action and
		// request code cancels the scheduled alert.
		PendingIntent sender = PendingIntent.getBroadcast(context, PENDING_INTENT_REQUEST_CODE_ALARM, new Intent(
				ALARM_ALERT_ACTION), PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(sender);
	}

	private static Alarm calculateNextAlert(final Context context) {

		// Starting at Long.MAX_VALUE lets the first future alarm become the candidate.
		long minTime = Long.MAX_VALUE;
		Set<Alarm> alarms = new HashSet<Alarm>();

		Cursor cursor = getFilteredAlarmsCursor(context.getContentResolver());

		Log.v(TAG, "Enabled alarm count:" + cursor.getCount());

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						Alarm a = new Alarm(cursor);

						// Rows are collected before the cursor closes, so the provider updates
						// below happen after reading finishes.
						alarms.add(a);
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}

		Alarm alarm = null;

		for (Alarm a : alarms) {
			// Only the in-memory time is updated; the row changes only if the alarm is disabled.
			a.alarmTime = calculateAlarmTime(a);

			long now = System.currentTimeMillis();

			// With now 10000 and times 8000, 12000 and 15000, the first is disabled and 12000 is
			// chosen; on a tie the strict comparison keeps the one seen first.
			if (a.alarmTime < now) {
				Log.v(TAG, "Disabling expired alarm : " + a.toString());
				enableAlarmInternal(context, a, false);
			} else if (a.alarmTime < minTime) {
				minTime = a.alarmTime;
				alarm = a;
			}
		}
		return alarm;
	}

	public static void setNextAlert(final Context context) {
		Log.d(TAG, "");

		Alarm alarm = calculateNextAlert(context);

		if (alarm != null) {
			Log.v(TAG, "Next alarm : " + alarm.toString());
			enableAlert(context, alarm, alarm.alarmTime);
		} else {
			Log.v(TAG, "No more alarm to alert");
			disableAlert(context);
		}
	}

	private static ContentValues createContentValues(Alarm alarm) {
		ContentValues values = new ContentValues(8);

		long time = 0;
		// One-shot alarms store their computed time and repeating ones store 0.
		if (!alarm.isRepeat) {
			time = calculateAlarmTime(alarm);
		}

		values.put("enabled", alarm.enabled ? 1 : 0);
		values.put("alarmtime", time);
		values.put("startTime", alarm.startTime);
		values.put("triggerDelay", alarm.triggerDelay);
		values.put("isRepeat", alarm.isRepeat ? 1 : 0);
		values.put("actionType", alarm.actionType);
		values.put("giftId", alarm.giftId);

		return values;
	}

	public static long calculateAlarmTime(Alarm alarm) {
		return calculateAlarmTime(alarm.startTime, alarm.triggerDelay, alarm.isRepeat);
	}

	public static long calculateAlarmTime(long startTime, long triggerDelay, boolean isRepeat) {
		long alarmTime = startTime + triggerDelay;
		long now = System.currentTimeMillis();
		// Worked example: start 1000, delay 300, now 2000 gives 1300, which is past, so interval
		// 1000 gives 3 delays, plus 1 is 4, for 2200. The added step keeps the result after now
		// even when interval divides evenly. One-shot alarms return start plus delay even if
		// already past.
		if (isRepeat && alarmTime < now) {
			Log.d(TAG, "Alarm is repeat and alarm time is behind current time");
			long interval = now - startTime;
			long delayCount = interval / triggerDelay;
			delayCount += 1;
			alarmTime = startTime + triggerDelay * delayCount;
		}
		Log.d(TAG, "alarmTime:" + formatDayAndTime(alarmTime));
		return alarmTime;
	}

	public static String formatDayAndTime(long timeAtMillis) {
		// hh is the 12-hour clock and there is no AM/PM marker, so 09:00 and 21:00 print alike.
		String format = "MM-dd hh:mm:ss";
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeAtMillis);
		return c == null ? "" : (String) DateFormat.format(format, c);
	}

	public static String formatDayAndTime(Context context, Calendar c) {
		String format = "MM-dd hh:mm:ss";
		return c == null ? "" : (String) DateFormat.format(format, c);
	}

	public static String formatDayAndTime(Context context, Alarm alarm) {
		// Formats the computed trigger time, not the stored alarmtime column.
		long atTimeInMillis = calculateAlarmTime(alarm);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(atTimeInMillis);
		return formatDayAndTime(context, c);
	}

	public static Cursor getAlarmsCursor(Context context, int actionType, boolean checkOnlyEnabled) {
		ContentResolver contentResolver = context.getContentResolver();
		String where = "actionType = ? ";
		where += " and enabled = 1 ";
		// Enabled rows of the given action type, soonest stored alarmtime first, with the type
		// bound as a string argument.
		return contentResolver.query(Alarm.Columns.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS, where,
				new String[] { "" + actionType }, "alarmtime ASC");
	}

	public static int countEnabledAlarms(Context context, int actionType) {
		Cursor cur = getAlarmsCursor(context, actionType, true);
		int count = 0;
		if (cur != null) {
			count = cur.getCount();
			cur.close();
		}
		return count;
	}

	public static int deleteAlarmByActionType(Context context, int actionType) {
		Log.d(TAG, "");
		int deleteCount = 0;
		// The invalid action type returns 0 without deleting or rescheduling.
		if (actionType == Alarm.Columns.INVALID_ACTION_TYPE) {
			return deleteCount;
		}

		String where = "actionType = ? ";
		String[] whereArgs = new String[] { "" + actionType };
		ContentResolver contentResolver = context.getContentResolver();
		deleteCount = contentResolver.delete(Alarm.Columns.CONTENT_URI, where, whereArgs);
		setNextAlert(context);
		Log.d(TAG, "deleteCount:" + deleteCount + ",actionType:" + actionType);
		return deleteCount;
	}

	public static int deleteAlarmByGiftId(Context context, int actionType, long giftId) {
		Log.d(TAG, "");
		ContentResolver contentResolver = context.getContentResolver();
		String where = "actionType = ? ";
		where += " and giftId = ? ";
		String[] whereArgs = new String[] { "" + actionType, "" + giftId };
		int deleteCount = contentResolver.delete(Alarm.Columns.CONTENT_URI, where, whereArgs);
		// Reschedules even when no row matched both actionType and giftId.
		setNextAlert(context);
		Log.d(TAG, "deleteCount:" + deleteCount + ",actionType:" + actionType + ",giftId:" + giftId);
		return deleteCount;
	}

}
