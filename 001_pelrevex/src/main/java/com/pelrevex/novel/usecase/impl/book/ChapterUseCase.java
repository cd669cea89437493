/*
 * Downloads a custom book's chapter page with Jsoup, picks the element whose own non-blank text
 * lines add up longest, and wraps that text with the page title in a ReadChapter that is saved
 * through ChapterCacheManager before it is emitted.
 */
package com.pelrevex.novel.usecase.impl.book;

import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.speech.ChapterCacheManager;
import com.pelrevex.novel.usecase.base.NetworkUseCase;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

import rx.Observable;

/**
 * A chapter of a custom book: the text lines of the page element holding the most text. Emits a
 * bare ReadChapter whose currency is the chapter number, after saving its text.
 */
public class ChapterUseCase extends NetworkUseCase<ReadChapter> {
    private final String bookId;
    private final String chapterUrl;
    private final int chapterNum;

    public ChapterUseCase(String bookId, String chapterUrl, int chapterNum) {
        this.bookId = bookId;
        this.chapterUrl = chapterUrl;
        this.chapterNum = chapterNum;
    }

    @Override
    public Observable<ReadChapter> createRemoteObservable() {
        // The blocking fetch runs at subscription; a network or parse failure reaches onError, and
        // nothing is saved.
        return Observable.fromCallable(() -> {
            Document doc = Jsoup.connect(chapterUrl).get();
            String body = "";
            // getAllElements holds body itself and every descendant, in document order.
            for (Element element : doc.body().getAllElements()) {
                StringBuilder text = new StringBuilder();
                // textNodes holds only the element's direct text, so a parent gets no credit for
                // its children's text; when a chapter is split across many p children, each p is
                // scored alone.
                for (TextNode node : element.textNodes()) {
                    if (!node.text().trim().isEmpty()) {
                        // Each kept line is trimmed and ends in a newline, so those newlines count
                        // toward the length.
                        text.append(node.text().trim()).append('\n');
                    }
                }
                // Strict greater-than keeps the first element on a tie; a page with no text leaves
                // the body empty.
                if (text.length() > body.length()) {
                    body = text.toString();
                }
            }
            ReadChapter readChapter = new ReadChapter();
            readChapter.chapter = new ReadChapter.Chapter();
            readChapter.chapter.title = doc.title();
            readChapter.chapter.body = body;
            // Set before saving, so the stored and the emitted chapter agree.
            readChapter.chapter.currency = chapterNum;
            ChapterCacheManager.getInstance().saveChapter(bookId, chapterNum, readChapter.chapter);
            return readChapter;
        });
    }
}
