package com.pelrevex.novel.download;

/**
 * The reader's message event; being a DownloadTaskInfo, each post also reaches DownloadTaskInfo
 * listeners. selected: the reader hides the text again after a while.
 */
public class DownloadMessage extends DownloadTaskInfo {
    public boolean selected;

    public DownloadMessage(String url, String filePath, boolean selected) {
        super(url, filePath);
        this.selected = selected;
    }
}
