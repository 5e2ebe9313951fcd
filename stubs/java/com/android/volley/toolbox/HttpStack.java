// Stand-in for VolleyPlus' com.android.volley.toolbox.HttpStack (outside code no registry serves), written from the app's callers.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;

import java.io.IOException;

/** Sends one request and returns the answer whatever its status. */
public interface HttpStack {

    NetworkResponse performRequest(Request<?> request) throws IOException, AuthFailureError;
}
