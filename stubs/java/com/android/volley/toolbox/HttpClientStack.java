// Stand-in for VolleyPlus' com.android.volley.toolbox.HttpClientStack (outside code no registry serves), written from the app's callers.
package com.android.volley.toolbox;

import android.net.http.AndroidHttpClient;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.IOException;

/**
 * The pre-Honeycomb HttpStack over AndroidHttpClient. MyVolley builds it only below API 11, never
 * on this host, whose AndroidHttpClient is a compile-time stand-in: a request through it fails.
 */
public class HttpClientStack implements HttpStack {

    private final AndroidHttpClient mClient;

    public HttpClientStack(AndroidHttpClient client) {
        mClient = client;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws IOException {
        throw new IOException("AndroidHttpClient is not available on this host");
    }
}
