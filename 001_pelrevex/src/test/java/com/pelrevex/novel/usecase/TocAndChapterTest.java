package com.pelrevex.novel.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.db.biz.RecommendBookDBManager;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.speech.ChapterCacheManager;
import com.pelrevex.novel.usecase.impl.BookTocUseCase;
import com.pelrevex.novel.usecase.impl.ChapterContentUseCase;
import com.pelrevex.novel.usecase.impl.UpdateBooksUseCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TocAndChapterTest extends ServerTestBase {
    private static final String BOOK = "5c1f00000000000000000001";

    @Test
    public void tocAndChapterTextOfABook() throws Exception {
        BookMixAToc toc = last(new BookTocUseCase(BOOK));
        assertFalse(toc.chapters.isEmpty());
        ReadChapter chapter = this.<ReadChapter>last(new ChapterContentUseCase(BOOK, toc.chapters.get(1).link, 1));
        assertFalse(chapter.chapter.body.isEmpty());
        assertEquals(1, chapter.chapter.currency);
        assertNotNull(ChapterCacheManager.getInstance().getChapterFile(BOOK, 1));
    }

    @Test
    public void shelfUpdateCheckFindsNewChapters() throws Exception {
        RecommendBook book = new RecommendBook();
        book._id = BOOK;
        book.lastChapter = "第一章";
        BookshelfRepository.getInstance().addRecommendBook(book);
        // rows the check skips: a group and a custom book the API does not know
        RecommendBookDBManager.getInstance().saveRecommendGroup("group_1", "武侠");
        RecommendBook custom = new RecommendBook();
        custom._id = "custom_http://example.com/book/1/";
        BookshelfRepository.getInstance().addRecommendBook(custom);

        List<RecommendBook> shelf = BookshelfRepository.getInstance().getRecommendBooks();
        UpdateBooksUseCase check = new UpdateBooksUseCase(shelf);
        assertEquals(0, run(check).errorCode);
        assertEquals(1, check.getUpdateResult());
        RecommendBook updated = BookshelfRepository.getInstance().getRecommendBook2(BOOK);
        assertFalse("第一章".equals(updated.lastChapter));

        UpdateBooksUseCase again = new UpdateBooksUseCase(BookshelfRepository.getInstance().getRecommendBooks());
        run(again);
        assertEquals(0, again.getUpdateResult());
    }
}
