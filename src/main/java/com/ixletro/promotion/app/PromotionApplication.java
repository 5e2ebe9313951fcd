/*
 * Sets up process-wide state when the application is created: it keeps the application context and
 * screen metrics in static fields, configures the image loader, and starts background loading.
 * init runs these steps in order. CONTEXT is assigned first because readScreenDimen and both
 * network loads read it. Each load sends one uncached GET through Volley and stores the result
 * from the response callback. Failures are only printed.
 */
package com.ixletro.promotion.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.ixletro.promotion.constant.Const;
import com.ixletro.promotion.net.volley.JsonObjectRequest;
import com.ixletro.promotion.net.volley.MyVolley;
import com.ixletro.promotion.provider.GiftProvider;
import com.ixletro.promotion.service.InitService;
import com.ixletro.promotion.util.DataUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import org.itsnat.droid.ItsNatDroidRoot;
import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionApplication extends Application {

	/**
	 * Application context set by init; it stays null until init has run.
	 */
	public static Context CONTEXT = null;
	/**
	 * Shorter screen side in pixels, whatever the orientation; SCREEN_HEIGHT holds the longer
	 * side.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	public static float density = 0f;
	public static int densityDpi = 0;

	/**
	 * MUST BE AN APPLICATION CONTEXT
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		init(this);
	}

	/**
	 * Public and static so it can be called with any Application. Calling it again repeats every
	 * step, including the network requests.
	 */
	public static void init(Application context) {
		/**
		 * WARNING : NEVER !!!!!!!!! LEAK ANY ACTIVITY CONTEXT
		 */
		CONTEXT = context.getApplicationContext();
		ItsNatDroidRoot.init(context);
		DataUtils.init();
		initUniversalImageLoader(context);
		readScreenDimen();
		doBackgroundInitWork(context);
	}

	private static void doBackgroundInitWork(Context context) {
		// Asks InitService to fetch the latest URLs; the tab and gift loads below do not wait for
		// it.
		Intent intent = new Intent(CONTEXT, InitService.class);
		intent.setAction("com.ixletro.promotion.service.ACTION_REQUEST_LATEST_URLS");
		context.startService(intent);
		loadTabs();
		loadgifts();
	}
	
	private static void initUniversalImageLoader(Context context){
		DisplayImageOptions defaultDisplayImageOptions = Const.DISPLAY_IMAGE_OPTIONS;
		// Images share a 2 MB LRU memory cache that keeps one size per image, and a 50 MB disk
		// cache with MD5-hashed file names. Eight threads run below normal priority, and LIFO
		// order serves the most recently requested image first.
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(
				context)
				.defaultDisplayImageOptions(defaultDisplayImageOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(8)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO);
		// Turns Volley's debug logging on, while the image loader's own logs are switched off
		// below.
		VolleyLog.DEBUG = true;
		ImageLoader.getInstance().init(configBuilder.build());
		L.writeDebugLogs(false);
		L.writeLogs(false);
	}
	
	private static void readScreenDimen(){
		WindowManager wm = (WindowManager) CONTEXT.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Picking the smaller and larger side makes both fields independent of orientation:
		// 1920x1080 in landscape gives SCREEN_WIDTH 1080 and SCREEN_HEIGHT 1920.
		SCREEN_WIDTH = dm.widthPixels < dm.heightPixels?dm.widthPixels:dm.heightPixels;
		SCREEN_HEIGHT = dm.heightPixels>dm.widthPixels?dm.heightPixels:dm.widthPixels;

		density = dm.density;
		densityDpi = dm.densityDpi;
	}

	public String getLogTag(){
		return getClass().getSimpleName();
	}
	private static void loadTabs(){
		try {
			// Builds a new queue on each call, so this request does not share a queue with
			// loadgifts.
			RequestQueue mRequestQueue = MyVolley
					.newRequestQueue(CONTEXT, 2);
			String staticReqUrlString = "http://promo-api.example/Apps_Update/urls";
			JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.GET,
					staticReqUrlString, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								JSONObject mData = response
										.optJSONObject("data");
								// A response without a "data" object leaves mData null and throws
								// here, and the catch below swallows it. A missing "tabs" gives an
								// empty string, and nothing is stored.
								String myTabs = mData.optString("tabs");
								if (!myTabs.isEmpty()){
									SharedPreferences mSharedPreferences = CONTEXT.getSharedPreferences(
											"MAIN", MODE_PRIVATE);
									String o_tabs = mSharedPreferences.getString("key_tabs", null);
									// Writes only when the value differs from the saved one, so an
									// unchanged response causes no commit.
									if (!myTabs.equals(o_tabs)){
										mSharedPreferences.edit().putString("key_tabs", myTabs).commit();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			// With the Volley cache off, each start fetches fresh data.
			mRequest.setShouldCache(false);
			mRequestQueue.add(mRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void loadgifts(){
		try {
			RequestQueue mRequestQueue = MyVolley
					.newRequestQueue(CONTEXT, 2);
			String staticReqUrlString = "http://promo-api.example/Apps_Gifts";
			JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.GET,
					staticReqUrlString, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								JSONArray data = response
										.optJSONArray("data");
								// A missing "data" array throws and ends the whole loop in the catch
								// below; an entry with no "extraData" is skipped.
								final int LEN = data.length();
								JSONObject extraData;
								String code, giftName;
								for(int ii=0;ii<LEN;ii++){
									extraData = data.optJSONObject(ii).optJSONObject("extraData");
									if (extraData == null) continue;
									code = extraData.optString("code");
									giftName = extraData.optString("giftName");
									// Both fields must be non-empty and must not be the literal
									// text "null"; only then is the pair passed to GiftProvider.
									if (!TextUtils.isEmpty(code) && !code.equals("null") && !TextUtils.isEmpty(giftName) && !giftName.equals("null")){
										GiftProvider.saveGiftCode(code, giftName);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			mRequest.setShouldCache(false);
			mRequestQueue.add(mRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
