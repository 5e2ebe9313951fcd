// Stand-in for VolleyPlus' com.android.volley.error.VolleyError (outside code no registry serves), written from the app's callers.
package com.android.volley.error;

/** A failed request, given to Response.ErrorListener. */
public class VolleyError extends Exception {

    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
