/*
 * Routes the app launch. When DownloadUtils says the game can start, it opens the game entry
 * activity in a new task, broadcasts the finish action to other screens, stops
 * DownloadHelperService and deletes the game-can-start alarm; otherwise it opens LogoActivity.
 * Both routes finish this activity.
 */
package com.ixletro.promotion.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixletro.promotion.constant.Const;
import com.ixletro.promotion.service.DownloadHelperService;
import com.ixletro.promotion.util.AlarmHelper;
import com.ixletro.promotion.util.DownloadUtils;
import com.surprise.pluginSdk.plugin_core.Plugin_Util;

public class LauncherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DownloadUtils.isGameCanStart()) {
            jumpToGame();
            notifyActivityFinish();
            stopForegroundService();
            stopRepeatNotify();
        } else {
            jumpToGift();
        }
        // finish does not end onCreate, so Plugin_Util.init runs after either route, with this
        // activity as its context.
        Plugin_Util.init(LauncherActivity.this);
    }

    /**
     * 跳转到礼包页
     */
    private void jumpToGift() {
        Intent intent = new Intent(LauncherActivity.this, LogoActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 跳转到游戏启动页
     */
    private void jumpToGame() {
        Intent intent = new Intent();
        //设置要打开的类名
        intent.setClassName(LauncherActivity.this, "com.lt.netgame.activity.Logo");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 通知其他页面自我销毁
     */
    private void notifyActivityFinish() {
        Intent intent = new Intent("com.ixletro.promotion.constant.FINISH_ACTIVITY");
        sendBroadcast(intent);
    }

    /**
     * 关闭Service
     */
    private void stopForegroundService() {
        Intent intent = new Intent(LauncherActivity.this, DownloadHelperService.class);
        stopService(intent);
    }

    private void stopRepeatNotify(){
        // Passes NOTIFY_GAME_CAN_START so this route clears that alarm type once the game is
        // launchable.
        AlarmHelper.deleteAlarmByActionType(LauncherActivity.this, Const.AlarmActionType.NOTIFY_GAME_CAN_START);
    }

}
