/*
 * Volley request that parses the response body into a JSONObject and hands it to the listener held
 * by BaseRequest.
 */
package com.ixletro.promotion.net.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends BaseRequest<JSONObject> {

    public JsonObjectRequest(int method, String url, Response.ErrorListener errorListener, Response.Listener<JSONObject> listener) {
        super(method, url, errorListener, listener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> r = null;
        try {
            // The body bytes are decoded with the charset named in the response headers, or with
            // Volley's default charset when the headers name none.
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Cache metadata comes from the response headers. An unsupported charset or invalid
            // JSON becomes a ParseError, which goes to the error listener instead.
            r = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            r = Response.error(new ParseError(e));
        } catch (JSONException je) {
            r = Response.error(new ParseError(je));
        }
        return r;
    }
}
