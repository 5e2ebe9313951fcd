package com.ixletro.promotion.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.ixletro.promotion.bean.Alarm;
import com.ixletro.promotion.util.AlarmHelper;

/**
 * Receives the ALARM_ALERT broadcast armed by AlarmHelper and hands the alarm to AlarmLogic.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // AlarmHelper.enableAlert sends the alarm as raw Parcel bytes.
        byte[] data = intent.getByteArrayExtra(AlarmHelper.ALARM_RAW_DATA);
        Parcel in = Parcel.obtain();
        in.unmarshall(data, 0, data.length);
        in.setDataPosition(0);
        Alarm alarm = Alarm.CREATOR.createFromParcel(in);
        in.recycle();
        new AlarmLogic().onAlarmAlert(context, alarm);
    }
}
