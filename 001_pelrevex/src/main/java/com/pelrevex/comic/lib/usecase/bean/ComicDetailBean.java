/*
 * Parsed detail page: the comic's info and its chapter groups in page order, cached as JSON by
 * ComicDetailRequest.
 */
package com.pelrevex.comic.lib.usecase.bean;

import com.pelrevex.comic.lib.usecase.base.response.BaseResponse;

import java.util.List;

public class ComicDetailBean extends BaseResponse {
    public ComicItemBean infoBean;
    public List<ComicChaptersBean> chaptersBeans;
}
