/*
 * Holds parsed search results. A result's identity is its name and author, so results from several
 * sites collapse to one in hash-based sets and maps.
 */
package com.pelrevex.novel.webbook.model;

import com.pelrevex.novel.usecase.base.bean.BaseBean;

import java.util.List;

/**
 * One page of a site's search results.
 */
public class SearchBookListBean extends BaseBean {
    public List<SearchBookBean> list;

    /**
     * A found book; noteUrl is its book page. Two results are the same book when name and author
     * match, whatever site they came from.
     */
    public static class SearchBookBean {
        public String name;
        public String author;
        public String coverUrl;
        public String desc;
        public String kind;
        public String lastChapter;
        public String origin;
        public String tag;
        public String noteUrl;

        @Override
        public boolean equals(Object o) {
            // Only name and author are compared; cover, site, URLs and the other fields are
            // ignored.
            return o instanceof SearchBookBean && String.valueOf(name).equals(((SearchBookBean) o).name)
                    && String.valueOf(author).equals(((SearchBookBean) o).author);
        }

        @Override
        public int hashCode() {
            // Mixes the name and author hashes with 31, so beans that are equal by name and author
            // hash alike.
            return String.valueOf(name).hashCode() * 31 + String.valueOf(author).hashCode();
        }
    }
}
