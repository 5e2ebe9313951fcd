/*
 * Event carrying a gift id and a package name; both public fields start at 0 and null until the
 * constructor assigns them.
 */
package com.ixletro.promotion.event;

public class GiftCodeGetBtnStateChangeEvent {

    public long giftId = 0;
    public String packageName = null;

    public GiftCodeGetBtnStateChangeEvent(long giftId, String pkgName) {
        this.giftId = giftId;
        this.packageName = pkgName;
    }
}
