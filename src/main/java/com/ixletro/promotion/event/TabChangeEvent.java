/*
 * Event carrying one integer index, set when constructed.
 */
package com.ixletro.promotion.event;

public class TabChangeEvent {

    public int index;

    public TabChangeEvent(int index) {
        this.index = index;
    }
}
