package com.pelrevex.novel.download;

/**
 * A chapter of a book's queue was handled: url is the book id, filePath the progress text.
 */
public class DownloadItem {
    public String url;
    public String filePath;

    public DownloadItem(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }
}
