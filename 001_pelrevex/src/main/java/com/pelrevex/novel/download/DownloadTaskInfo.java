/*
 * A plain event payload with public, reassignable fields; DownloadMessage extends it with
 * autoHide.
 */
package com.pelrevex.novel.download;

/**
 * A book's queue ended (done, paused or exported): the book's id and the message text.
 */
public class DownloadTaskInfo {
    public String bookId;
    public String message;

    public DownloadTaskInfo(String bookId, String message) {
        this.bookId = bookId;
        this.message = message;
    }
}
