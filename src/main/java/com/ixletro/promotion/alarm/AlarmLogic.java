/*
 * Reacts to a fired alarm according to its action type, and only the game-can-start type does
 * anything. For that type it starts DownloadHelperService with a notify action. Then, while the
 * limit from NotifyUtils allows, it reschedules the same alarm object through AlarmHelper, and in
 * every case it raises the stored notified count.
 */
package com.ixletro.promotion.alarm;

import android.content.Context;
import android.content.Intent;

import com.ixletro.promotion.bean.Alarm;
import com.ixletro.promotion.constant.Const;
import com.ixletro.promotion.service.DownloadHelperService;
import com.ixletro.promotion.util.AlarmHelper;
import com.ixletro.promotion.util.Log;
import com.ixletro.promotion.util.NotifyUtils;

public class AlarmLogic {
    public void onAlarmAlert(Context context, Alarm alarm){
        switch (alarm.actionType) {
            // remind the user that the game can be started
            case Const.AlarmActionType.NOTIFY_GAME_CAN_START:
                Intent intent = new Intent(context, DownloadHelperService.class);
                intent.setAction("com.ixletro.promotion.service.DownloadHelperService.ACTION_NOTIFY_GAME_CAN_START");
                context.startService(intent);
                
                int maxNotifyTime = NotifyUtils.getMaxNotifyTime(context);
                int notifiedTime = NotifyUtils.getNotifiedTime(context);
                
                Log.d(getLogTag(), String.format("notifiedTime:%d , maxNotifyTime:%d", 
                        notifiedTime, maxNotifyTime));
                
                // -1 means notify without limit
                if (maxNotifyTime == -1 || 
                        (maxNotifyTime > 0 &&  notifiedTime < maxNotifyTime)) {
                    // Converts minutes to milliseconds: an interval of 30 gives 60*1000*30 =
                    // 1,800,000 ms after the new startTime.
                    alarm.triggerDelay = 60*1000*NotifyUtils.getNotifyIntervalMinutes(context);
                    alarm.startTime = System.currentTimeMillis();
                    alarm.enabled = true;
                    AlarmHelper.setAlarm(context, alarm);
                    Log.d(getLogTag(), "Start new a alarm -> " + alarm.toString());
                }
                // Incremented on every alert of this type, even when no new alarm was set. With a
                // max of 3, a count of 2 reschedules and becomes 3; the next alert fails 3 < 3 and
                // stops. A max that is not above zero and is not -1 never reschedules.
                NotifyUtils.setNotifiedTime(context, notifiedTime+1);
                break;

            default:
                break;
        }
    }

    private String getLogTag(){
        return getClass().getSimpleName();
    }
}
