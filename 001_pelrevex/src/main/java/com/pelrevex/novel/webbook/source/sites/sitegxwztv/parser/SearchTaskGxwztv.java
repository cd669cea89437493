/*
 * Searches gxwztv: builds its search.htm URL and turns each item of the "search-result" list into
 * a SearchBookBean. This is the only one of these parsers that also fills cover, description and
 * newest chapter from the result page.
 */
package com.pelrevex.novel.webbook.source.sites.sitegxwztv.parser;

import com.pelrevex.novel.webbook.model.SearchBookListBean;
import com.pelrevex.novel.webbook.source.SearchTask;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of gxwztv: a "search-result" list, one item a book with cover, name, author, kind, newest
 * chapter and introduction.
 */
public class SearchTaskGxwztv extends SearchTask {

    public SearchTaskGxwztv(String name, String author, int page) {
        super("https://www.gxwztv.com", name, author, page);
    }

    @Override
    protected String getSearchUrl() {
        // The site names its keyword "keyword" and its page "pn", counting from 1, so page 0 asks
        // for "&pn=1".
        return root() + "/search.htm?keyword=" + encodedName() + "&pn=" + (page + 1);
    }

    @Override
    protected List<SearchBookListBean.SearchBookBean> parseBooks(Document document) {
        List<SearchBookListBean.SearchBookBean> books = new ArrayList<>();
        for (Element item : document.select("ul.search-result li")) {
            SearchBookListBean.SearchBookBean book = new SearchBookListBean.SearchBookBean();
            book.name = item.select("a.book-name").text();
            // Made absolute against the search URL, so the book task gets a full link.
            book.noteUrl = item.select("a.book-name").attr("abs:href");
            book.author = item.select(".book-author").text();
            book.kind = item.select(".book-kind").text();
            book.lastChapter = item.select("a.book-last").text();
            book.desc = item.select(".book-intro").text();
            // Takes the first img of the item; empty when it has none.
            book.coverUrl = item.select("img").attr("abs:src");
            books.add(book);
        }
        return books;
    }
}
