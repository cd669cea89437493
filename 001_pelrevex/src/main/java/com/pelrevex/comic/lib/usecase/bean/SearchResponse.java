/*
 * Result of a search page: the comic items found, plus totalPage for paging through the results.
 */
package com.pelrevex.comic.lib.usecase.bean;

import com.pelrevex.comic.lib.usecase.base.response.BaseResponse;

import java.util.List;

public class SearchResponse extends BaseResponse {
    public List<ComicItemBean> searchItems;
    public int totalPage;
}
