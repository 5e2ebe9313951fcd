/*
 * Holds one scheduled alarm and moves it between three forms: a row of the alarm content provider,
 * a Parcel, and plain fields. The Cursor constructor reads columns by the fixed positions in
 * Columns, so it expects a cursor whose projection is ALARM_QUERY_COLUMNS in that order. Booleans
 * travel as 1 or 0 ints in both the database and the Parcel.
 */
package com.ixletro.promotion.bean;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.ixletro.promotion.util.AlarmHelper;

public class Alarm implements Parcelable {
    /**
     * Row id; it is -1 until the alarm has been stored.
     */
    public int id;

    /**
     * Absolute time the alarm should fire, computed by AlarmHelper from startTime, triggerDelay
     * and isRepeat.
     */
    public long alarmTime;

    public boolean enabled;

    public long startTime; //setAlarm-->currenttime

    /**
     * Delay in milliseconds after startTime; AlarmLogic sets it to the notify interval.
     */
    public long triggerDelay;

    public boolean isRepeat;

    /**
     * One of the Const.AlarmActionType values, or INVALID_ACTION_TYPE; AlarmLogic acts only on the
     * game-can-start type.
     */
    public int actionType;

    public long giftId;

    /**
     * A new alarm starts disabled, non-repeating and unsaved with zero delay, so alarmTime comes
     * from the current time alone.
     */
    public Alarm(){
        id = -1;
        enabled = false;
        isRepeat = false;
        startTime = System.currentTimeMillis();
        triggerDelay = 0;
        alarmTime = AlarmHelper.calculateAlarmTime(startTime, triggerDelay, isRepeat);
        actionType = Columns.INVALID_ACTION_TYPE;
        giftId = Columns.INVALID_GIFT_ID;
    }

    /**
     * Reads by index, so each *_INDEX constant must match its column's position in
     * ALARM_QUERY_COLUMNS. Any stored value other than 1 reads as false.
     */
    public Alarm(Cursor c) {
        this.id = c.getInt(Columns.ALARM_ID_INDEX);
        this.alarmTime = c.getLong(Columns.ALARM_TIME_INDEX);
        this.enabled = c.getInt(Columns.ALARM_ENABLED_INDEX) == 1;
        this.startTime = c.getLong(Columns.ALARM_START_TIME_INDEX);
        this.triggerDelay = c.getLong(Columns.ALARM_TRIGGER_DELAY_INDEX);
        this.isRepeat = c.getInt(Columns.ALARM_REPEAT_INDEX) == 1;
        this.actionType = c.getInt(Columns.ALARM_ACTION_TYPE_INDEX);
        this.giftId = c.getLong(Columns.ALARM_GIFT_ID_INDEX);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts and misreads every later field.
     */
    public Alarm(Parcel p) {
        id = p.readInt();
        alarmTime = p.readLong();
        enabled = p.readInt() == 1;
        startTime = p.readLong();
        triggerDelay = p.readLong();
        isRepeat = p.readInt() == 1;
        actionType = p.readInt();
        giftId = p.readLong();
    }

    /**
     * Equality and hash use only id, so two unsaved alarms, both with id -1, count as equal.
     */
    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Alarm) {
            return this.id == ((Alarm) o).id;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeLong(alarmTime);
        p.writeInt(enabled ? 1 : 0);
        p.writeLong(startTime);
        p.writeLong(triggerDelay);
        p.writeInt(isRepeat ? 1 : 0);
        p.writeInt(actionType);
        p.writeLong(giftId);
    }

    public static final Parcelable.Creator<Alarm> CREATOR
            = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    @Override
    public String toString() {
        return "Alarm{" +
                "id=" + id +
                ", alarmTime=" + AlarmHelper.formatDayAndTime(alarmTime) +
                ", enabled=" + enabled +
                ", startTime=" + AlarmHelper.formatDayAndTime(startTime) +
                ", triggerDelay=" + triggerDelay +
                ", isRepeat=" + isRepeat +
                ", actionType=" + actionType +
                ", giftId=" + giftId +
                '}';
    }

    public static class Columns implements BaseColumns {
        public static final Uri CONTENT_URI = 
                Uri.parse("content://com.ixletro.promotion.xiyou.alarm/alarm");

        public static final String ALARM_TIME = "alarmtime";

        public static final String ENABLED = "enabled";

        public static final String START_TIME = "startTime";

        public static final String TRIGGER_DELAY = "triggerDelay";

        public static final String REPEAT = "isRepeat";

        public static final String ACTION_TYPE = "actionType";

        public static final String GIFT_ID = "giftId";

        /**
         * This projection order defines the *_INDEX constants below.
         */
        public static final String ALARM_QUERY_COLUMNS[] = {
                _ID, ALARM_TIME, ENABLED, START_TIME, TRIGGER_DELAY, REPEAT, ACTION_TYPE, GIFT_ID};

        /**
         * Sorts the earliest alarm first.
         */
        public static final String DEFAULT_SORT_ORDER = ALARM_TIME + " ASC";

        public static final String WHERE_ENABLED = ENABLED + " = 1 ";

        /**
         * Takes the action type as its single selection argument; WHERE_GIFT_ID works the same way
         * with a gift id.
         */
        public static final String WHERE_ACTION_TYPE = ACTION_TYPE + " = ? ";
        
        public static final String WHERE_GIFT_ID = GIFT_ID + " = ? ";

        public static final int INVALID_GIFT_ID = -1;

        public static final int INVALID_ALARM_ID = -1;

        public static final int INVALID_ACTION_TYPE = -1;

        public static final int ALARM_ID_INDEX = 0;

        public static final int ALARM_TIME_INDEX = 1;

        public static final int ALARM_ENABLED_INDEX = 2;

        public static final int ALARM_START_TIME_INDEX = 3;

        public static final int ALARM_TRIGGER_DELAY_INDEX = 4;

        public static final int ALARM_REPEAT_INDEX = 5;

        public static final int ALARM_ACTION_TYPE_INDEX = 6;

        public static final int ALARM_GIFT_ID_INDEX = 7;
    }
}
