// Stand-in for VolleyPlus' com.android.volley.NetworkResponse (outside code no registry serves), written from the app's callers.
package com.android.volley;

import java.util.Map;

/** An HTTP answer: status, body and headers (header names compared without case). */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
