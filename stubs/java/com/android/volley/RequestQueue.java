// Stand-in for VolleyPlus' com.android.volley.RequestQueue (outside code no registry serves), written from the app's callers.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.error.VolleyError;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Runs requests on its worker threads and calls their listeners on the main thread. A cached
 * entry that is not expired is delivered first; when it needs a refresh the network answer
 * follows.
 */
public class RequestQueue {

    private final Cache mCache;
    private final Network mNetwork;
    private final Thread[] mWorkers;
    private final LinkedBlockingDeque<Request<?>> mWaiting = new LinkedBlockingDeque<Request<?>>();
    private final Set<Request<?>> mCurrent = new HashSet<Request<?>>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mCacheReady;

    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        mCache = cache;
        mNetwork = network;
        mWorkers = new Thread[threadPoolSize];
    }

    public void start() {
        stop();
        for (int i = 0; i < mWorkers.length; i++) {
            mWorkers[i] = new Thread("Volley-" + i) {
                @Override
                public void run() {
                    while (true) {
                        Request<?> request;
                        try {
                            request = mWaiting.take();
                        } catch (InterruptedException e) {
                            return;
                        }
                        if (isInterrupted()) {
                            // stopped while taking it: it waits for the next start
                            mWaiting.addFirst(request);
                            return;
                        }
                        dispatch(request);
                    }
                }
            };
            mWorkers[i].setDaemon(true);
            mWorkers[i].start();
        }
    }

    /** Stops the workers; requests still waiting run after the next start. */
    public void stop() {
        for (int i = 0; i < mWorkers.length; i++) {
            if (mWorkers[i] != null) {
                mWorkers[i].interrupt();
                mWorkers[i] = null;
            }
        }
    }

    /**
     * In this stub requests run in arrival order, whatever their priority, and identical cacheable
     * requests are not merged. Real Volley orders by priority, then sequence, and holds duplicates
     * of an in-flight cache key until the first one finishes.
     */
    public <T> Request<T> add(Request<T> request) {
        synchronized (mCurrent) {
            mCurrent.add(request);
        }
        mWaiting.add(request);
        return request;
    }

    /** Cancels every request of this queue whose tag is the given one. */
    public void cancelAll(Object tag) {
        // A null tag is matched like any other tag in this stub, whereas real Volley throws
        // IllegalArgumentException for it.
        synchronized (mCurrent) {
            for (Request<?> request : mCurrent) {
                if (request.getTag() == tag) {
                    request.cancel();
                }
            }
        }
    }

    private <T> void dispatch(final Request<T> request) {
        try {
            if (request.isCanceled()) {
                return;
            }
            Cache.Entry entry = null;
            if (request.shouldCache()) {
                synchronized (this) {
                    if (!mCacheReady) {
                        mCache.initialize();
                        mCacheReady = true;
                    }
                }
                entry = mCache.get(request.getCacheKey());
            }
            if (entry != null && !entry.isExpired()) {
                Response<T> cached = request.parseNetworkResponse(
                        new NetworkResponse(200, entry.data, entry.responseHeaders));
                deliver(request, cached);
                if (!entry.refreshNeeded()) {
                    return;
                }
            }
            // A single attempt is made in this stub. Real Volley retries under the request's
            // RetryPolicy and sends the cached entry's ETag so that a 304 answer can reuse the
            // entry.
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            Response<T> response = request.parseNetworkResponse(networkResponse);
            if (response.isSuccess() && request.shouldCache() && response.cacheEntry != null) {
                mCache.put(request.getCacheKey(), response.cacheEntry);
            }
            deliver(request, response);
        } catch (VolleyError e) {
            deliver(request, Response.<T>error(e));
        } catch (Exception e) {
            deliver(request, Response.<T>error(new VolleyError(e)));
        } finally {
            // after the delivery posted above, so that cancelAll still reaches an undelivered answer
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mCurrent) {
                        mCurrent.remove(request);
                    }
                }
            });
            if (VolleyLog.DEBUG) {
                Log.d("Volley", "done " + request.getUrl() + (request.isCanceled() ? " (cancelled)" : ""));
            }
        }
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }
}
