/*
 * Static bridge between native game code and the Norvofen SDK, holding login state in static
 * fields shared by all callers. init must run first. It registers SDKListener and reads two
 * boolean config flags. Lifecycle, login, account, toolbar and payment calls are only forwarded
 * once SDKListener reports init succeeded. quit, getConfig and setLoginInfo are the exceptions.
 * login uses m_IsSDKLogining and m_lastLoginTime to drop repeated requests for 6 seconds.
 * setLoginInfo and pay turn JSON from native code into key/value maps for the SDK.
 */
package com.lt.netgame.jni;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.activity.Game;
import com.lt.netgame.activity.GameHandler;
import com.lt.netgame.sdk.SDKListener;
import com.lt.netgame.util.LTLog;
import com.lt.netgame.util.PluginUtil;
import com.solrolin.xiyou.lm.R;
import com.norvofen.union.Norvofen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between native game code and Norvofen. Most calls do nothing until SDKListener
 * reports that init succeeded.
 */
public class SDKWrapper {
	public static boolean s_IsUseNORVOFEN = false;
	public static boolean s_IsAutoLogin = false;
	/**
	 * Cleared by login, switchAccount and logout; nothing in this class sets it to true.
	 */
	public static boolean s_IsSDKLogined = false;
	public static String TAG = "SDKWrapper";
	private static boolean m_IsSDKLogining = false;
	private static long m_lastLoginTime = 0; //最近一次登陆时间
	/**
	 * Milliseconds after the last login start before a new login may bypass the in-progress flag.
	 */
	private static final int m_LoginingLimitTime = 6000;

	/**
	 * Each key is both the field name read from native JSON and the map key handed to the SDK.
	 */
	public static final String LtJoyId = "LtJoyId";
	public static final String LtAppId = "LtAppId";
	public static final String LtInstantId = "LtInstantId";
	public static final String LtInstantAlias = "LtInstantAlias";
	public static final String LtReserve = "LtReserve";

	public static final String AppName = "AppName";
	public static final String AppExt1 = "AppExt1";
	public static final String AppExt2 = "AppExt2";
	public static final String AppExt3 = "AppExt3";

	public static final String RoleId = "RoleId";
	public static final String RoleLevel = "RoleLevel";
	public static final String RoleName = "RoleName";
	public static final String RoleVipLevel = "RoleVipLevel";
	public static final String RoleBalance = "RoleBalance";
	public static final String RolePartyName = "RolePartyName";

	public static final String ProductId = "ProductId";
	public static final String ProductName = "ProductName";
	public static final String ProductIcon = "ProductIcon";
	public static final String ProductDescript = "ProductDescript";
	public static final String MoneyAmount = "MoneyAmount";

	public static void toastMsg(String toastmsg){
		GameHandler.getInstance().showToast(toastmsg);
	}
	/**
	 * Goes straight to quit, without the init check.
	 */
	public static void openGameExit() {
		quit();
	}

	native public static void nativeOpenExit();
	
	native public static void nativeEnterGame(String role);

	native public static void nativeSetUserType(int type);

	native public static void nativeExitGame();

