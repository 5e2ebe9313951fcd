// Stand-in for VolleyPlus' com.android.volley.Cache (outside code no registry serves), written from the app's callers.
package com.android.volley;

import java.util.Map;

/** A store of responses by cache key. */
public interface Cache {

    /** The entry stored under key, or null. */
    Entry get(String key);

    void put(String key, Entry entry);

    /** Called once on a worker thread before the first get or put. */
    void initialize();

    class Entry {
        public byte[] data;
        public String etag;
        /** The server's Date header, ms; 0 when absent. */
        public long serverDate;
        /** After this time (ms) the entry is not used. */
        public long ttl;
        /** After this time (ms) the entry is delivered and then refreshed from the network. */
        public long softTtl;
        public Map<String, String> responseHeaders;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return softTtl < System.currentTimeMillis();
        }
    }
}
