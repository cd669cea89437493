/*
 * One comic as shown in lists and details. A page fills only some of the fields, and linkUrl is
 * what the detail request is fetched with.
 */
package com.pelrevex.comic.lib.usecase.bean;

import java.io.Serializable;

public class ComicItemBean implements Serializable {
    public String imageUrl;
    public String title;
    public String linkUrl;
    public String type;
    public String updateTime;
    public String author;
    public String desc;
    public String recentTitle;
    public String recentLinkUrl;
}
