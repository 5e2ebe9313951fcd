package com.ixletro.promotion.net.volley;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.RequestTickle;
import com.android.volley.misc.NetUtils;
import com.android.volley.misc.Utils;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class MyVolley {

    /** Default on-disk cache directory. */
    private static final String DEFAULT_CACHE_DIR = "volley";

    /**
     * Creates a default instance of the worker pool and calls
     * {@link RequestQueue#start()} on it.
     * 
     * @param context
     *            A {@link Context} to use for creating the cache dir.
     * @param stack
     *            An {@link HttpStack} to use for the network, or null for
     *            default.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context,
            HttpStack stack, Cache cache, int threadPoolSize) {
        // The cache directory sits under the app cache directory, which the system may clear.
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        if (stack == null) {
            // Honeycomb and later use HurlStack. Older releases fall back to HttpClientStack with
            // the app's user agent.
            if (Utils.hasHoneycomb()) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(NetUtils.getUserAgent(context)));
            }
        }

        if (cache == null) {
            // The default cache is MyDiskBasedCache, so each hit is served and then refreshed.
            cache = new MyDiskBasedCache(cacheDir);
        }

        Network network = new BasicNetwork(stack);

        RequestQueue queue = new RequestQueue(cache, network,
                threadPoolSize);
        // The returned queue is already started.
        queue.start();

        return queue;
    }

    /**
     * Creates a default instance of the worker pool and calls
     * {@link RequestQueue#start()} on it.
     * 
     * @param context
     *            A {@link Context} to use for creating the cache dir.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context) {
        // The default is four network threads.
        return newRequestQueue(context, null, null, 4);
    }

    /**
     * Creates a default instance of the worker pool and calls
     * {@link RequestQueue#start()} on it.
     * 
     * @param context
     *            A {@link Context} to use for creating the cache dir.
     * @param threadPoolSize
     *            size of the thread pool.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context,
            int threadPoolSize) {
        return newRequestQueue(context, null, null, threadPoolSize);
    }

    /**
     * Uses the same stack choice and cache directory as newRequestQueue, but builds a
     * RequestTickle. No thread pool size applies here, and a caller cannot pass its own stack or
     * cache.
     */
    public static RequestTickle newRequestTickle(Context context) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        HttpStack stack = null;
        if (Utils.hasHoneycomb()) {
            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(NetUtils.getUserAgent(context)));
        }

        Network network = new BasicNetwork(stack);
        // Each call creates a new cache object over the same directory.
        Cache cache = new MyDiskBasedCache(cacheDir);

        RequestTickle requestTickle = new RequestTickle(cache, network);

        return requestTickle;
    }
}
