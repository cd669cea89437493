/*
 * Mutable record that ReadView.addChapter fills, one per table-of-contents entry or local-file
 * section.
 */
package com.pelrevex.novel.widget.readview;

/**
 * One chapter of the book being read. Callers use two names for the same values: title/name and
 * link/url; the renderer fills both, and getUrl falls back to link for lists built elsewhere.
 */
public class Chapter {
    public String bookId;
    /**
     * Equals the chapter's position in ReadView's list when built there.
     */
    public int index;
    public String title;
    public String name;
    public String link;
    public String url;
    public boolean isVip;
    public boolean locked;

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url != null ? url : link;
    }
}
