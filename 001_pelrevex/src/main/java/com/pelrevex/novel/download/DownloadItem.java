/*
 * A plain event payload with public fields; DownloadBookService posts it through its subclass
 * DownloadProgress.
 */
package com.pelrevex.novel.download;

/**
 * A chapter of a book's queue was handled: the book's id and the progress text.
 */
public class DownloadItem {
    public String bookId;
    public String message;

    public DownloadItem(String bookId, String message) {
        this.bookId = bookId;
        this.message = message;
    }
}
