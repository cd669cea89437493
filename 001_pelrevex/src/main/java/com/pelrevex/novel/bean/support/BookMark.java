/*
 * Four plain fields with matching accessors and no checks between them.
 */
package com.pelrevex.novel.bean.support;

/**
 * A bookmark (table BOOK_MARK): a chapter of a book and the chapter title.
 */
public class BookMark {

    /**
     * Boxed so it can be null before insert; BookMarkDao then stores the new row id here and
     * treats a null id as not yet inserted.
     */
    public Long id;
    public String bookId;
    /**
     * A primitive int, so it is always written and reads 0 until set.
     */
    public int chapter;
    public String title;

    public BookMark() {
    }

    public BookMark(Long id, String bookId, int chapter, String title) {
        this.id = id;
        this.bookId = bookId;
        this.chapter = chapter;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
