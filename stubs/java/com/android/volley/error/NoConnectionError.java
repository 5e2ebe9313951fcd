// Stand-in for VolleyPlus' com.android.volley.error.NoConnectionError (outside code no registry serves), written from the app's callers.
package com.android.volley.error;

/** No connection could be made: refused, unreachable or unknown host. */
public class NoConnectionError extends NetworkError {

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
