// Stand-in for VolleyPlus' com.android.volley.VolleyLog (outside code no registry serves), written from the app's callers.
package com.android.volley;

/** DEBUG true: the request queue logs each request it finishes (tag "Volley"). */
public class VolleyLog {

    public static boolean DEBUG = false;
}
