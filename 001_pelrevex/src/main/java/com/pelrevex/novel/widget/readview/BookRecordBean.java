/*
 * Plain holder of a reading position; ReadView writes one in saveReadState and reads one back when
 * a book is opened or a record is set.
 */
package com.pelrevex.novel.widget.readview;

/**
 * Where a book was left off (table BOOK_RECORD_BEAN, keyed by bookId).
 */
public class BookRecordBean {

    public String bookId;
    /**
     * Zero-based index into ReadView's chapter list; openBook clamps it into range.
     */
    public int chapter;
    /**
     * Page index within that chapter; layout clamps it to the last page, so a value saved under
     * other text settings still lands on a valid page.
     */
    public int pagePos;
    /**
     * Title of the chapter when it was saved; positioning uses only the index.
     */
    public String chapterName;

    public BookRecordBean() {
    }

    public BookRecordBean(String bookId, int chapter, int pagePos, String chapterName) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.pagePos = pagePos;
        this.chapterName = chapterName;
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

    public int getPagePos() {
        return pagePos;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
