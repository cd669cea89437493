/*
 * Searches x88dushu through its search.php page. Each "bookbox" becomes a SearchBookBean with its
 * labels stripped from the author and kind texts.
 */
package com.pelrevex.novel.webbook.source.sites.sitex88dushu.parser;

import com.pelrevex.novel.webbook.model.SearchBookListBean;
import com.pelrevex.novel.webbook.source.SearchTask;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of x88dushu: one "bookbox" a book, its author and kind behind "作者：" and "分类：" labels.
 */
public class SearchTaskX88 extends SearchTask {

    public SearchTaskX88(String name, String author, int page) {
        super("https://www.x88dushu.com", name, author, page);
    }

    @Override
    protected String getSearchUrl() {
        // The site names its keyword "q" and counts pages from 1, so page 0 asks for "&page=1".
        return root() + "/search.php?q=" + encodedName() + "&page=" + (page + 1);
    }

    @Override
    protected List<SearchBookListBean.SearchBookBean> parseBooks(Document document) {
        List<SearchBookListBean.SearchBookBean> books = new ArrayList<>();
        for (Element item : document.select("div.bookbox")) {
            SearchBookListBean.SearchBookBean book = new SearchBookListBean.SearchBookBean();
            book.name = item.select("h4 a").text();
            book.noteUrl = item.select("h4 a").attr("abs:href");
            // Strips the "作者：" and "分类：" labels, so "作者：X" becomes "X".
            book.author = item.select(".author").text().replace("作者：", "");
            book.kind = item.select(".cat").text().replace("分类：", "");
            book.lastChapter = item.select(".update a").text();
            book.desc = item.select(".intro").text();
            book.coverUrl = item.select("img").attr("abs:src");
            books.add(book);
        }
        return books;
    }
}
