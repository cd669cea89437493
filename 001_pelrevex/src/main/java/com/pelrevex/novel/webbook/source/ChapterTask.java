/*
 * Base for per-site chapter downloads. Subclasses implement getContent, which is served as
 * createRemoteObservable, and can finish with toChapter. toChapter turns a jsoup element into
 * text, stores it through ChapterCacheManager under bookId and index, and wraps it in a
 * ReadChapter.
 */
package com.pelrevex.novel.webbook.source;

import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.speech.ChapterCacheManager;
import com.pelrevex.novel.usecase.base.NetworkUseCase;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import rx.Observable;

/**
 * The text of chapter index of a book from one site's chapter page; the chapter is saved to the
 * book's chapter cache as it arrives.
 */
public abstract class ChapterTask extends NetworkUseCase<ReadChapter> {
    protected final String bookId;
    protected final String site;
    protected String chapterUrl;
    protected int index;

    public ChapterTask(String bookId, String site, String chapterUrl, int index) {
        this.bookId = bookId;
        this.site = site;
        this.chapterUrl = chapterUrl;
        this.index = index;
    }

    public abstract Observable<ReadChapter> getContent();

    @Override
    public Observable<ReadChapter> createRemoteObservable() {
        return getContent();
    }

    protected void saveChapter(ReadChapter.Chapter chapter) {
        ChapterCacheManager.getInstance().saveChapter(bookId, index, chapter);
    }

    /**
     * The chapter made of the content's paragraphs (its text pieces and child elements, blank ones
     * left out), each indented with two full-width spaces on a line of its own; saved, then returned.
     */
    protected ReadChapter toChapter(String title, Element content) {
        StringBuilder builder = new StringBuilder();
        for (Node node : content.childNodes()) {
            // Each text node and each child element becomes one paragraph, and other nodes such as
            // comments give "". An element's text() flattens its whole subtree, so a br tag yields
            // "" and is dropped.
            String text = node instanceof TextNode ? ((TextNode) node).text()
                    : node instanceof Element ? ((Element) node).text() : "";
            // No-break spaces become ordinary spaces first because trim only strips characters up
            // to U+0020.
            text = text.replace('\u00A0', ' ').trim();
            if (text.length() > 0) {
                // "\r\n" goes only between paragraphs, so the result neither starts nor ends with
                // a line break.
                builder.append(builder.length() > 0 ? "\r\n" : "").append("　　").append(text);
            }
        }
        ReadChapter readChapter = new ReadChapter();
        readChapter.chapter = new ReadChapter.Chapter();
        readChapter.chapter.title = title;
        // currency holds this chapter's index.
        readChapter.chapter.currency = index;
        readChapter.chapter.cpContent = builder.toString();
        // The chapter is saved before it is returned, so it reaches the cache whatever the caller
        // does with the result.
        saveChapter(readChapter.chapter);
        return readChapter;
    }
}
