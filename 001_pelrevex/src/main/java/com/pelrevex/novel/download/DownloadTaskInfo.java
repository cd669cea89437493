package com.pelrevex.novel.download;

/**
 * A book's queue ended (done, paused or exported): url is the book id, filePath the message text.
 */
public class DownloadTaskInfo {
    public String url;
    public String filePath;

    public DownloadTaskInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }
}
