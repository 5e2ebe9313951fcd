/*
 * Shows a dialog-style screen whose confirm button opens LauncherActivity and closes this one.
 * Creating it also asks InitService to send a show analytics event. A static helper checks whether
 * the foreground task belongs to this app.
 */
package com.ixletro.promotion.ui.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixletro.promotion.R;
import com.ixletro.promotion.service.InitService;

import java.util.List;

public class FloatingActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		// Runs after initView, so the analytics intent is sent once per onCreate call.
		sendAnalytics();
	}
	
	private void sendAnalytics() {
		Intent intent = new Intent(this, InitService.class);
		intent.setAction("com.ixletro.promotion.service.ACTION_SEND_ANALYTIC_SHOW");
		startService(intent);
	}

	private void initView() {
		setContentView(R.layout.floating_view_layout);
		findViewById(R.id.dialog_sure_btn).setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		int viewId = v.getId();
		// Only the confirm button is wired to this listener, so any other id does nothing.
		if (viewId==R.id.dialog_sure_btn) {
			try {
				Intent intent = new Intent(FloatingActivity.this, LauncherActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// finish runs even if starting LauncherActivity throws, so the screen closes after
			// every confirm tap.
			finish();
		}
	}

    // 前台任务是否属于当前应用
    public static boolean isCurrentProcess(Context context){
        // Asks for at most two running tasks and compares the package of the first task's top
        // activity with this context's package; an empty list or any exception yields false.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(2);

            if(runningTasks.size() > 0){
                // The first in the list of RunningTasks is always the foreground task.
                ComponentName topActivity = runningTasks.get(0).topActivity;
                String packageName = topActivity.getPackageName();

                return packageName.equals(context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
