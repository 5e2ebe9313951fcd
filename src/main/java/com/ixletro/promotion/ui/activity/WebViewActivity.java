/*
 * Shows a web page in an HTML5WebView under a title bar, taking the title and URL from intent
 * extras, and lets the page share a link to WeChat through a JavaScript bridge named
 * "JSInterface". handleIntent rebuilds the layout and a fresh web view each time it runs, from
 * onCreate and again from onNewIntent after setIntent, so getIntent returns the new extras. The
 * bridge's shareweixin checks that the WeChat package is installed, then calls the static sendUrl,
 * which builds a webpage message and sends it to a chat or the timeline.
 */
package com.ixletro.promotion.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.ixletro.promotion.R;
import com.ixletro.promotion.ui.widget.HTML5WebView;
import com.ixletro.promotion.util.Log;
import com.ixletro.promotion.util.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WebViewActivity extends BaseActivity
{
    /**
     * Intent extra keys read by handleIntent for the title text and the page to load.
     */
    public final static String KEY_TITLE = "key_title";

    public final static String KEY_URL = "key_url";

    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    String url;

    HTML5WebView webView;

    View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy so its resources are freed while the
        // activity still exists.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent must come first, because handleIntent reads its extras through getIntent.
        setIntent(intent);
        handleIntent();
    }

    /**
     * The whole setup sits in one try block, so any failure only prints a stack trace.
     */
    private void handleIntent() {
        try {
            setContentView(R.layout.webview_layout);
            String title = getIntent().getStringExtra(KEY_TITLE);

            // An empty, null or literal "null" title becomes a single space.
            if (TextUtils.isEmpty(title) || title.equals("null")) {
                title = " ";
            }
            TextView textView = (TextView) findViewById(R.id.activity_title);
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
            findViewById(R.id.title_bar_main_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops any load in progress before closing the activity.
                    try {
                        webView.stopLoading();
                        webView = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            });
            // The web view from an earlier intent is destroyed before its replacement is created.
            if (webView != null) webView.destroy();
            webView = new HTML5WebView(this);
            // Page scripts reach the bridge under this name, for example
            // JSInterface.shareweixin(...).
            webView.addJavascriptInterface(new JavaScriptInterface(), "JSInterface");
            ViewGroup container = (ViewGroup) findViewById(R.id.fragment_container);
            container.addView(webView.getLayout());
            // The loading indicator is raised above the newly added web view and starts hidden.
            progressView = findViewById(R.id.etl_loading_progressbar);
            progressView.bringToFront();
            progressView.setVisibility(View.GONE);
            String url = getIntent().getStringExtra(KEY_URL);
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent for an empty or null url; appending "" turns a null title or desc into the
     * text "null", and friendCircle chooses the timeline over a chat. Any exception is only
     * printed.
     */
    public static void sendUrl(Context context, String url, String title, String desc, boolean friendCircle) {
        try {
            if (!TextUtils.isEmpty(url)) {

                final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                api.registerApp("YOUR_WECHAT_APP_ID");
                // 初始化一个WXWebpageObject对象
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url + "";
                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title + "";
                msg.description = desc + "";
                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // transaction字段用于唯一标识一个请求
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = friendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                // 调用api接口发送数据到微信
                api.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags the request with its type followed by the current time in milliseconds, e.g. "webpage"
     * plus the millis; a null type gives just the millis.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * A non-static inner class, so the bridge can call the activity's getLogTag, getString and
     * context.
     */
    public class JavaScriptInterface {

        /**
         * Only methods with this annotation are reachable from page scripts on API 17 and later.
         */
        @JavascriptInterface
        // 由前端 h5页面调用 分享微信
        public void shareweixin(String url, String title, String desc, boolean circle) {// circle为true时分享到朋友圈
            Log.d(getLogTag(), "");
            // When WeChat is not installed a toast appears instead of sharing.
            boolean installed = Utils.isAppInstall(getApplicationContext(), WECHAT_PACKAGE_NAME);
            if (installed) {
                sendUrl(WebViewActivity.this, url, title, desc, circle);
            } else {
                Utils.showText(getApplicationContext(), getString(R.string.toast_wechat_not_install));
            }
        }
    }
}
