/*
 * Maps an integer action type and its JSON data to a ProcessBase subclass, which the caller then
 * runs.
 */
package com.ixletro.promotion.process;

public class ProcessFactory {

	// 打开 webview
	public static final int TYPE_OPEN_WEBVIEW = 201;

	// 微信分享
	public static final int TYPE_SHARE_WECHAT = 200;
	
	// 获取礼包号
	public static final int TYPE_GET_GIFT = 202;

	// 下载并且安装
	public static final int TYPE_DOWNLOAD = 100;

	// 打开应用
	public static final int TYPE_LAUNCHER = 101;

	// 打开礼包
	public static final int TYPE_GIFT_DETAIL = 102;

	// 打开我的礼包
	public static final int TYPE_OPEN_MY_GIFT = 108;
	
	// 打开礼包列表
	public static final int TYPE_OPEN_GIFT_LIST = 109;
	
	// 打开应用详情
	public static final int TYPE_APP_DETAIL = 103;
	
	// 打开专题详情
	public static final int TYPE_SUBJECT_DETAIL = 104;
	
	// 打开 前端给定的连接
	public static final int TYPE_OPEN_URL = 105;
	
	// 打开 banner 详情
	public static final int TYPE_BANNER_DETAIL = 106;
	
	// 打开游戏礼包列表
	public static final int TYPE_GAME_GIFT_LIST = 107;

	/**
	 * Holds only static members, so it is never instantiated.
	 */
	private ProcessFactory() {

	}

	/**
	 * Only six types are built here: 202, 201, 200, 105, 101 and 100. Any other type, including
	 * 102-104 and 106-109, returns null. A handled type also returns null when its constructor
	 * throws, for example on null data or malformed JSON, because the exception is only printed.
	 * Callers must check for null before calling run.
	 */
	public static ProcessBase getProcess(int type, String data) {
		ProcessBase process = null;
		switch (type) {
		case TYPE_GET_GIFT:
			try {
				process = new ProcessGetGift(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE_OPEN_WEBVIEW:
			try {
				process = new ProcessWebView(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE_SHARE_WECHAT:
			try {
				process = new ProcessShare2Wechat(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE_OPEN_URL:
			try {
				process = new ProcessOpenUrl(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE_LAUNCHER:
			try {
				process = new ProcessLauncher(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE_DOWNLOAD:
			try {
				process = new ProcessDownload(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		
		default:
			break;
		}
		
		return process;
	}
}
