/*
 * Platform adapter base class. The static factory picks the subclass named in the access_platform
 * config. The final public methods (init, login, pay, logout, quit) call abstract or overridable
 * hooks and turn the hooks' result codes into the listener's codes. Login chains platform login,
 * then Lt user login, then an adult-status query, and each step starts only from the previous
 * step's code 10. Pay merges parameters into the shared purchase map, then on a pooled thread
 * creates an Lt order and, if that succeeds, runs the platform payment. init must run first,
 * because it stores the activity, context and listener that the other methods rely on.
 */
package com.norvofen.union.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.norvofen.union.NorvofenListener;
import com.norvofen.union.common.DefaultCallback;
import com.norvofen.union.util.PropertyUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各平台接入的适配基类
 */
public abstract class NorvofenAdapter {

	protected static final String TAG = "NorvofenAdapter";
	/**
	 * Set only by init and read by subclasses through isFullScreen().
	 */
	private boolean isFullScreen = false;						// 是否全屏
	private boolean isLandScape = false;						// 是否横屏
	private Activity mActivity;									// 入参
    private Context	 mAppContext;								// App应用上下文
	private NorvofenListener mListener;							// 平台接口回调
	private String mAccessPlatform;								// 接入平台名称
	private String mLtAppId;									// 乐堂平台id
	private String mLtChannelId;								// 乐堂渠道id
	/**
	 * Shared purchase map, filled by setCommon and pay and read by subclasses through
	 * getNorvofenInfo(); a later key with the same name overwrites the earlier value, and
	 * onDestroy sets the map to null.
	 */
	private Map<String, String> mNorvofenInfo = new HashMap<String, String>();	// 角色购买参数

