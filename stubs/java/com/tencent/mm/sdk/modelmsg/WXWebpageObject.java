/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.*), which no registry serves: a web page to
 * share. Plain own code, written from this app's callers.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
