// Stand-in for VolleyPlus' com.android.volley.Network (outside code no registry serves), written from the app's callers.
package com.android.volley;

import com.android.volley.error.VolleyError;

/** Performs a request over the network. */
public interface Network {

    /** The 2xx answer; a failure as NoConnectionError, NetworkError or another VolleyError. */
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
