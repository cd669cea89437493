/*
 * Built by ChapterInfoRequest and cached as JSON. chapterId is the value given to that request's
 * constructor, not something parsed from the page.
 */
package com.pelrevex.comic.lib.usecase.bean;

import com.pelrevex.comic.lib.usecase.base.response.BaseResponse;

import java.util.List;

/**
 * One chapter: the address of each of its pages, in order (the first is the chapter page itself).
 */
public class ComicChapterInfoBean extends BaseResponse {
    public int chapterId;
    public String chapterName;
    public String chapterUrl;
    public List<String> pageUrls;
}
