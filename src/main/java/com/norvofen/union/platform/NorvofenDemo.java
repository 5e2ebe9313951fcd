/*
 * Adapter in which a tester picks each channel outcome from a single-choice dialog, while Lt
 * login, order creation and payment notification are still HTTP posts. init sets a flag that
 * platformLogin checks. A successful ltuserLogin stores the Lt user id, createLtOrder needs that
 * id to get an order id, and realPay posts both ids. A login must therefore succeed before pay can
 * create an order. ltuserLogin and platformPay store their callback in a shared field that the
 * dialog handlers and background tasks report through.
 */
package com.norvofen.union.platform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.util.AndroidUtil;
import com.norvofen.union.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NorvofenDemo extends NorvofenAdapter {

	/**
	 * Endpoints for login, order creation and payment notification, each posted through HttpUtil.
	 */
	private static final String NORVOFEN_LOGIN_URL = "http://sdk.example/user/platlogin";
	private static final String NORVOFEN_ORDER_URL = "http://sdk.example/order/allplat";
	private static final String NORVOFEN_CALLBACK_URL = "http://sdk.example/charge_norvofen/notify";
	/**
	 * Null means no Lt user is logged in; switchAccount resets it, and createLtOrder refuses to
	 * run while it is null.
	 */
	private String mLtUserId = null;	// 乐堂用户id
	/**
	 * Set by createLtOrder and read later by realPay.
	 */
	private String mLtOrderId;			// 乐堂订单id
	/**
	 * Holds the callback of the latest ltuserLogin or platformPay call, so a newer call takes over
	 * the result of a dialog that is still pending.
	 */
	private DefaultCallback mCallback;
	/**
	 * Set by init; platformLogin answers 11 while it is false.
	 */
	private boolean isInitSuccess = false;

	@Override
	protected void init(DefaultCallback callback) {
		isInitSuccess = true;
		callback.onCallback(10, "初始化成功", null);
	}

	@Override
	protected void platformLogin(DefaultCallback callback) {
		if (isInitSuccess) {
			callback.onCallback(10, "登录成功", null);
		} else {
			callback.onCallback(11, "未初始化", null);
		}
	}
	
	@Override
	protected void ltuserLogin(final DefaultCallback callback) {
		mCallback = callback;
		// Dialogs must be built on the main thread, so a call from another thread re-posts itself;
		// mCallback is already set before that happens.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ltuserLogin(callback);
				}
			});
		} else {
			String title = "选择登录结果：";
			String[] type = { "登陆成功", "登陆失败", "登陆取消" };

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(title).setIcon(android.R.drawable.ic_dialog_info);
			builder.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choice 0 performs the HTTP login, 1 reports failure 11 and 2 reports cancel
					// 12; the dialog closes after any pick.
					switch (which) {
					case 0:
						realLogin();
						break;
					case 1:
						mCallback.onCallback(11, "登录失败", null);
						break;
					case 2:
						mCallback.onCallback(12, "登录取消", null);
						break;
					default:
						break;
					}
					dialog.dismiss();
					
				}

				private void realLogin() {
					// 得到platform_data
					getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							try {
								// 构建post数据
								HashMap<String, String> data = new HashMap<String, String>();
								// The request uses fixed app and channel ids and a fixed platform
								// uid; only the device UUID varies.
								data.put("app_id", "0");
								data.put("channel_id", "0");
								data.put("uuid", AndroidUtil.getDeviceUUID(getAppContext()));
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("version", "1");
								jsonObject.put("uid", "a12345678");
								data.put("plat_type", "norvofen");
								data.put("plat_data", jsonObject.toString());
								
								// Runs on a pool thread because network calls are not allowed on
								// the main thread.
								String rdata = HttpUtil.sendPost(NORVOFEN_LOGIN_URL, data, "UTF-8", true);
								try {
									JSONObject rjob = new JSONObject(rdata);
									int status = rjob.getInt("status");
									// Status 1 stores content.uid, drops platform_data and passes
									// the whole object to the base class, which adds user_type;
									// any other status or a parse error reports 11.
									switch (status) {
									case 1:
										JSONObject content = rjob.getJSONObject("content");
										mLtUserId = content.getString("uid");	// 获取乐堂用户id
										rjob.remove("platform_data");			// 移除接入平台登陆所返回的数据
										Log.d(TAG, "乐堂用户ID: " + mLtUserId);
										mCallback.onCallback(10, "登录成功", rjob);
										break;
									default:
										mCallback.onCallback(11, "登录失败", null);
										break;
									}
								} catch (Exception e) {
									mCallback.onCallback(11, "登录失败", null);
								}
							} catch (Exception e) {

							}
						}
					});
				}
			}).show();
		}
	}
	
	@Override
	protected void antiAddictionQuery(final DefaultCallback callback) {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					antiAddictionQuery(callback);
				}
			});
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("选择用户类型：").setIcon(android.R.drawable.ic_dialog_info);

			String[] type = { "成年用户", "未成年用户", "未知用户" };
			builder.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choices map to 1, 2 and 3, the codes the base login turns into user_type.
					switch (which) {
					case 0:
						callback.onCallback(1, "成年用户", null);
						break;
					case 1:
						callback.onCallback(2, "未成年用户", null);
						break;
					case 2:
						callback.onCallback(3, "未知用户", null);
						break;
					default:
						break;
					}
					dialog.dismiss();
				}
			}).show();
		}
	}
	
	@Override
	protected void realNameRegister() {
		Log.d(TAG, "用户实名认证");
	}

	@Override
	public void switchAccount() {
		// Clearing the id first means orders are refused until the new login completes.
		mLtUserId = null;
		login();
	}
	
	@Override
	protected void createLtOrder(DefaultCallback callback) {
		try {
			// Reported as 11, which the base pay turns into 141.
			if (mLtUserId == null) {
				callback.onCallback(11, "请先登录", null);
			} else {
				// 构建post数据
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("userid", mLtUserId);
				// Reads the LtAppId, LtInstantId and LtReserve keys that callers put into the
				// purchase map through setCommon or pay; a missing key sends a null value.
				data.put("appId", getNorvofenInfo().get("LtAppId"));
				data.put("instantid", getNorvofenInfo().get("LtInstantId"));
				data.put("reserve", getNorvofenInfo().get("LtReserve"));
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("version", "1");
				data.put("plat_type", "norvofen");
				data.put("plat_data", jsonObject.toString());
				
				String rdata = HttpUtil.sendPost(NORVOFEN_ORDER_URL, data, "UTF-8", true);
				try {
					JSONObject rjob = new JSONObject(rdata);
					// A response without orderId throws and reports 11; an empty id also reports
					// 11.
					mLtOrderId = rjob.getString("orderId");
					Log.d(TAG, "ltUserId: " + mLtUserId);
					Log.d(TAG, "orderId: " + mLtOrderId);
					if (mLtOrderId != null && mLtOrderId.length() > 0) {
						callback.onCallback(10, "订单创建成功", null);
					} else {
						callback.onCallback(11, "订单创建失败, orderid=0", null);
					}
				} catch (Exception e) {
					callback.onCallback(11, "订单创建失败，Exception: " + e.getMessage(), null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void platformPay(final DefaultCallback callback) {
		mCallback = callback;
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					platformPay(callback);
				}
			});
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("选择返回结果：").setIcon(android.R.drawable.ic_dialog_info);

			String[] type = {"支付成功", "支付失败", "支付取消", "支付进行中"};
			builder.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choice 0 posts the payment, and choices 1 to 3 report 21, 22 and 23, which
					// the base pay maps to 141, 142 and 143.
					switch (which) {
					case 0:
						realPay(getNorvofenInfo());
						break;
					case 1:
						mCallback.onCallback(21, "支付失败", null);
						break;
					case 2:
						mCallback.onCallback(22, "支付取消", null);
						break;
					case 3:
						mCallback.onCallback(23, "支付进行中", null);
						break;
					default:
						break; 
					}
					dialog.dismiss();
				}
				
				private void realPay(final Map<String, String> norvofenInfo) {
					// 支付并进行乐堂服务器数据统计
					getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							HashMap<String, String> data = new HashMap<String, String>();
							data.put("ltuid", mLtUserId);
							data.put("ltorderid", mLtOrderId);
							data.put("money", norvofenInfo.get("MoneyAmount"));
							// A client-made platform order id built from the current time in
							// milliseconds.
							data.put("platformorder", "p" + System.currentTimeMillis());
							String rdata = HttpUtil.sendPost(NORVOFEN_CALLBACK_URL, data, "UTF-8");
							try {
								JSONObject rjob = new JSONObject(rdata);
								int status = rjob.getInt("status");
								// Status 1 reports 20, which the base pay turns into 140; other
								// statuses or a parse failure report 21.
								switch (status) {
								case 1:
									mCallback.onCallback(20, "支付成功", null);
									break;
								default:
									mCallback.onCallback(21, "支付失败", null);
									break;
								}
							} catch (Exception e) {
								mCallback.onCallback(21, "支付失败", null);
							}
						}
					});
				}
			}).show();
		}
	}

	@Override
	protected void quit(final DefaultCallback callback) {
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					quit(callback);
				}
			});
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("选择退出结果：").setIcon(android.R.drawable.ic_dialog_info);

			String[] type = { "退出成功", "退出失败", "退出取消", "自定义退出"};
			builder.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Success reports 30 and then finishes the activity; failure 31 falls into the
					// base quit's default and becomes 131.
					switch (which) {
					case 0:
						callback.onCallback(30, "退出成功", null);
						getActivity().finish();
						break;
					case 1:
						callback.onCallback(31, "退出失败", null);
						break;
					case 2:
						callback.onCallback(32, "退出取消", null);
						break;
					case 3:
						callback.onCallback(33, "自定义退出", null);
						break;
					default:
						break;
					}
					dialog.dismiss();
				}
			}).show();
			
		}
	}

	@Override
	public void showToolbar() {
		// printToast handles the thread switch and ignores empty text.
		printToast("显示工具条");
	}

	@Override
	public void hideToolbar() {
		printToast("隐藏工具条");
	}

}
