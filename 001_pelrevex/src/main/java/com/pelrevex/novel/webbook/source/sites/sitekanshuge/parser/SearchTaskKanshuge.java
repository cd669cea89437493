/*
 * Searches kanshuge through its search.php page. Each list item that holds a book link becomes a
 * SearchBookBean, its fields read from spans s1 to s4.
 */
package com.pelrevex.novel.webbook.source.sites.sitekanshuge.parser;

import com.pelrevex.novel.webbook.model.SearchBookListBean;
import com.pelrevex.novel.webbook.source.SearchTask;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of kanshuge: a "novelslist2" list whose first item is the header; then one item a book,
 * kind, name, newest chapter and author in spans s1 to s4.
 */
public class SearchTaskKanshuge extends SearchTask {

    public SearchTaskKanshuge(String name, String author, int page) {
        super("http://www.kanshuge.co", name, author, page);
    }

    @Override
    protected String getSearchUrl() {
        // The site counts pages from 1, so page 0 asks for "&page=1".
        return root() + "/modules/article/search.php?searchkey=" + encodedName() + "&page=" + (page + 1);
    }

    @Override
    protected List<SearchBookListBean.SearchBookBean> parseBooks(Document document) {
        List<SearchBookListBean.SearchBookBean> books = new ArrayList<>();
        // The header item has no link in ".s2", so :has(.s2 a) skips it without relying on its
        // position.
        for (Element item : document.select(".novelslist2 li:has(.s2 a)")) {
            SearchBookListBean.SearchBookBean book = new SearchBookListBean.SearchBookBean();
            book.kind = item.select(".s1").text();
            book.name = item.select(".s2 a").text();
            book.noteUrl = item.select(".s2 a").attr("abs:href");
            book.lastChapter = item.select(".s3").text();
            book.author = item.select(".s4").text();
            // The list offers no cover or description, so both are empty strings.
            book.coverUrl = "";
            book.desc = "";
            books.add(book);
        }
        return books;
    }
}
