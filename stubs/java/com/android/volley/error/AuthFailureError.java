// Stand-in for VolleyPlus' com.android.volley.error.AuthFailureError (outside code no registry serves), written from the app's callers.
package com.android.volley.error;

/** Thrown by Request.getParams when the request's credentials are missing. */
public class AuthFailureError extends VolleyError {
}
