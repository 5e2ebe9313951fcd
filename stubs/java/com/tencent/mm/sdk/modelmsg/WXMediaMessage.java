/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.*), which no registry serves: the message
 * that carries a shared web page with its title and description. Plain own code, written from this
 * app's callers.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
