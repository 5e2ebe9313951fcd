/*
 * Holds static hooks for sending analytics events and screen views from anywhere in the app. The
 * class has five static methods and a public constructor, all with empty bodies, so every call
 * returns immediately and records or sends nothing.
 */
package com.ixletro.promotion.util;

import android.content.Context;

import java.util.Map;

/**
 * 
 * @Description: Act as the interface for the different analytical system.
 * 
 */
public class AnalyticUtils {

	public AnalyticUtils() {
	}

	public static final void sendUmengEvent(Context context, String eventId, Map<String, String> paramMap) {
	}

	public static final void sendUmengEvent(Context context, String eventId, String param) {
	}

	public static final void sendUmengEvent(Context context, String eventId) {
	}

	public static final void sendGaScreenViewHit(Context context, String sScreenName) {
	}

	public static final void sendGaEvent(Context context, String category, String action, String label, Long val) {
	}

}
