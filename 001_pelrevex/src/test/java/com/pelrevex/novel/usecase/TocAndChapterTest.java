/*
 * Covers the reading data path against the stub server: a book's table of contents and one
 * chapter's text through the use cases; the same for a custom site link through
 * BookContentLoader's callbacks; and the shelf update check that compares stored last chapters
 * with the server. A chapter load is expected to leave a cached chapter file behind. The update
 * check is expected to count only books whose last chapter changed and to skip rows the API cannot
 * answer.
 */
package com.pelrevex.novel.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.db.biz.RecommendBookDBManager;
import com.pelrevex.novel.speech.BookContentLoader;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.speech.ChapterCacheManager;
import com.pelrevex.novel.usecase.impl.BookTocUseCase;
import com.pelrevex.novel.usecase.impl.ChapterContentUseCase;
import com.pelrevex.novel.usecase.impl.UpdateBooksUseCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TocAndChapterTest extends ServerTestBase {
    private static final String BOOK = "5c1f00000000000000000001";

    @Test
    public void tocAndChapterTextOfABook() throws Exception {
        BookMixAToc toc = last(new BookTocUseCase(BOOK));
        assertFalse(toc.chapters.isEmpty());
        // Chapter 1's link comes from the table of contents just loaded, and the 1 passed as the
        // chapter index comes back as currency.
        ReadChapter chapter = this.<ReadChapter>last(new ChapterContentUseCase(BOOK, toc.chapters.get(1).link, 1));
        assertFalse(chapter.chapter.body.isEmpty());
        assertEquals(1, chapter.chapter.currency);
        // The loaded text is cached under the book id and chapter index.
        assertNotNull(ChapterCacheManager.getInstance().getChapterFile(BOOK, 1));
    }

    @Test
    public void customLinkTocAndChapter() throws Exception {
        String link = "http://www.23us.so/files/article/html/1/index.html";
        List<BookMixAToc> tocs = new ArrayList<>();
        // One flag per load, so the chapter wait cannot be satisfied by the table-of-contents load
        // finishing.
        boolean[] done = new boolean[2];
        BookContentLoader.getInstance().loadToc(link, new BookContentLoader.TocLoadCallback() {
            public void onTocLoadFailed() {
            }

            public void onTocLoaded(BookMixAToc toc) {
                tocs.add(toc);
            }

            public void onTocLoadCompleted() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        BookMixAToc.Chapter first = tocs.get(0).chapters.get(0);
        assertEquals("第一章 残剑", first.title);

        List<ReadChapter> chapters = new ArrayList<>();
        // A custom book's id is "custom_" plus its link, and the chapter file is cached under that
        // id.
        BookContentLoader.getInstance().loadChapter("custom_" + link, first.link, 0,
                new BookContentLoader.ChapterLoadCallback() {
                    public void onLoadFailed() {
                    }

                    public void onChapterLoaded(ReadChapter chapter) {
                        chapters.add(chapter);
                    }

                    public void onLoadCompleted() {
                        done[1] = true;
                    }
                });
        await(() -> done[1]);
        assertTrue(chapters.get(0).chapter.body.startsWith("山门外大雪纷飞"));
        assertNotNull(ChapterCacheManager.getInstance().getChapterFile("custom_" + link, 0));
    }

    @Test
    public void shelfUpdateCheckFindsNewChapters() throws Exception {
        RecommendBook book = new RecommendBook();
        book._id = BOOK;
        // An old last chapter guarantees that the server's latest chapter differs, so the check
        // has an update to find.
        book.lastChapter = "第一章";
        BookshelfRepository.getInstance().addRecommendBook(book);
        // rows the check skips: a group and a custom book the API does not know
        RecommendBookDBManager.getInstance().saveRecommendGroup("group_1", "武侠");
        RecommendBook custom = new RecommendBook();
        custom._id = "custom_http://example.com/book/1/";
        BookshelfRepository.getInstance().addRecommendBook(custom);

        List<RecommendBook> shelf = BookshelfRepository.getInstance().getRecommendBooks();
        UpdateBooksUseCase check = new UpdateBooksUseCase(shelf);
        // An errorCode of 0 means onError never ran, even with the group row and the custom book
        // on the shelf. Of the three rows, only the API book counts, which gives 1.
        assertEquals(0, run(check).errorCode);
        assertEquals(1, check.getUpdateResult());
        RecommendBook updated = BookshelfRepository.getInstance().getRecommendBook(BOOK);
        assertFalse("第一章".equals(updated.lastChapter));

        // The shelf is read again so the check sees the last chapter stored by the first run;
        // since it now matches the server, the count is 0.
        UpdateBooksUseCase again = new UpdateBooksUseCase(BookshelfRepository.getInstance().getRecommendBooks());
        run(again);
        assertEquals(0, again.getUpdateResult());
    }
}
