/*
 * One picture of a chapter: the chapter id, its index within that chapter, and its address.
 */
package com.pelrevex.comic.lib.usecase.bean;

import com.pelrevex.comic.lib.usecase.base.response.BaseResponse;

public class PicBean extends BaseResponse {
    public int chapterId;
    public int index;
    public String picUrl;
}
