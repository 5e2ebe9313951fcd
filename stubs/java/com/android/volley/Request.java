// Stand-in for VolleyPlus' com.android.volley.Request (outside code no registry serves), written from the app's callers.
package com.android.volley;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request: a GET sends {@link #getParams()} in its query string, a POST as a form body.
 * The response is parsed on a worker thread and delivered on the main thread.
 */
public abstract class Request<T> {

    public enum Priority {
        NORMAL
    }

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int mMethod;
    private final String mUrl;
    private final Priority mPriority;
    private final Response.ErrorListener mErrorListener;
    private final RetryPolicy mRetryPolicy;
    private Object mTag;
    private boolean mShouldCache = true;
    private Map<String, String> mParams;
    private volatile boolean mCanceled;
    private String mSendUrl;

    public Request(int method, String url, Priority priority, Response.ErrorListener errorListener,
            RetryPolicy retryPolicy) {
        mMethod = method;
        mUrl = url;
        mPriority = priority;
        mErrorListener = errorListener;
        mRetryPolicy = retryPolicy;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    /** false: the request neither reads nor writes the cache. */
    public final Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return mShouldCache;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    /** The params given to setParams, or an empty map; never null. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams != null ? mParams : new HashMap<String, String>();
    }

    /** A cancelled request delivers nothing. */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * The URL as sent: a GET carries getParams() in its query string, after '&' when the URL
     * already has a '?'. Worked out once, so the cache key and the request agree.
     */
    public synchronized String getSendUrl() throws AuthFailureError {
        if (mSendUrl == null) {
            mSendUrl = mUrl;
            if (mMethod == Method.GET) {
                String query = encodeParams(getParams());
                if (query.length() > 0) {
                    mSendUrl += (mUrl.indexOf('?') >= 0 ? "&" : "?") + query;
                }
            }
        }
        return mSendUrl;
    }

    /** A POST's form body (UTF-8), null for a GET. */
    public byte[] getBody() throws AuthFailureError {
        if (mMethod != Method.POST) {
            return null;
        }
        try {
            return encodeParams(getParams()).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public String getCacheKey() throws AuthFailureError {
        return getSendUrl();
    }

    private static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = e.getValue() != null ? e.getValue() : "";
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    /** The error listener may be null: the error is then dropped. */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
