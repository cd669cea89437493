/*
 * Home page response holding one comic list per section, from bannerBeans to japanBeans. Each
 * field is a separate list that is filled independently.
 */
package com.pelrevex.comic.lib.usecase.bean;

import com.pelrevex.comic.lib.usecase.base.response.BaseResponse;

import java.util.List;

public class IndexInfoResponse extends BaseResponse {
    public List<ComicItemBean> bannerBeans;
    public List<ComicItemBean> recommendBeans;
    public List<ComicItemBean> hotBeans;
    public List<ComicItemBean> recentBeans;
    public List<ComicItemBean> chinaBeans;
    public List<ComicItemBean> japanBeans;
}
