/*
 * Abstract Volley request that keeps an optional success listener and adds a fixed set of device
 * and app values to every request's form parameters. Subclasses implement only
 * parseNetworkResponse; Volley then passes the parsed value to deliverResponse, which forwards it
 * to the listener when one was given. getParams rebuilds the shared values from Const.ROOT_CONTEXT
 * on each call and merges them with whatever the superclass returns.
 */
package com.ixletro.promotion.net.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.error.AuthFailureError;
import com.ixletro.promotion.constant.Const;
import com.ixletro.promotion.util.DataUtils;
import com.ixletro.promotion.util.Utils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> extends Request<T> {

    /**
     * This is null when the listener-less constructor is used, and deliverResponse then drops the
     * parsed result.
     */
    protected Response.Listener<T> mListener = null;

    public BaseRequest(int method, String url, Priority priority, Response.ErrorListener errorListener, RetryPolicy retryPolicy,
            Response.Listener<T> listener) {
        super(method, url, priority, errorListener, retryPolicy);
        this.mListener = listener;
    }

    public BaseRequest(int method, String url, Response.ErrorListener errorListener, Response.Listener<T> listener) {
        // Uses normal priority and passes a null retry policy straight to the superclass.
        this(method, url, Priority.NORMAL, errorListener, null, listener);
    }

    public BaseRequest(int method, String url, Priority priority, Response.ErrorListener errorListener, RetryPolicy retryPolicy) {
        this(method, url, priority, errorListener, retryPolicy, null);
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> baseParams = getBaseParams(Const.ROOT_CONTEXT);
        Map<String, String> params = super.getParams();

        // If the superclass map is empty, the shared map replaces it. Otherwise putAll copies into
        // the superclass map, so a shared key such as country overwrites any value already there.
        if (params.isEmpty()) {
            params = baseParams;
        } else {
            params.putAll(baseParams);
        }
        return params;
    }

    private Map<String, String> getBaseParams(Context ctx) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("country", Utils.getCountry(ctx));
        params.put("language", Utils.getLanguage(ctx));

        String brand = Utils.getManufacturer();
        params.put("manufacture", brand);

        String model = Utils.getPhoneModel();
        params.put("model", model);

        String simOperator = Utils.getSimOperator(ctx);
        params.put("operator", simOperator);

        String imei = Utils.getIMEI(ctx);
        params.put("imei", imei);

        String imsi = Utils.getIMSI(ctx);
        params.put("imsi", imsi);

        String androidId = Utils.getAndroidId(ctx);
        params.put("android_id", androidId);

        String androidVersion = Utils.getOsVersion();
        params.put("android_version", androidVersion);

        String screenResolution = Utils.getScreenResolution(ctx);
        params.put("screen_type", screenResolution);

        String deviceUUID = Utils.getDeviceUUID(ctx);
        params.put("uuid", deviceUUID);

        // Numeric values become strings through concatenation, so a version code of 12 is sent as
        // "12".
        params.put("ver_code", Utils.getVersionCode(ctx) + "");

        // The value is "1" when the package com.android.vending is installed and "0" otherwise.
        boolean hasGooglePlay = Utils.isAppInstall(ctx, "com.android.vending");
        if (hasGooglePlay) {
            params.put("has_google_market", "1");
        } else {
            params.put("has_google_market", "0");
        }

        String time = DataUtils.getLastUpdateTime(ctx) + "";
        params.put("templateUpdateTime", time);
        params.put("channelId", Utils.getChannelId(ctx) + "");
        return params;
    }
}
