/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.*), which no registry serves: the base type
 * of the requests that IWXAPI.sendReq takes. Plain own code, written from this app's callers.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    /** Names the request; set by the caller. */
    public String transaction;

    /** @return true when the request holds all that WeChat needs. */
    public abstract boolean checkArgs();

    /** Writes the request into the extras of the intent that goes to WeChat. */
    public abstract void toBundle(Bundle bundle);
}
