/*
 * Drives WebViewActivity under Robolectric through an intent that carries a title and a fixed URL.
 * The main test checks several things in turn: the title bar, that the embedded WebView loaded
 * that URL with JavaScript on, and that the page's "JSInterface" bridge refuses a WeChat share
 * with a toast until the WeChat package is installed, then starts a share intent. It ends by
 * checking that the back button finishes the activity. The second test checks what the title bar
 * shows for the text "null".
 */
package com.ixletro.promotion.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixletro.promotion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private WebViewActivity open(String title) {
        Intent intent = new Intent(app, WebViewActivity.class)
                .putExtra(WebViewActivity.KEY_TITLE, title)
                .putExtra(WebViewActivity.KEY_URL, "http://promo.example/event.html");
        // setup() takes the activity through create, start and resume, so the layout and the
        // WebView exist and the page load has been requested before any assertion runs.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsTitleLoadsPageAndSharesToWechatOnlyWhenInstalled() {
        WebViewActivity activity = open("双旦活动");
        assertEquals("双旦活动", ((TextView) activity.findViewById(R.id.activity_title)).getText().toString());
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.fragment_container);
        // Expects the WebView as the first child of the first child of the fragment container; if
        // that nesting changes, this cast fails.
        WebView webView = (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals("http://promo.example/event.html", shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        WebViewActivity.JavaScriptInterface js =
                (WebViewActivity.JavaScriptInterface) shadowWebView.getJavascriptInterface("JSInterface");
        js.shareweixin("http://promo.example/share.html", "标题", "描述", true);
        assertEquals(app.getString(R.string.toast_wechat_not_install), ShadowToast.getTextOfLatestToast());
        // With WeChat absent, the share call must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WebViewActivity.WECHAT_PACKAGE_NAME;
        // Registering the package with the shadow package manager is what turns the same call from
        // a toast into a started share intent.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        js.shareweixin("http://promo.example/share.html", "标题", "描述", true);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("http://promo.example/share.html", share.getStringExtra("url"));
        assertEquals("标题", share.getStringExtra("title"));
        assertEquals(1, share.getIntExtra("scene", -1)); // circle → 朋友圈

        activity.findViewById(R.id.title_bar_main_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingTitleShowsBlank() {
        // The title passed is the four-letter text "null", not a null reference; the activity is
        // expected to show a single space for it.
        assertEquals(" ", ((TextView) open("null").findViewById(R.id.activity_title)).getText().toString());
    }
}
