// Stand-in for VolleyPlus' com.android.volley.RequestTickle (outside code no registry serves), written from the app's callers.
package com.android.volley;

/** A one-request counterpart of RequestQueue over a cache and a network; the app only builds it. */
public class RequestTickle {

    private final Cache mCache;
    private final Network mNetwork;

    public RequestTickle(Cache cache, Network network) {
        mCache = cache;
        mNetwork = network;
    }
}
