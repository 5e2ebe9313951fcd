/*
 * Event with a title and a description, plus a copy constructor that takes both string references
 * from another event.
 */
package com.ixletro.promotion.event;

public class SubjectEvent {

    public String title;

    public String description;

    public SubjectEvent(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public SubjectEvent(SubjectEvent e) {
        this.title = e.title;
        this.description = e.description;
    }
}
