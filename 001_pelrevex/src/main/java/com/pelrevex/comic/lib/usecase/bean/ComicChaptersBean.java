/*
 * A group and its nested Chapter are both Serializable. ChapterAdapter and the read record refer
 * to a chapter by its index in chapterList.
 */
package com.pelrevex.comic.lib.usecase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One chapter group of a comic.
 */
public class ComicChaptersBean implements Serializable {
    public String title;
    public List<Chapter> chapterList;

    public static class Chapter implements Serializable {
        public String chapterName;
        public String chapterLinkUrl;
    }
}
