// Stand-in for VolleyPlus' com.android.volley.RetryPolicy (outside code no registry serves), written from the app's callers.
package com.android.volley;

/** A request's retry policy. The app passes none (null); requests are tried once. */
public interface RetryPolicy {
}
