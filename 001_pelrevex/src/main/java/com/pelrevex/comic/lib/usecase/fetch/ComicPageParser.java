/*
 * Shared by the list-style requests. Each matched li.comic-item becomes one ComicItemBean, in page
 * order, and a page with no matches gives an empty list.
 */
package com.pelrevex.comic.lib.usecase.fetch;

import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the comic items (li.comic-item) of a list, rank, update or search page.
 */
class ComicPageParser {

    static List<ComicItemBean> parse(String html) {
        List<ComicItemBean> beans = new ArrayList<>();
        for (Element item : Jsoup.parse(html).select("li.comic-item")) {
            ComicItemBean bean = new ComicItemBean();
            // Each selector runs only within its item, and a missing element leaves that field
            // empty. For example, an item without a.recent gets an empty recentTitle and an empty
            // recentLinkUrl.
            bean.imageUrl = item.select("mip-img").attr("src");
            bean.title = item.select("a.title").text();
            bean.linkUrl = item.select("a.title").attr("href");
            bean.author = item.select(".author").text();
            bean.type = item.select(".type").text();
            bean.updateTime = item.select(".update").text();
            bean.recentTitle = item.select("a.recent").text();
            bean.recentLinkUrl = item.select("a.recent").attr("href");
            beans.add(bean);
        }
        return beans;
    }
}
