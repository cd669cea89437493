/*
 * Pairs one stored search text with its row id.
 */
package com.pelrevex.novel.bean;

/**
 * One search-history entry (table SEARCH_BEAN).
 */
public class SearchBean {

    /**
     * Boxed Long, so it can stay null, as the no-argument constructor leaves it, until an id is
     * given.
     */
    public Long id;
    public String result;

    public SearchBean() {
    }

    public SearchBean(Long id, String result) {
        this.id = id;
        this.result = result;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
