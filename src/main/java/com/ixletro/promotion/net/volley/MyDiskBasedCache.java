/*
 * Volley disk cache whose lookups wrap each stored entry, so the cached body is served at once and
 * the request is still sent to the network. On a miss, get returns null and the request goes
 * straight to the network.
 */
package com.ixletro.promotion.net.volley;

import com.android.volley.Cache;
import com.android.volley.cache.DiskBasedCache;

import java.io.File;

public class MyDiskBasedCache extends DiskBasedCache {

    public MyDiskBasedCache(File rootDirectory) {
        super(rootDirectory);
    }

    public MyDiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }

    @Override
    public Entry get(String key) {
        Entry e = super.get(key);
        if (e == null) {
            return null;
        }
        return new EntryWrapper(e);
    }

    /** Cache entry that never expires but always asks for a refresh. */
    public static class EntryWrapper extends Entry {
        /**
         * Copies the stored data, etag, server date, both TTLs and headers, so the wrapper differs
         * only in its expiry checks.
         */
        public EntryWrapper(Entry entry) {
            super();
            data = entry.data;
            etag = entry.etag;
            serverDate = entry.serverDate;
            ttl = entry.ttl;
            softTtl = entry.softTtl;
            responseHeaders = entry.responseHeaders;
        }

        /**
         * Because the entry never counts as expired, the cached body is delivered right away.
         * Because refreshNeeded returns true, Volley also sends the request to the network, so the
         * listener can be called twice for one request.
         */
        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public boolean refreshNeeded() {
            return true;
        }
    }
}