	/**
	 * Created on first use by getThreadPool().
	 */
	private ExecutorService mThreadPool;						// 线程池
	/**
	 * 获取相应接入平台，需配合设置access_platform使用
	 * @param context 获取平台适配类配置信息时的上下文
	 * @return 平台sdk适配类，未配置或加载失败时为null
	 */
	public static NorvofenAdapter create(Context context) {
		// An empty result means no platform is configured, and the method returns null.
		String ap = PropertyUtil.getConfig(context, "access_platform", "");
		Log.d(TAG, "access_platform: " + ap);
		if (!"".equals(ap)) {
			try {
				// Upper-cases the first letter with Locale.ROOT, so "demo" loads
				// com.norvofen.union.platform.NorvofenDemo; newInstance needs an accessible
				// no-argument constructor.
				ap = new StringBuilder(ap.substring(0, 1).toUpperCase(Locale.ROOT)).append(ap.substring(1)).toString();
				return (NorvofenAdapter) Class.forName(com.norvofen.union.platform.NorvofenAdapter.class.getPackage().getName() + ".Norvofen" + ap)
						.newInstance();
			} catch (Exception e) {
				// Any failure, such as a missing class or a class that is not an adapter, is
				// logged and falls through to return null.
				Log.e(TAG, "Exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
		return null;
	}

    /**
     * 初始化SDK
     * @param activity	activity上下文对象
     * @param listener	平台接口回调管理类
     * @param isFullScreen	程序是否设置为全屏
     * @param isLandScape	程序方向是否横屏
     */
    public final void init(final Activity activity, NorvofenListener listener,
						  boolean isFullScreen, boolean isLandScape) {
    	this.mActivity = activity;
    	// The activity must not be null, because its application context is read immediately.
    	this.mAppContext = this.mActivity.getApplicationContext();
    	this.mListener = listener;
    	this.isFullScreen = isFullScreen;
    	this.isLandScape = isLandScape;
		// These reads come after mAppContext is assigned, because getAppContext() returns that
		// field.
		mAccessPlatform = PropertyUtil.getConfig(getAppContext(), "access_platform", "");
		mLtAppId = PropertyUtil.getConfig(getAppContext(), "lt_appid", "");
		mLtChannelId = PropertyUtil.getConfig(getAppContext(), "lt_channelid", "");
    	init(new DefaultCallback() {
			@Override
			public void onCallback(int respCode, String respMsg, Object obj) {
				// Code 10 from the subclass hook becomes listener code 100 and any other code
				// becomes 101.
				switch (respCode) {
				case 10:
					listenerCallBack(100, respMsg, null);
					break;
				default:
					listenerCallBack(101, respMsg, null);
					break;
				}
			}
		});
    }

	/**
	 * 平台登入
	 */
	public final void login() {
		this.platformLogin(new DefaultCallback() {

			@Override
			public void onCallback(int respCode, String respMsg, Object obj) {
				Log.d(TAG, "platuser_login: code=" + respCode + ", info=" + respMsg);
				// Code 10 continues to the Lt user login, 11 maps to 111 and 12 maps to 112; other
				// codes reach the listener with nothing.
				switch (respCode) {
				case 10:
					successHandler();
					break;
				case 11:
					listenerCallBack(111,
							respMsg, null);
					break;
				case 12:
					// 用户取消
					listenerCallBack(112,
							respMsg, null);
					break;
				default:
					break;
				}
			}

			private void successHandler() {
				ltuserLogin(new DefaultCallback() {
					
					@Override
					public void onCallback(int respCode, String respMsg, Object obj) {
						Log.d(TAG, "ltuser_login: code=" + respCode + ", info=" + respMsg);
						switch (respCode) {
						case 10:
							// obj is the login response, which the next step treats as a
							// JSONObject holding a "content" object.
							antiAddictionHandler(obj);
							break;
						case 11:
							listenerCallBack(111,
									respMsg, null);
							break;
						case 12:
							// 用户取消
							listenerCallBack(112,
									respMsg, null);
							break;
						default:
							break;
						}
					}

					/**
					 * 成年认证
					 * @param userdata	原始login返回数据
					 */
					private void antiAddictionHandler(final Object userdata) {
						antiAddictionQuery(new DefaultCallback() {
							@Override
							public void onCallback(int respCode, String respMsg,
									Object obj) {
								int u_type = 0;
								// Codes 1 and 2 are kept as the user type; code 3 and any other
								// code become type 3 and trigger realNameRegister before the
								// listener hears of the login.
								switch (respCode) {
								case 1:	 // 成年用户
									u_type = 1;
									break;
								case 2:	 // 未成年用户
									u_type = 2;
									break;
								case 3:	 // 未知用户
									u_type = 3;
									realNameRegister();
									break;
								default: // 未知用户
									u_type = 3;
									// 游戏进行用户信息注册操作
									realNameRegister();
									break;
								}
								try {
									JSONObject userJson = (JSONObject) userdata;
									// For an adult, the listener gets code 110 with the full
									// response whose content now has "user_type":1; a response
									// without "content" throws JSONException and is reported as
									// 111.
									userJson.getJSONObject("content").put("user_type", u_type);
									listenerCallBack(110, "登录成功", userJson.toString());
								} catch (JSONException e) {
									Log.e(TAG, "登录失败：" + e.getMessage());
									listenerCallBack(111, "登录失败", null);
								}
							}
						});
					}
				});
			}
		});
	}

	protected abstract void ltuserLogin(DefaultCallback callback);

	protected abstract void platformLogin(DefaultCallback callback);

	protected abstract void init(DefaultCallback callback);

	/**
	 * 成年用户防沉迷。
	 * callback通过respCode内容可返回成年用户{@code 1}，未成年用户{@code 2}，未知用户{@code 3}
	 * @param callback
	 */
	protected void antiAddictionQuery(DefaultCallback callback) {
		// Unless a subclass overrides this, every login reports an adult user.
		callback.onCallback(1, "成年用户", null);
    }

	/**
	 * 用户实名认证接口，{@link NorvofenAdapter#login() login}中用户类型未知时调用
	 */
	protected void realNameRegister() {
		// The default only logs.
		Log.d(TAG, "用户实名认证");
    }

	/**
	 * 合并公共参数到当前角色购买信息中
	 * @param values_map 公共参数
	 */
	public void setCommon(Map<String, String> values_map) {
		// putAll keeps existing keys that values_map lacks and overwrites those it has.
		mNorvofenInfo.putAll(values_map);
		Log.d(TAG, "NorvofenInfo: " + mNorvofenInfo.toString());
	}

	/**
	 * 合并支付参数后，创建乐堂订单并进行平台支付
	 */
	public final void pay(Map<String, String> values_map) {
		// The merge happens before the task is queued, so createLtOrder already sees these values.
		mNorvofenInfo.putAll(values_map);
		Log.d(TAG, "NorvofenInfo: " + mNorvofenInfo.toString());
		// The order and payment hooks run on a pool thread, so a subclass that shows UI must
		// switch to the main thread.
		getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// 获取乐堂订单id
				createLtOrder(new DefaultCallback() {
					@Override
					public void onCallback(int respCode, String respMsg, Object obj) {
						// Order creation codes: 10 moves on to payment, 11 becomes 141 and 12
						// becomes 142.
						switch (respCode) {
						case 10:
							successHandler();
							break;
						case 11:
							listenerCallBack(141, respMsg, null);
							break;
						case 12:
							listenerCallBack(142, respMsg, null);
							break;
						default:
							break;
						}
					}

					private void successHandler() {
						// 进行相应的内购操作
						platformPay(new DefaultCallback() {
							@Override
							public void onCallback(int respCode, String respMsg, Object obj) {
								// Payment codes 20 to 23 map to 140 to 143; any other code is
								// reported as failure 141.
								switch (respCode) {
								case 20:
									listenerCallBack(140, respMsg, null);
									break;
								case 21:
									listenerCallBack(141, respMsg, null);
									break;
								case 22:
									listenerCallBack(142, respMsg, null);
									break;
								case 23:
									listenerCallBack(143, respMsg, null);
									break;
								default:
									listenerCallBack(141, respMsg, null);
									break;
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * 提供给内部调用的创建乐堂订单实现（如果渠道带有支付，保证此处返回乐堂的orderid）<br/>
	 * 可利用{@code getNorvofenInfo()}方法获取对应渠道id和当次计费点对应的价格等相关信息
	 * @param callback 回调检测状态
	 */
	protected abstract void createLtOrder(DefaultCallback callback);

	/**
	 * 平台支付
	 * @param callback 回调检测状态
	 */
	protected abstract void platformPay(DefaultCallback callback);

	/**
	 * 显示Toolbar
	 * 
	 */
	public void showToolbar() {
	}

	/**
	 * 隐藏Toolbar
	 * 
	 */
	public void hideToolbar() {
	}

	public void onResume(Activity mainActivity) {
	}

	public void onPause() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	/**
	 * onNewIntent
	 * @param intent
	 */
	public void onNewIntent(Intent intent) {}

	/**
	 * onActivityResult
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	/**
	 * 清理缓存数据
	 */
	public void onDestroy() {
		if (null != mNorvofenInfo) {
			mNorvofenInfo.clear();
			// After this, getNorvofenInfo() returns null.
			mNorvofenInfo = null;
		}
	}

	/**
	 * Union平台账号切换掉线接口
	 * 
	 */
	protected final void platformAccountSwitch(String extData) {
		Log.d(TAG, "platformAccountSwitch()");
		// extData becomes the info field and data is "{}", for example
		// {"code":120,"info":"...","data":{}}.
		listenerCallBack(120, extData, null);
	}

	/**
	 * 扩展接口
	 * @param paramString
	 * @param paramJsonString
	 */
	public void extension(String paramString, String paramJsonString) {
	}

    /**
     * 切换账号
     * 
     */
    public abstract void switchAccount();

    /**
     * 平台注销接口，作切换账号使用
     * 
     */
    public final void logout() {
    	this.logout(new DefaultCallback() {

			@Override
			public void onCallback(int respCode, String respMsg, Object obj) {
				// 10 becomes 150 and 11 becomes 151; other codes are dropped.
				switch (respCode) {
					case 10:
						listenerCallBack(150, respMsg, null);
						break;
					case 11:
						listenerCallBack(151, respMsg, null);
						break;
					default:
						break;
					}
			}
		});
    }

    
    /**
     * 平台注销接口，作切换账号使用
     * 
     * @param callback
     */
    protected void logout(DefaultCallback callback) {
		// The default reports success at once, with no platform UI.
		callback.onCallback(10, "注销成功", null);
    }
    
    /**
     * 平台退出接口，用以显示渠道/第三方退出界面
     * 
     */
    public final void quit() {
    	this.quit(new DefaultCallback() {

			@Override
			public void onCallback(int respCode, String respMsg, Object obj) {
				// 30, 32 and 33 map to 130, 132 and 133; 31 and any unknown code become 131.
				switch (respCode) {
					case 30:
						listenerCallBack(130, respMsg, null);
						break;
					case 32:
						listenerCallBack(132, respMsg, null);
						break;
					case 33:
						listenerCallBack(133, respMsg, null);
						break;
					default:
						listenerCallBack(131, respMsg, null);
						break;
					}
			}
		});
    }

    /**
     * 平台退出接口，用以显示渠道/第三方退出界面
     * 
     * @param callback
     */
    protected void quit(DefaultCallback callback) {
		// The default reports code 33, the custom exit, without showing an exit screen.
		callback.onCallback(33, "自定义退出", null);
    }

  	/**
  	 * Builds the listener's JSON string. respMsg is escaped with JSONObject.quote, but respData is
  	 * inserted as raw JSON text, so it must already be valid JSON. For example, (100, "ok", null)
  	 * gives {"code":100,"info":"ok","data":{}}. Nothing is sent when no listener is set.
  	 */
  	private void listenerCallBack(final int respCode, final String respMsg, String respData) {
  		if (mListener != null) {
			// A null or empty data value becomes an empty object, so the output stays valid JSON.
			if (respData == null || respData.equals("")) {
				respData = "{}";
			}
  			StringBuffer sb = new StringBuffer();
  			sb.append("{")
  			.append("\"code\":").append(respCode)
  			.append(",")
  			.append("\"info\":").append(JSONObject.quote(respMsg))
  			.append(",")
  			.append("\"data\":").append(respData)
  			.append("}");
  			mListener.onCallBack(sb.toString());
  		}
  	}
  	
    /**
     * 显示提示toast
     * @param toast
     */
    protected final void printToast(final String toast) {
    	if (null != mActivity) {
    		// A null or empty message shows nothing.
    		if (null == toast || "".equals(toast)) {
    			return;
    		}
    		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
    			// When called off the main thread, the method re-posts itself to the UI thread,
    			// and that second call shows the toast.
    			mActivity.runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					printToast(toast);
    				}
    			});
    		} else {
    			Toast.makeText(mActivity, toast, Toast.LENGTH_SHORT).show();
    		}
    	}
    }

    protected ExecutorService getThreadPool() {
		if (null == mThreadPool) {
			// A cached pool reuses idle threads and adds new ones as tasks need them.
			mThreadPool = Executors.newCachedThreadPool();
		}
		return mThreadPool;
	}

    /**
     * 获取入参activity
     * @return Activity
     */
	protected Activity getActivity() {
		return mActivity;
	}

    /**
     * 获取应用上下文
     * @return Application Context
     */
	protected Context getAppContext() {
		return mAppContext;
	}

    /**
     * 全屏状态获取
     * @return true is full screen
     */
	protected boolean isFullScreen() {
		return this.isFullScreen;
	}

    /**
     * 横竖屏状态获取
     * @return true is landscape
     */
	protected boolean isLandScape() {
		return this.isLandScape;
	}

    /**
     * 获取当前角色购买信息
     * @return 含角色购买信息的Map类
     */
	protected Map<String, String> getNorvofenInfo() {
		return mNorvofenInfo;
	}

	/**
	 * This and the next two getters return the config values read in init, which are empty strings
	 * when not configured.
	 */
	protected String getAccessPlatform() {
		return mAccessPlatform;
	}

	protected String getLtAppId() {
		return mLtAppId;
	}

	protected String getLtChannelId() {
		return mLtChannelId;
	}
}
