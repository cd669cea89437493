/*
 * Pages through the books of one category, optionally narrowed to a sub-category. The fragment
 * owns the book list, hands it to BookAdapter once, then adds to it in place and notifies.
 * loadData resets the offset. Each result is copied into the ranking bean type the adapter shows.
 * Only network results advance the offset and set load-more, so a cached first page is later
 * replaced, not duplicated.
 */
package com.pelrevex.novel.ui.fragment.category;

import android.os.Bundle;
import android.view.View;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.BooksByCat;
import com.pelrevex.novel.bean.Ranking;
import com.pelrevex.novel.ui.adapter.BookAdapter;
import com.pelrevex.novel.ui.fragment.base.BaseFragment;
import com.pelrevex.novel.usecase.impl.BooksByCatUseCase;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.widget.loadmore.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Books of one category ranked by one type (hot, new, reputation, over), optionally narrowed to a
 * sub-category ("" for the whole category), ten a page.
 */
public class CategoryBookListFragment extends BaseFragment {

    private static final int PAGE = 10;
    /**
     * Taken from the arguments. gender and type pick the ranking, and minor may be changed later
     * through setMinorCategory.
     */
    private String major, minor, gender, type;
    private int start;
    private CustomRecyclerView recyclerView;
    private BookAdapter adapter;
    /**
     * Owned by the fragment and given to the adapter once. Later pages change it in place,
     * followed by notifyDataSetChanged.
     */
    private final List<Ranking.RankingBean.BooksBean> books = new ArrayList<>();

    public static CategoryBookListFragment newInstance(String major, String minor, String gender, String type) {
        CategoryBookListFragment fragment = new CategoryBookListFragment();
        Bundle args = new Bundle();
        args.putString("major", major);
        args.putString("minor", minor);
        args.putString("gender", gender);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        major = getArguments().getString("major");
        minor = getArguments().getString("minor");
        gender = getArguments().getString("gender");
        type = getArguments().getString("type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_paged_list;
    }

    @Override
    protected void initViews(View root) {
        recyclerView = findView(R.id.detail_paged_list);
        adapter = new BookAdapter(getActivity());
        // The list is handed over before any data arrives, so the adapter starts empty.
        adapter.setData(books);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(new CustomRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
    }

    /** Shows another sub-category from the first page; the same one keeps what is shown. */
    public void setMinorCategory(String minor) {
        // minor must not be null. The current sub-category is ignored, and a new one reloads from
        // offset 0.
        if (!minor.equals(this.minor)) {
            this.minor = minor;
            loadData();
        }
    }

    @Override
    protected void loadData() {
        start = 0;
        loadPage();
    }

    private void loadPage() {
        // The order here is gender, type, major, minor, not the order newInstance takes them in.
        BooksByCatUseCase request = new BooksByCatUseCase(gender, type, major, minor, start, PAGE);
        // Only the first page shows a cached copy first; the network copy then replaces it.
        request.setUseCache(start == 0);
        execute(request, new ResultSubscriber<BooksByCat>() {
            @Override
            protected void onSuccess(BooksByCat data, int source) {
                if (start == 0) {
                    // Cleared on every first-page result. When the cached copy and the network
                    // copy both arrive, the second replaces the first.
                    books.clear();
                }
                for (BooksByCat.BookBean b : data.books) {
                    // Only id, title, author, cover and short intro are copied; the target's other
                    // fields stay at their defaults.
                    Ranking.RankingBean.BooksBean book = new Ranking.RankingBean.BooksBean();
                    book._id = b._id;
                    book.title = b.title;
                    book.author = b.author;
                    book.cover = b.cover;
                    book.shortIntro = b.shortIntro;
                    books.add(book);
                }
                adapter.notifyDataSetChanged();
                if (source == 2) {
                    // Ten books from the network keep load-more on and move start from 0 to 10.
                    // Four books turn it off and move start to 4.
                    recyclerView.setLoadMoreEnabled(data.books.size() == PAGE);
                    start += data.books.size();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // start stays unchanged, so the next load-more retries the same page.
                ToastUtils.show(msg);
            }

            @Override
            public void onCompleted() {
            }
        });
    }
}
