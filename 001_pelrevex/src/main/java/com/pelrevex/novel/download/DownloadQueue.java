/*
 * DownloadBookService reads the range and moves position through it. It sets isStartDownload while
 * the queue runs, isFinish once the range is done, and isCancel while the queue is paused.
 */
package com.pelrevex.novel.download;

import com.pelrevex.novel.widget.readview.Chapter;

import java.util.List;

/**
 * The chapters [start, end] of a book to cache, indexes 0-based as in the book's chapter list; end
 * is cut to the list's last chapter (field end then holds the index after it). With exportTxt the whole range is then written to one TXT file.
 */
public class DownloadQueue {
    public String bookId;
    public String title;
    public List<Chapter> chapters;
    public int start;
    public int end;
    public boolean exportTxt;
    /**
     * toggle and position are package-private, so only classes in this package set them.
     */
    boolean toggle;
    /** The next chapter to handle. */
    int position;

    public boolean isStartDownload;
    public boolean isFinish;
    public boolean isCancel;

    public DownloadQueue(String bookId, List<Chapter> chapters, int start, int end) {
        this(bookId, null, chapters, start, end, false);
    }

    public DownloadQueue(String bookId, String title, List<Chapter> chapters, int start, int end, boolean exportTxt) {
        this.bookId = bookId;
        this.title = title;
        this.chapters = chapters;
        this.start = start;
        // Example with 50 chapters: end 9 becomes 10, end 49 becomes 50, and end 80 is cut to 50.
        this.end = Math.min(end + 1, chapters.size());
        this.exportTxt = exportTxt;
    }

    /**
     * With toggle true, queuing this pauses the book's queue, or resumes it when paused.
     */
    public DownloadQueue(String bookId, boolean toggle) {
        // Leaves chapters null and start and end at 0; with toggle true, addToQueue reads only
        // bookId.
        this.bookId = bookId;
        this.toggle = toggle;
    }
}
