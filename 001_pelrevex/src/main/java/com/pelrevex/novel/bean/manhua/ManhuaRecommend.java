/*
 * Carries a page of recommended chapters, each embedding its book, in the same envelope shape as
 * the detail response: status fields on top and a Return payload with paging counters and a list.
 * No behaviour lives here; callers read the public fields directly, so any null check on Return or
 * List is theirs to make.
 */
package com.pelrevex.novel.bean.manhua;

import com.pelrevex.novel.usecase.base.bean.BaseBean;

import java.util.List;

public class ManhuaRecommend extends BaseBean {

    public String Costtime;
    public String ErrCode;
    public String ErrMsg;
    public boolean IsError;
    public String Message;
    public ReturnBean Return;

    public static class ReturnBean {

        /**
         * Typed as Object here, where the detail response gives it a concrete bean.
         */
        public Object ParentItem;
        public int PageSize;
        public int PageIndex;
        public int ListCount;
        public List<ListBean> List;

        public static class ListBean {

            public Object Copyright;
            public Object Tencent;
            public Object AnotherId;
            public String RefreshTimeStr;
            public String FrontCover;
            public int Reel;
            /**
             * Typed as BookBean, so each row brings its book's data along, unlike the Object-typed
             * Book in the detail response.
             */
            public BookBean Book;
            public int BookId;
            public Object ExceptionChapter;
            public String CreateTime;
            public int ChapterType;
            public String PostUser;
            public int Id;
            public int ChapterNo;
            public int Sort;
            public String Title;
            public Object Images;
            public Object DownLoadUrl;
            public String RefreshTime;

            public static class BookBean {

                public String RefreshTimeStr;
                public String FrontCover;
                public boolean Recommend;
                public int Copyright;
                /**
                 * A String here, while the detail response's parent item uses int.
                 */
                public String Id;
                public Object Chapters;
                public int LastChapterNo;
                public String Explain;
                public Object SerializedState;
                public Object MoreUrl;
                public int ClassifyId;
                public String Author;
                public Object LastChapter;
                public String Title;
                public int Sort;
                public String RefreshTime;
            }
        }
    }
}
