/*
 * Base for the pages of the Mine tab. It builds a vertical list with an empty-state view, then
 * asks the subclass to load once initData runs. Subclasses hand database rows to show, either
 * directly or through the subscriber returned by showing. show turns each row into a
 * ComicItemBean, replaces the adapter's items and toggles the empty view. show needs initView to
 * have run first, because adapter and emptyView are set there.
 */
package com.pelrevex.comic.lib.ui.fragment.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.db.bean.CollectComic;
import com.pelrevex.comic.lib.ui.adapter.ComicItemAdapter;
import com.pelrevex.comic.lib.ui.fragment.base.BaseFragment;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * One page of the Mine tab: a list of comics (a tap opens the detail), or 暂无内容 when empty.
 */
public abstract class MineBaseFragment extends BaseFragment {

    private ComicItemAdapter adapter;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return ComicResources.layout.comic_fragment_mine_list;
    }

    @Override
    protected void initView(View view) {
        RecyclerView list = (RecyclerView) view.findViewById(ComicResources.id.comic_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ComicItemAdapter(getActivity());
        list.setAdapter(adapter);
        emptyView = view.findViewById(ComicResources.id.comic_empty_text);
    }

    @Override
    protected void initData() {
        load();
    }

    /**
     * Loads the page's comics and gives them to show.
     */
    protected abstract void load();

    protected void show(List<? extends CollectComic> comics) {
        List<ComicItemBean> items = new ArrayList<>();
        for (CollectComic comic : comics) {
            ComicItemBean item = new ComicItemBean();
            item.title = comic.title;
            item.imageUrl = comic.imageUrl;
            item.linkUrl = comic.linkUrl;
            // The second line of a cell shows the last read chapter when the row has one, and
            // otherwise the comic's type.
            item.type = !TextUtils.isEmpty(comic.lastReadChapter) ? comic.lastReadChapter : comic.type;
            item.updateTime = comic.updateTime;
            items.add(item);
        }
        // An empty list still replaces the old items, so nothing stale stays on screen.
        adapter.setItems(items);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A subscriber that shows the emitted list.
     */
    protected <T extends CollectComic> Subscriber<List<T>> showing() {
        // Each call returns a new subscriber, so every load gets its own. Errors are dropped
        // silently, and the list keeps whatever it showed before.
        return new Subscriber<List<T>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<T> comics) {
                // Skips results that arrive before initView has created the adapter.
                if (adapter != null) {
                    show(comics);
                }
            }
        };
    }
}
