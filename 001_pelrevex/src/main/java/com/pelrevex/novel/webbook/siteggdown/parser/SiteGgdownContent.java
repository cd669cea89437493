/*
 * Fetches one ggdown chapter page and converts it to a ReadChapter. getContent downloads the HTML
 * through SiteGgdownApi and flatMaps it into loadContent. On subscription, loadContent joins the
 * direct text nodes of the BookText element into indented lines. The chapter has an empty title
 * and carries the constructor's index as its position. It is saved through the base class's
 * saveChapter before it is emitted.
 */
package com.pelrevex.novel.webbook.siteggdown.parser;

import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.webbook.source.ChapterTask;
import com.pelrevex.novel.webbook.siteggdown.SiteGgdownApi;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.TextNode;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class SiteGgdownContent extends ChapterTask{

    public SiteGgdownContent(String bookId, String chapterUrl, int index) {
        super(bookId, "http://www.ggdown.com/", chapterUrl, index);
    }

    @Override
    public Observable<ReadChapter> getContent() {
        return SiteGgdownApi.getInstance().fetchContentPage(chapterUrl)
                .flatMap(new Func1<String, Observable<ReadChapter>>() {
                    @Override
                    public Observable<ReadChapter> call(String page) {
                        return loadContent(page);
                    }
                });
    }

    /**
     * Emits exactly one chapter, or any parse failure as an error.
     */
    private Observable<ReadChapter> loadContent(final String page) {
        return Observable.create(new Observable.OnSubscribe<ReadChapter>() {
            @Override
            public void call(Subscriber<? super ReadChapter> subscriber) {
                ReadChapter readChapter = new ReadChapter();
                ReadChapter.Chapter chapter = new ReadChapter.Chapter();
                chapter.title = "";
                // currency holds the position index passed to the constructor.
                chapter.currency = index;

                try {
                    Document document = Jsoup.parse(page);
                    // Only the direct text children of BookText are read, so text inside nested
                    // tags is dropped. A page with no such id makes getElementById return null,
                    // the next call throws, and the catch turns it into an error.
                    List<TextNode> textNodes = document.getElementById("BookText").textNodes();
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < textNodes.size(); i++) {
                        // Trimming comes first, then every non-breaking space and every ASCII
                        // space is stripped, even between words.
                        String content = textNodes.get(i).text().trim().replaceAll("\u00A0", "").replaceAll(" ", "");
                        if (content.length() > 0) {
                            // Two ideographic spaces mark the start of each paragraph.
                            builder.append("　　" + content);
                            // A line from the final node gets no break, but other kept lines do.
                            // With nodes "x", "", "y", the result is indent x, break, indent y:
                            // the empty node is skipped and "y" is at the last index.
                            if (i < textNodes.size() - 1) {
                                builder.append("\r\n");
                            }
                        }
                    }
                    chapter.cpContent = builder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    chapter.cpContent = "站点暂时不支持解析";
                    // A failed parse is reported as an error, neither saved nor shown as the text.
                    subscriber.onError(e);
                    return;
                }
                readChapter.chapter = chapter;

                // Called only after a successful parse, so only real text is saved.
                saveChapter(chapter);

                subscriber.onNext(readChapter);
                subscriber.onCompleted();
            }
        });
    }
}
