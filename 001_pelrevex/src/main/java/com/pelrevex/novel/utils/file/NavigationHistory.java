/*
 * A last-in, first-out stack of browser states kept in an ArrayDeque.
 */
package com.pelrevex.novel.utils.file;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The folders visited in the file browser, newest on top, so Back can return through them.
 */
public class NavigationHistory {

    private final Deque<HistoryEntry> entries = new ArrayDeque<>();

    public void push(HistoryEntry entry) {
        // ArrayDeque does not accept null, so push(null) throws NullPointerException.
        entries.push(entry);
    }

    /** The newest entry, left on the stack; null when empty. */
    public HistoryEntry peek() {
        return entries.peek();
    }

    /** The newest entry, taken off the stack; null when empty. */
    public HistoryEntry pop() {
        return entries.poll();
    }

    /** One visited folder: its path, the files shown and how far the list was scrolled. */
    public static class HistoryEntry {
        public String path;
        public List<File> files;
        /**
         * Lets Back restore the list position when it returns to this folder.
         */
        public int scrollOffset;
    }
}
