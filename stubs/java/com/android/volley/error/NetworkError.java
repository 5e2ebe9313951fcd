// Stand-in for VolleyPlus' com.android.volley.error.NetworkError (outside code no registry serves), written from the app's callers.
package com.android.volley.error;

/** An I/O failure, or an answer whose status is not 2xx. */
public class NetworkError extends VolleyError {

    public NetworkError(String message) {
        super(message);
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
