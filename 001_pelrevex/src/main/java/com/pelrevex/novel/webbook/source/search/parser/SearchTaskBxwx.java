/*
 * Searches any biquge-style site through its search.php page. Each result table row becomes a
 * SearchBookBean, read by cell position: name and link, newest chapter, author, kind. The base
 * SearchTask adds the tag and origin afterwards.
 */
package com.pelrevex.novel.webbook.source.search.parser;

import com.pelrevex.novel.webbook.model.SearchBookListBean;
import com.pelrevex.novel.webbook.source.SearchTask;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of the biquge-style sites: a result table, one "nr" row a book with its name, newest
 * chapter, author and kind.
 */
public class SearchTaskBxwx extends SearchTask {

    public SearchTaskBxwx(String site, String name, String author, int page) {
        super(site, name, author, page);
    }

    @Override
    protected String getSearchUrl() {
        // page counts from 0 but the site counts from 1, so page 0 asks for "&page=1".
        return root() + "/modules/article/search.php?searchkey=" + encodedName() + "&page=" + (page + 1);
    }

    @Override
    protected List<SearchBookListBean.SearchBookBean> parseBooks(Document document) {
        List<SearchBookListBean.SearchBookBean> books = new ArrayList<>();
        // Result rows are picked by the id "nr", which every result row carries; the header row
        // lacks it.
        for (Element row : document.select("tr#nr")) {
            SearchBookListBean.SearchBookBean book = new SearchBookListBean.SearchBookBean();
            book.name = row.child(0).text();
            // The book's URL comes from the first link in the name cell.
            book.noteUrl = row.child(0).select("a").first().absUrl("href");
            book.lastChapter = row.child(1).text();
            book.author = row.child(2).text();
            book.kind = row.child(3).text();
            // The result table has no cover or description, so both are set to empty strings
            // instead of left null.
            book.coverUrl = "";
            book.desc = "";
            books.add(book);
        }
        return books;
    }
}
