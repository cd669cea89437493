/*
 * Adds no fields; DownloadBookService posts one per fetched chapter, with text such as 正在缓存4/10.
 */
package com.pelrevex.novel.download;

/**
 * The reader's progress event; being a DownloadItem, each post also reaches DownloadItem listeners.
 */
public class DownloadProgress extends DownloadItem {

    public DownloadProgress(String bookId, String message) {
        super(bookId, message);
    }
}
