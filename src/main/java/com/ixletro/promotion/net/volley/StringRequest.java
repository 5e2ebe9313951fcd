package com.ixletro.promotion.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * Request whose answer is the body as a string, decoded with the charset of the response headers.
 */
public class StringRequest extends BaseRequest<String> {

    public StringRequest(int method, String url, Response.ErrorListener errorListener, Response.Listener<String> listener) {
        super(method, url, errorListener, listener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
}
