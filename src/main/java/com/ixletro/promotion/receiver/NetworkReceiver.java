/*
 * On each connectivity change, clears the permission to download over mobile data. When a network
 * is connected, it asks InitService for the latest URLs, then starts or resumes the downloads on
 * Wi-Fi, or on mobile only when DownloadUtils allows it.
 */
package com.ixletro.promotion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ixletro.promotion.service.InitService;
import com.ixletro.promotion.util.DownloadUtils;
import com.ixletro.promotion.util.Log;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(getLogTag(), "action -> " + action);
		if (!TextUtils.isEmpty(action)) {
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 先重置false
				DownloadUtils.setCanDownloadInMobileNet(context, false);
				
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo returns null when no network is active. That case, like a
				// network that is not yet connected, does nothing beyond the reset above.
				NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
				if (info != null && info.isConnected()) {
					
					// 请求最新的URL
					Log.d(getLogTag(), String.format("Connected network type : %1$s", info.getTypeName()));
					Intent serviceIntent = new Intent(context, InitService.class);
					serviceIntent.setAction("com.ixletro.promotion.service.ACTION_REQUEST_LATEST_URLS");
					context.startService(serviceIntent);
					
					// Network types other than mobile and Wi-Fi only trigger the URL request.
					switch (info.getType()) {
					case ConnectivityManager.TYPE_MOBILE:
						boolean canDownloadInMobileNet = DownloadUtils.canDownloadInMobileNet(context);
						if (canDownloadInMobileNet) { // OK ,允许在移动网络中下载文件
							// The application context is passed because this receiver's context is
							// only valid during onReceive.
							DownloadUtils.startOrResumeDownload(context.getApplicationContext());
						}
						break;
					case ConnectivityManager.TYPE_WIFI:
						DownloadUtils.startOrResumeDownload(context.getApplicationContext());
						break;
					}
				}
			}
		}
	}
	
	private String getLogTag(){
		return this.getClass().getSimpleName();
	}
}
