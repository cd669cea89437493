/*
 * Holds a page title and link as plain Strings with no checks; the no-argument constructor leaves
 * both null for the setters to fill.
 */
package com.pelrevex.novel.bean.h5;

/**
 * A saved web page (table H5_ITEM), keyed by its link.
 */
public class H5Item {

    public String title;
    public String link;

    public H5Item() {
    }

    public H5Item(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
