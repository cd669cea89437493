/*
 * Screen side of ReadPresenter: boundary tips, a chapter error, loading cues before previous or
 * next loads, and a load callback for each kind of navigation.
 */
package com.pelrevex.comic.lib.ui.view;

import com.pelrevex.comic.lib.usecase.bean.ComicChapterInfoBean;

public interface ReadView {
    void showChapterError();

    void showFirstChapterTip();

    void showLastChapterTip();

    void showNextLoading();
    void showPrevLoading();

    void onChapterLoaded(int chapterId, ComicChapterInfoBean comicChapterInfoBean);

    void onPrevChapterLoaded(int chapterId, ComicChapterInfoBean comicChapterInfoBean);

    void onNextChapterLoaded(int chapterId, ComicChapterInfoBean comicChapterInfoBean);
}
