/*
 * Walks the given shelf books one at a time, fetching each book's detail and writing the new
 * chapter data into the book when its last chapter changed, while keeping an overall result that
 * callers read once the stream has ended.
 */
package com.pelrevex.novel.usecase.impl;

import android.text.TextUtils;

import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.BookDetail;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.db.biz.RecommendBookDBManager;
import com.pelrevex.novel.usecase.base.NetworkUseCase;

import java.util.List;

import rx.Observable;

/**
 * Asks the API for each shelf book (groups, local, custom and search books are skipped) and saves
 * the latest chapter, update time and chapter count of those with new chapters.
 */
public class UpdateBooksUseCase extends NetworkUseCase<BookDetail> {
    /**
     * Books in this list are changed in place when updated, so the caller's own objects see the
     * new chapter data.
     */
    private final List<RecommendBook> books;
    /**
     * Starts at -1 and only moves to 0 or 1; once 1 it stays 1.
     */
    private int updateResult = -1;

    public UpdateBooksUseCase(List<RecommendBook> books) {
        this.books = books;
    }

    /**
     * 1 when a book has new chapters, 0 when none has, -1 when no book was checked.
     */
    public int getUpdateResult() {
        return updateResult;
    }

    @Override
    public Observable<BookDetail> createRemoteObservable() {
        // concatMap runs the detail requests one after another in list order, so updateResult is
        // never written by two at once; one failed request ends the whole stream with an error,
        // and later books go unchecked. An empty list completes with no items and leaves -1.
        return Observable.from(books)
                .filter(book -> !book.isGroup && !book.isFromSD && !book._id.startsWith("custom_")
                        && !book._id.startsWith("search_"))
                .concatMap(book -> BookApi.getInstance().getBookDetail(book._id).map(detail -> {
                    // TextUtils.equals treats two nulls as equal, so a book with no last chapter
                    // on either side counts as unchanged.
                    if (!TextUtils.equals(detail.lastChapter, book.lastChapter)) {
                        book.lastChapter = detail.lastChapter;
                        book.updated = detail.updated;
                        book.chaptersCount = detail.chaptersCount;
                        // Saved only when changed: a stored last chapter that differs from the
                        // fetched one updates three fields, saves the book and sets the result to
                        // 1.
                        RecommendBookDBManager.getInstance().saveRecommendBook(book);
                        updateResult = 1;
                    } else if (updateResult < 0) {
                        // Only a result still at -1 drops to 0, so an earlier 1 is never lost.
                        updateResult = 0;
                    }
                    // Every checked book's detail is emitted, changed or not.
                    return detail;
                }));
    }
}
