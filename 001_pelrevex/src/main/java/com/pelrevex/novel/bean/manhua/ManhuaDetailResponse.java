/*
 * Carries one page of a comic's chapter list together with the comic it belongs to, as nested
 * public-field beans with no logic. The top level holds status fields (cost time, error code and
 * message, an error flag, a message) and the Return payload. ReturnBean adds paging counters, the
 * parent comic and the chapter rows.
 */
package com.pelrevex.novel.bean.manhua;

import com.pelrevex.novel.usecase.base.bean.BaseBean;

import java.util.List;

public class ManhuaDetailResponse extends BaseBean {

    public String Costtime;
    public String ErrCode;
    public String ErrMsg;
    public boolean IsError;
    public String Message;
    public ReturnBean Return;

    /**
     * Payload of one page: PageIndex and PageSize describe the window, ListCount is a count
     * carried with it, and List holds the chapter rows.
     */
    public static class ReturnBean {

        public ParentItemBean ParentItem;
        public int PageSize;
        public int PageIndex;
        public int ListCount;
        public List<ListBean> List;

        /**
         * The comic itself; unlike the recommend bean's book, Id here is an int.
         */
        public static class ParentItemBean {

            public String RefreshTimeStr;
            public String FrontCover;
            public boolean Recommend;
            public int Copyright;
            public int Id;
            public int LastChapterNo;
            public String RefreshTime;
            public Object Chapters;
            public String Explain;
            public int ClassifyId;
            public String Author;
            public String SerializedState;
            public Object LastChapter;
            public String Title;
            public int Sort;
            public Object MoreUrl;
        }

        public static class ListBean {

            public Object Copyright;
            public Object Tencent;
            public Object AnotherId;
            public Object ExceptionChapter;
            public String RefreshTimeStr;
            public String FrontCover;
            public String PostUser;
            public String CreateTime;
            public int ChapterType;
            public int Reel;
            public Object Book;
            public int BookId;
            public int Id;
            public int ChapterNo;
            public int Sort;
            public String Title;
            public Object Images;
            public Object DownLoadUrl;
            public String RefreshTime;
        }
    }
}
