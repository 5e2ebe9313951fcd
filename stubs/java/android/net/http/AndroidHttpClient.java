// Compile-time stand-in for android.net.http.AndroidHttpClient (removed from the Android SDK; absent from
// android-all 15). MyVolley names it only on its pre-Honeycomb branch, never taken here.
package android.net.http;

public final class AndroidHttpClient {

    private final String mUserAgent;

    private AndroidHttpClient(String userAgent) {
        mUserAgent = userAgent;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }
}
