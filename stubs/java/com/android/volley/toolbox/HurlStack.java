// Stand-in for VolleyPlus' com.android.volley.toolbox.HurlStack (outside code no registry serves), written from the app's callers.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** HttpStack over HttpURLConnection (plain url.openConnection(), so the JVM's proxy settings apply). */
public class HurlStack implements HttpStack {

    private static final int TIMEOUT_MS = 15000;

    @Override
    public NetworkResponse performRequest(Request<?> request) throws IOException, AuthFailureError {
        URL url = new URL(request.getSendUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Both timeouts are fixed at 15 seconds here; real HurlStack takes the request's
            // timeout from its retry policy.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            byte[] body = request.getBody();
            // In this stub, methods other than POST go out as GET, without the request's headers
            // and with a fixed content type. Real HurlStack honours each method, getHeaders and
            // getBodyContentType.
            if (request.getMethod() == Request.Method.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            if (status == -1) {
                throw new IOException("No valid HTTP answer from " + url);
            }
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    data.write(buffer, 0, n);
                }
                in.close();
            }
            return new NetworkResponse(status, data.toByteArray(), headers);
        } finally {
            connection.disconnect();
        }
    }
}
