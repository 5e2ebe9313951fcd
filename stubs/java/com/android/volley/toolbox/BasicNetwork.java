// Stand-in for VolleyPlus' com.android.volley.toolbox.BasicNetwork (outside code no registry serves), written from the app's callers.
package com.android.volley.toolbox;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

/** Network over an HttpStack: maps failures to Volley errors. */
public class BasicNetwork implements Network {

    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        NetworkResponse response;
        try {
            response = mHttpStack.performRequest(request);
        } catch (ConnectException | NoRouteToHostException | UnknownHostException e) {
            throw new NoConnectionError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        }
        // Any non-2xx status becomes NetworkError in this stub. Real BasicNetwork accepts 304 as
        // not modified and gives AuthFailureError for 401 or 403.
        if (response.statusCode < 200 || response.statusCode > 299) {
            throw new NetworkError("HTTP " + response.statusCode + " from " + request.getUrl());
        }
        return response;
    }
}