	/**
	 * Posts nativeOpenExit to the GL thread, so native code runs on the render thread rather than
	 * the caller's.
	 */
	public static void openNativeGameExit() {
		Game.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeOpenExit();
			}
		});

	}

	public static void init(Activity act) {
		Norvofen.getInstance().init(act, SDKListener.getInstance(), true, true);
		// Boolean.parseBoolean yields true only for "true" in any case. A missing key falls back
		// to "false", and any other text also gives false.
		s_IsUseNORVOFEN =
				Boolean.parseBoolean(Norvofen.getInstance().getConfig(NetGameApp.getInstance(), "lt_usejoymenglogin", "false"));
		s_IsAutoLogin = Boolean.parseBoolean(Norvofen.getInstance().getConfig(NetGameApp.getInstance(), "lt_platformautologin", "false"));
	}

	public static boolean isUseNORVOFEN() {
		return s_IsUseNORVOFEN;
	}

	public static boolean isAutoLogin() {
		return s_IsAutoLogin;
	}

	public static boolean isSDKLogined() {
		return s_IsSDKLogined;
	}

	/**
	 * 设置登陆state.
	 * 
	 * @param b
	 *            true:正在登陆 false:未在登陆.
	 */
	public static void setSDKLogining(boolean b) {
		m_IsSDKLogining = b;
	}

	/**
	 * 登陆是否已超过6秒.因为有的sdk接口容错性，点击登陆完成，没有反映.所以超过6秒后允许重新登陆.
	 * 
	 * @return true:离上次登陆时间超过6秒.
	 */
	private static boolean isLoginingTimeTooLong() {
		long curTime = System.currentTimeMillis();
		// For example, with the last login at 10,000 ms, a call at 15,000 gives 5,000, which is
		// not over 6,000, so false; a call at 16,500 gives true.
		if (curTime - m_lastLoginTime > m_LoginingLimitTime) {
			return true;
		}
		return false;
	}

	/**
	 * 获得小游戏登陆，是否正在登陆.
	 * 
	 * @return true:正在登陆.
	 */
	public static boolean isSDKLogining() {
		return m_IsSDKLogining;
	}

	public static void onStart() {
		if (SDKListener.getInstance().isHadInitOK()) {
			Norvofen.getInstance().start();
		}
	}

	public static void onNewIntent(Intent intent) {
		if (SDKListener.getInstance().isHadInitOK()) {
			Norvofen.getInstance().newIntent(intent);
		}
	}

	public static void onResume(Activity act) {
		if (SDKListener.getInstance().isHadInitOK()) {
			Norvofen.getInstance().resume(act);
		}
	}

	public static void onPause() {
		if (SDKListener.getInstance().isHadInitOK()) {
			Norvofen.getInstance().pause();
		}
	}

	public static void onStop() {
		if (SDKListener.getInstance().isHadInitOK()) {
			Norvofen.getInstance().stop();
		}
	}

	public static void onDestroy() {
		if (SDKListener.getInstance().isHadInitOK()) {
			Norvofen.getInstance().destroy();
		}
	}

	/**
	 * Not gated on init, unlike most calls here.
	 */
	public static void quit() {
		Norvofen.getInstance().quit();
	}

	public static void setLoginInfo(String roleInfoJson) {
		// The gift view is hidden on the UI thread while a role is set; logout shows it again.
		if (Game.getInstance().getGiftView() != null) {
			Game.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Game.getInstance().getGiftView().setVisibility(View.INVISIBLE);
				}
			});
		}

		Map<String, String> map = new HashMap<String, String>();
		// LtAppId and AppName are set before parsing, so they still reach setCommon if the JSON is
		// malformed. The app id defaults to "0" when the config lacks it.
		map.put(SDKWrapper.LtAppId, Norvofen.getInstance().getConfig(NetGameApp.getInstance(), "lt_appid", "0"));
		map.put(SDKWrapper.AppName, NetGameApp.getInstance().getResources().getString(R.string.lt_netgame_string_appname));
		try {
			JSONObject json = new JSONObject(roleInfoJson);
			map.put(SDKWrapper.LtInstantId, json.optString(SDKWrapper.LtInstantId));
			map.put(SDKWrapper.LtInstantAlias, json.optString(SDKWrapper.LtInstantAlias));
			map.put(SDKWrapper.RoleId, json.optString(SDKWrapper.RoleId));
			map.put(SDKWrapper.RoleLevel, json.optString(SDKWrapper.RoleLevel));
			map.put(SDKWrapper.RoleName, json.optString(SDKWrapper.RoleName));

			// optString returns an empty string for a missing key, so a missing or blank party
			// name becomes the default text.
			String rolePartyName = json.optString(SDKWrapper.RolePartyName);
			if (rolePartyName == null || rolePartyName.trim().equals("")) {
				rolePartyName = "无帮派";
			}
			map.put(SDKWrapper.RolePartyName, rolePartyName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// setCommon runs even if parsing failed, and the raw JSON is saved regardless.
		Norvofen.getInstance().setCommon(map);

		// 保存登陆数据
		PluginUtil.saveLoginInfo(roleInfoJson);
	}

	public static void login() {
		if (SDKListener.getInstance().isHadInitOK()) {
			// A login is ignored only while both the in-progress flag is set and fewer than 6
			// seconds have passed. For example, with a login started at 0 and the flag still set,
			// a call at 4,000 ms returns, while one at 7,000 ms starts again.
			if (!isLoginingTimeTooLong() && isSDKLogining()) {
				LTLog.i(TAG, "[SDK] SDK is logining, return");
				return;
			} else {
				LTLog.i(TAG, "[SDK] login Start");
				setSDKLogining(true);
				m_lastLoginTime = System.currentTimeMillis();
				// The logged-in flag is cleared and the game is locked behind a progress view
				// before the SDK login starts.
				s_IsSDKLogined = false;
				GameHandler.getInstance().lockGameWithProgress();
				Norvofen.getInstance().login();

				LTLog.i(TAG, "[SDK] login End");
			}
		}
	}

	/**
	 * Unlike login, this does not check the in-progress guard or update m_lastLoginTime.
	 */
	public static void switchAccount() {
		if (SDKListener.getInstance().isHadInitOK()) {
			s_IsSDKLogined = false;
			setSDKLogining(true);
			GameHandler.getInstance().lockGameWithProgress();
			Norvofen.getInstance().switchAccount();
		}
	}

	public static void logout() {
		if (SDKListener.getInstance().isHadInitOK()) {
			if (Game.getInstance().getGiftView() != null) {
				Game.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Game.getInstance().getGiftView().setVisibility(View.VISIBLE);
					}
				});
			}

			s_IsSDKLogined = false;
			Norvofen.getInstance().logout();
		}
	}

	public static void openUserCenter() {
		if (SDKListener.getInstance().isHadInitOK()) {
			// The user center is opened through the SDK's generic extension call with the command
			// "OPEN_SETTING" and no arguments.
			Norvofen.getInstance().extension("OPEN_SETTING", null);
		}
	}

	/**
	 * Passes null for both key and default and returns whatever the SDK gives for that.
	 */
	public static String getConfig() {
		return Norvofen.getInstance().getConfig(NetGameApp.getInstance(), null, null);
	}

	public static void showFloat() {
		if (SDKListener.getInstance().isHadInitOK()) {
			Norvofen.getInstance().showToolbar();
		}
	}

	public static void hideFloat() {
		if (SDKListener.getInstance().isHadInitOK()) {
			Norvofen.getInstance().hideToolbar();
		}
	}

	/**
	 * 支付入口
	 * @param payInfo 支付基本信息,有一部分是初始化sdk时设定.
	 * LtJoyId
	 * LtAppId
	 * LtInstantId
	 * LtInstantAlias
	 * LtReserve
	 * AppName
	 * RoleId
	 * RoleName
	 * RoleLevel
	 * RoleVipLevel
	 * RoleBalance
	 * RolePartyName
	 * ProductId
	 * ProductName
	 * ProductIcon
	 * ProductDescript
	 * MoneyAmount
	 */
	public static void pay(String payInfo) {
		// If payInfo is not valid JSON, the exception stops filling the map partway, and the SDK
		// still receives the map built so far.
		if (SDKListener.getInstance().isHadInitOK()) {
			Map<String, String> payMap = new HashMap<String, String>();
			try {
				JSONObject json = new JSONObject(payInfo);
				payMap.put(LtJoyId, json.optString(LtJoyId));
				payMap.put(LtAppId, json.optString(LtAppId));
				payMap.put(LtInstantId, json.optString(LtInstantId));
				payMap.put(LtInstantAlias, json.optString(LtInstantAlias));
				payMap.put(LtReserve, json.optString(LtReserve));
				
				// AppName always comes from the app's string resource, not from the JSON.
				payMap.put(AppName, NetGameApp.getInstance().getResources().getString(R.string.lt_netgame_string_appname));
				payMap.put(RoleId, json.optString(RoleId));
				payMap.put(RoleName, json.optString(RoleName));
				payMap.put(RoleLevel, json.optString(RoleLevel));
				payMap.put(RoleVipLevel, json.optString(RoleVipLevel));
				payMap.put(RoleBalance, json.optString(RoleBalance));

				String rolePartyName = json.optString(SDKWrapper.RolePartyName);
				if (rolePartyName == null || rolePartyName.trim().equals("")) {
					rolePartyName = "无帮派";
				}
				payMap.put(SDKWrapper.RolePartyName, rolePartyName);
				
				payMap.put(ProductId, json.optString(ProductId));
				payMap.put(ProductName, json.optString(ProductName));
				payMap.put(ProductIcon, json.optString(ProductIcon));
				payMap.put(ProductDescript, json.optString(ProductDescript));
				payMap.put(MoneyAmount, json.optString(MoneyAmount));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Norvofen.getInstance().pay(payMap);
		}
	}
}
