/*
 * Result of the recent updates page: its comic items in page order.
 */
package com.pelrevex.comic.lib.usecase.bean;

import com.pelrevex.comic.lib.usecase.base.response.BaseResponse;

import java.util.List;

public class RecentComicBean extends BaseResponse {
    public List<ComicItemBean> recentItems;
}
