/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.*), which no registry serves: the "send a
 * message to WeChat" request. Plain own code, written from this app's callers.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_SCENE = "scene";
    public static final String EXTRA_TRANSACTION = "transaction";

    public static class Req extends BaseReq {

        /** Share to one chat. */
        public static final int WXSceneSession = 0;
        /** Share to the friends' timeline (朋友圈). */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene = WXSceneSession;

        /** A request is well formed when its message holds a page URL. */
        @Override
        public boolean checkArgs() {
            return message != null && message.mediaObject != null
                    && !TextUtils.isEmpty(message.mediaObject.webpageUrl);
        }

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString(EXTRA_URL, message.mediaObject.webpageUrl);
            bundle.putString(EXTRA_TITLE, message.title);
            bundle.putString(EXTRA_DESCRIPTION, message.description);
            bundle.putInt(EXTRA_SCENE, scene);
            bundle.putString(EXTRA_TRANSACTION, transaction);
        }
    }
}
