/*
 * Turns each callback from the login SDK, a JSON string with "code", "info" and "data", into game
 * actions chosen by the code. It records whether init succeeded, and on login hands the data to
 * native code and shows the float. On login failure or logout it releases the game progress lock
 * and the 'logining' lock. Codes not listed are ignored.
 */
package com.lt.netgame.sdk;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.activity.Game;
import com.lt.netgame.activity.GameHandler;
import com.lt.netgame.jni.SDKWrapper;
import com.lt.netgame.util.ApkInfo;
import com.lt.netgame.util.PluginUtil;
import com.norvofen.union.NorvofenListener;

import org.json.JSONObject;

/**
 * Shared through getInstance, so the hadInitOK flag written by callbacks is the same one read by
 * isHadInitOK.
 */
public class SDKListener implements NorvofenListener{
	private static SDKListener instance;
	/**
	 * Starts false and stays false until a callback with code 100 arrives; code 101 sets it back
	 * to false.
	 */
	private boolean hadInitOK = false;
	
	public static SDKListener getInstance(){
		if(instance == null){
			instance = new SDKListener();
		}
		return instance;
	}

	@Override
	public void onCallBack(String data) {
		try {
			// getInt, getString and getJSONObject throw if a key is missing or has the wrong type.
			// The catch below swallows that, so a callback without "info" or "data" runs no case
			// at all, not even 100 or 101.
			JSONObject dataJson = new JSONObject(data);
			final int code = dataJson.getInt("code");
			final String info = dataJson.getString("info");
			JSONObject dt = dataJson.getJSONObject("data");
			switch (code) {
			case 100:
				hadInitOK = true;
				GameHandler.getInstance().showTestToast("SDK初始化成功!");
				break;
			case 101:
				hadInitOK = false;
				GameHandler.getInstance().showTestToast("SDK初始化失败!");
				break;
			case 110:
				PluginUtil.saveLoginTime();
				GameHandler.getInstance().showTestToast(info);
				// Captured as a final local because the Runnable runs later on the GL thread.
				final String loginStr = dt.toString();
				JSONObject content = dt.optJSONObject("content");
				// Both a missing "content" object and a missing "user_type" key give 0.
				int usertype = content == null ? 0 : content.optInt("user_type");
				ApkInfo.getInstance().setAgeStatus(usertype);
				SDKWrapper.s_IsSDKLogined = true;
				// Entering the game and unlocking progress wait for the GL thread. The float and
				// the 'logining' lock below are handled at once on the calling thread, so they can
				// run before the native call.
				Game.getInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						SDKWrapper.nativeEnterGame(loginStr);
						GameHandler.getInstance().unlockGameProgress();
					}
				});
				SDKWrapper.showFloat();
				//关闭 'logining' 锁
				SDKWrapper.setSDKLogining(false);
				break;
			case 111:
				GameHandler.getInstance().showTestToast(info);
				GameHandler.getInstance().unlockGameProgress();
				// 关闭 'logining' 锁
				SDKWrapper.setSDKLogining(false);
				break;
			case 112:
				GameHandler.getInstance().showTestToast(info);
				GameHandler.getInstance().unlockGameProgress();
				// 关闭 'logining' 锁
				SDKWrapper.setSDKLogining(false);
				break;
			case 120:
				SDKWrapper.hideFloat();
				SDKWrapper.nativeExitGame();
				// 关闭 'logining' 锁
				SDKWrapper.setSDKLogining(false);
				GameHandler.getInstance().unlockGameProgress();
				break;
			// 121 falls through to 122, and both only release the two locks.
			case 121:
			case 122:
				GameHandler.getInstance().unlockGameProgress();
				// 关闭 'logining' 锁
				SDKWrapper.setSDKLogining(false);
				break;
			case 130:// 退出SDK
				NetGameApp.getInstance().finishApp();
				break;
			case 133:
				GameHandler.getInstance().sendEmptyMessage(700);
				break;
			case 140:
				GameHandler.getInstance().showTestToast(info);
				break;
			case 141:
				GameHandler.getInstance().showTestToast(info);
				break;
			case 142:
				GameHandler.getInstance().showTestToast(info);
				break;
			case 143:
				GameHandler.getInstance().showTestToast(info);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public boolean isHadInitOK(){
		return hadInitOK;
	}
}
