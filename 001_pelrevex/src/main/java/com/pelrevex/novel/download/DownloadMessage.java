/*
 * Adds autoHide to DownloadTaskInfo's book id and text; every post in DownloadBookService passes
 * true, whether the queue is done, paused or exported.
 */
package com.pelrevex.novel.download;

/**
 * The reader's message event; being a DownloadTaskInfo, each post also reaches DownloadTaskInfo
 * listeners. autoHide: the reader hides the text again after a while.
 */
public class DownloadMessage extends DownloadTaskInfo {
    public boolean autoHide;

    public DownloadMessage(String bookId, String message, boolean autoHide) {
        super(bookId, message);
        this.autoHide = autoHide;
    }
}
