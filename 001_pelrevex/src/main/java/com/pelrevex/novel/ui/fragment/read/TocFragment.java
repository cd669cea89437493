/*
 * Shows a book's table of contents in a TocAdapter-backed list and reports taps to an optional
 * OnTocItemClickListener. It loads nothing itself: chapters arrive through updateChapters, and a
 * call made before initViews is kept and replayed once the adapter exists. selectChapter,
 * scrollToChapter, setSortOrder and refresh do nothing until initViews has run. A sort change that
 * takes effect is also saved to SettingsManager and scrolls to the selected chapter.
 */
package com.pelrevex.novel.ui.fragment.read;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.ui.adapter.TocAdapter;
import com.pelrevex.novel.ui.fragment.base.BaseFragment;
import com.pelrevex.novel.widget.readview.Chapter;

import java.util.List;

public class TocFragment extends BaseFragment {

    private ListView listView;
    private TocAdapter adapter;

    private String bookId;

    private OnTocItemClickListener listener;

    // Chapters pushed in before initViews has made the adapter; set on it there.
    private Runnable pendingUpdate;

    public static TocFragment newInstance(String bookId){
        TocFragment tocFragment = new TocFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId",bookId);
        tocFragment.setArguments(bundle);
        return tocFragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            bookId = bundle.getString("bookId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_read_toc;
    }

    @Override
    protected void initViews(View view) {
        listView = (ListView) findView(R.id.fragment_read_toc_listview);
        adapter = new TocAdapter(getActivity());
        listView.setAdapter(adapter);
        // The stored call runs here, after setAdapter, so it reaches setData. Only the latest call
        // made before initViews survives, because each call overwrites pendingUpdate.
        if (pendingUpdate != null) {
            pendingUpdate.run();
            pendingUpdate = null;
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection takes the raw list position, while the listener gets it converted
                // by toActualIndex.
                adapter.setSelectedIndex(position);
                if(listener != null)
                    listener.onTocItemClick(adapter.toActualIndex(position));
            }
        });

    }

    @Override
    protected void loadData() {

    }

    /**
     * Called before initViews has created the adapter, the chapters are kept and set there.
     */
    public void updateChapters(String curBookId, List<Chapter> chapters,
                                                int selectedChapterIndex, boolean ascending,
                                                boolean showDownload) {
        if (adapter != null){
            adapter.setData(curBookId,chapters,selectedChapterIndex,ascending,showDownload);
        } else {
            pendingUpdate = new Runnable() {
                @Override
                public void run() {
                    // By the time initViews runs this, the adapter exists, so the recursive call
                    // takes the setData branch.
                    updateChapters(curBookId, chapters, selectedChapterIndex, ascending, showDownload);
                }
            };
        }
    }

    /**
     * Unlike updateChapters, a call made before initViews is dropped rather than kept.
     */
    public void selectChapter(int chapterIndex) {
        if (adapter != null) {
            adapter.setSelectedIndex(chapterIndex);
        }
    }

    /**
     * In ascending order it scrolls to the row that toActualIndex maps the chapter to, and ignores
     * indices not below getCount; for example, index 10 with 8 rows does nothing. In any other
     * order it jumps to the top row.
     */
    public void scrollToChapter(int chapterIndex) {
        if (adapter != null) {
            if (adapter.isAscending()) {
                if (listView != null && adapter != null &&
                        chapterIndex < adapter.getCount())
                    listView.setSelection(adapter.toActualIndex(chapterIndex));
            } else if (listView != null && adapter != null)
                listView.setSelection(0);
        }
    }

    public boolean setSortOrder(boolean orderAsc) {
        boolean orderChanged = false;

        // The setting is saved and the list scrolled only when reverseChapters reports a change.
        // Otherwise this returns false, as it also does before initViews.
        if (adapter != null && adapter.reverseChapters(orderAsc)) {
            // 0 表示正序，1 表示倒序
            SettingsManager.getInstance().setChapterSortType(orderAsc ? 0 : 1);
            orderChanged = true;
            // 滚动到对应位置
            scrollToChapter(adapter.getSelectedIndex());
        }

        return orderChanged;
    }

    /**
     * Clears the adapter's chapters. Before initViews there is nothing to clear, and pendingUpdate
     * is left untouched.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    public void setOnTocItemClickListener(OnTocItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnTocItemClickListener{
        public void onTocItemClick(int position);
    }
}
