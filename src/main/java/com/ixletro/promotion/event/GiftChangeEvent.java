/*
 * Event carrying a single public code string given at construction.
 */
package com.ixletro.promotion.event;

public class GiftChangeEvent {

    public String code;

    public GiftChangeEvent(String code) {
        this.code = code;
    }
}
