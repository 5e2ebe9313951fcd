// Stand-in for VolleyPlus' com.android.volley.toolbox.HttpHeaderParser (outside code no registry serves), written from the app's callers.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HttpHeaderParser {

    /** The charset named in Content-Type; UTF-8 when none is named (the JSON default). */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers != null ? headers.get("Content-Type") : null;
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    /**
     * The cache entry for an answer, from its Date, Cache-Control (no-store, no-cache, max-age),
     * Expires and ETag headers; null when the answer must not be stored. Without freshness
     * headers the entry is already expired.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        long now = System.currentTimeMillis();
        long serverDate = parseDate(headers.get("Date"));
        long expires = now;
        String cacheControl = headers.get("Cache-Control");
        boolean hasMaxAge = false;
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim().toLowerCase(Locale.US);
                if (token.equals("no-store") || token.equals("no-cache")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        expires = now + Long.parseLong(token.substring(8)) * 1000;
                        hasMaxAge = true;
                    } catch (NumberFormatException e) {
                        // an unreadable max-age leaves the entry expired
                    }
                }
            }
        }
        long expiresHeader = parseDate(headers.get("Expires"));
        if (!hasMaxAge && serverDate > 0 && expiresHeader >= serverDate) {
            expires = now + (expiresHeader - serverDate);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.serverDate = serverDate;
        entry.ttl = expires;
        entry.softTtl = expires;
        entry.responseHeaders = headers;
        return entry;
    }

    private static long parseDate(String value) {
        if (value == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
