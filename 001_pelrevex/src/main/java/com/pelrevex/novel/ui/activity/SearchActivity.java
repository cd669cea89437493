/*
 * Runs a book search screen: a text box with a source picker, a default panel of rotating hot-word
 * tags and stored history, a suggestion list, and two result lists. Typing while no source is
 * chosen asks for suggestions. Enter, a tag, a history row or a suggestion row all go through
 * search, which resets paging, records the key in history and calls doSearch. doSearch runs the
 * default detail search into resultList, or, once a source is picked, searchBySource, which pages
 * results into otherSourceResultList and can run a combined union search. The fields searchKey,
 * sourceName and page are shared by these paths: load-more reuses them, and page decides whether a
 * batch replaces or extends the list.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.AutoComplete;
import com.pelrevex.novel.bean.HotWord;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.SearchBean;
import com.pelrevex.novel.bean.SearchDetail;
import com.pelrevex.novel.db.biz.SearchDBManager;
import com.pelrevex.novel.ui.activity.base.BaseActivity;
import com.pelrevex.novel.usecase.impl.search.AutoCompleteUseCase;
import com.pelrevex.novel.usecase.impl.search.HotWordUseCase;
import com.pelrevex.novel.usecase.impl.search.SearchDetailRequest;
import com.pelrevex.novel.usecase.base.CacheUseCase;
import com.pelrevex.novel.usecase.callback.AutoCompleteCallback;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.CollectionUtils;
import com.pelrevex.novel.utils.ImageLoader2;
import com.pelrevex.novel.utils.ScreenUtils;
import com.pelrevex.novel.utils.SpannableUtils;
import com.pelrevex.novel.webbook.BookSourceFactory;
import com.pelrevex.novel.webbook.model.SearchBookListBean;
import com.pelrevex.novel.widget.SourceSelectDialog;
import com.pelrevex.novel.widget.loadmore.CustomRecyclerView;
import com.pelrevex.novel.widget.tagview.Tag;
import com.pelrevex.novel.widget.tagview.TagGroup;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Holds all state of one search screen; the inner adapters are non-static so their click handlers
 * can call search and reach searchEdit directly.
 */
public class SearchActivity extends BaseActivity {

    private ImageView backButton;
    private TextView sourceButton;
    private EditText searchEdit;
    private ImageView clearButton;
    private LinearLayout defaultLayout;
    private TextView refreshButton;
    private TagGroup tagGroup;
    private TextView clearHistoryButton;
    private RecyclerView autoCompleteList;
    private RecyclerView historyList;
    private RecyclerView  resultList;
    /**
     * Result list for a chosen source; unlike resultList it has load-more, which calls
     * searchBySource with the current page.
     */
    private CustomRecyclerView otherSourceResultList;

    private AutoCompleteAdapter autoCompleteAdapter;
    private SearchHistoryAdapter historyAdapter;
    private SearchResultAdapter resultAdapter;
    private SearchBookAdapter otherResultAdapter;

    /**
     * First non-null hot-word response; once set, later responses are shown only when their source
     * argument is 2 (see loadHotWords).
     */
    private volatile HotWord hotWord;
    /**
     * Rotation counter for the tags; it is never reset, so each showHotWords call continues from
     * where the last one stopped.
     */
    private int hotWordIndex = 0;
    /**
     * Last hot-word list shown, refilled on each showHotWords so the modulo there uses its current
     * size.
     */
    private List<String> hotWords = new ArrayList<>();
    /**
     * Empty selects the default search; otherwise it holds the source id picked in the dialog,
     * where "union_search" selects the combined search.
     */
    private volatile String sourceName = "";

    /**
     * Last key passed to search; load-more and a source change reuse it.
     */
    private String searchKey = "";
    /**
     * Next page to ask a chosen source for; 0 marks a fresh search, so the first batch replaces
     * the list and the cache may be used.
     */
    private int page = 0;

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);

        if (intent != null) {
            // getStringExtra gives null when the extra is absent; the isEmpty checks in initView
            // and search accept null.
            searchKey = intent.getStringExtra("searchKey");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout; views are looked up separately in initView.
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.activity_search_title_back_btn);
        sourceButton = (TextView) findViewById(R.id.activity_search_title_edit_source);
        searchEdit = (EditText) findViewById(R.id.activity_search_title_edit);
        clearButton = (ImageView) findViewById(R.id.activity_search_title_edit_clear);
        defaultLayout = (LinearLayout) findViewById(R.id.activity_search_default_layout);
        refreshButton = (TextView) findViewById(R.id.activity_search_refresh_recommend);
        tagGroup = (TagGroup) findViewById(R.id.activity_search_tag_group);
        clearHistoryButton = (TextView) findViewById(R.id.activity_search_clear_history);
        autoCompleteList = (RecyclerView) findViewById(R.id.activity_search_auto_complete_list);
        historyList = (RecyclerView) findViewById(R.id.activity_search_history_list);
        resultList = (RecyclerView) findViewById(R.id.activity_search_result_list);
        otherSourceResultList = (CustomRecyclerView)findViewById(R.id.activity_search_other_source_result_list);

        // All four lists get the same horizontal divider in the theme line color.
        autoCompleteList.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(getResColor(R.color.novel_theme_line_color)).build());
        historyList.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(getResColor(R.color.novel_theme_line_color)).build());
        resultList.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(getResColor(R.color.novel_theme_line_color)).build());
        otherSourceResultList.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(getResColor(R.color.novel_theme_line_color)).build());

        // The activity itself is the click listener for these views; the ids it acts on are the
        // ones in onViewClick's switch.
        backButton.setOnClickListener(this);
        sourceButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);

        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // setText fires afterTextChanged, which may start a suggestion request for the
                // tag; search then sets searchKey to that same tag, so the late answer is dropped
                // in showSuggestions.
                searchEdit.setText(tag);
                searchEdit.setSelection(tag.length());
                search(tag);
            }
        });

        autoCompleteAdapter = new AutoCompleteAdapter(this);
        autoCompleteList.setAdapter(autoCompleteAdapter);

        historyAdapter = new SearchHistoryAdapter(this);
        historyList.setAdapter(historyAdapter);

        resultAdapter = new SearchResultAdapter(this);
        resultList.setAdapter(resultAdapter);
        otherResultAdapter = new SearchBookAdapter(this);
        otherSourceResultList.setAdapter(otherResultAdapter);
        // Load-more asks the chosen source for the stored key and page; page only moves forward
        // inside the result callbacks.
        otherSourceResultList.setLoadMoreListener(new CustomRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                searchBySource(sourceName, searchKey, page);
            }
        });

        // The text watcher is attached only further down, so setText here fires no watcher: the
        // clear button is shown by hand and no suggestion request starts.
        if (!TextUtils.isEmpty(searchKey)) {
            searchEdit.setText(searchKey);
            searchEdit.setSelection(searchKey.length());
            clearButton.setVisibility(View.VISIBLE);
            search(searchKey);
        }

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key-down only, so one Enter press searches once; returning false lets
                // the EditText still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The text is trimmed first, e.g. "  abc " becomes "abc"; a box of only spaces
                    // gives "", and search then starts no request and only resets searchKey and
                    // page.
                    String key = searchEdit.getText().toString().trim();
                    search(key);
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // The clear button follows whether the box has any text, changing visibility only
                // when it differs.
                if (s.length() > 0) {
                    if (clearButton.getVisibility() == View.GONE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (clearButton.getVisibility() == View.VISIBLE) {
                        clearButton.setVisibility(View.GONE);
                    }
                }
                // Suggestions are requested only while sourceName is empty, that is, for the
                // default search.
                if (TextUtils.isEmpty(sourceName)) {
                    loadAutoComplete(key);
                }
            }
        });
    }

    @Override
    protected void onViewClick(int id) {
        super.onViewClick(id);
        switch (id) {
            case R.id.activity_search_title_back_btn:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the edit box's window token before the screen
                // closes.
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;
            case R.id.activity_search_title_edit_source:
                showSourceDialog();
                break;
            case R.id.activity_search_title_edit_clear:
                // Emptying the box runs the watcher too: it hides the clear button, and
                // loadAutoComplete("") makes no request; the default panel then comes back and
                // both result lists are hidden.
                searchEdit.setText("");
                autoCompleteList.setVisibility(View.GONE);
                defaultLayout.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                otherSourceResultList.setVisibility(View.GONE);
                break;
            case R.id.activity_search_refresh_recommend:
                loadHotWords();
                break;
            case R.id.activity_search_clear_history:
                clearHistory();
                break;
        }
    }

    @Override
    protected void loadData() {
        loadHotWords();
        refreshHistory();
    }

    /**
     * 显示源选择Dialog
     */
    private void showSourceDialog() {
        final SourceSelectDialog dialog = new SourceSelectDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setSourceSelectListener(new SourceSelectDialog.SourceSelectListener() {
            @Override
            public void onSourceSelected(String content, String sourceId, int pageCount) {
                sourceButton.setText(content);
                // A new source resets paging and reruns the current key against it; with an empty
                // key search starts nothing.
                page = 0;
                sourceName = sourceId;
                search(searchKey);
                // dialog is a final local that is always set here, so the null check never fails.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The dialog is anchored top-left, then moved 40 dp right and down by the source button's
        // height plus 10 dp.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = ScreenUtils.dpToPx(40.0F);
        params.y = sourceButton.getHeight() + ScreenUtils.dpToPx(10.0F);
        window.setAttributes(params);
        dialog.show();
    }

    //加载热词
    private void loadHotWords() {
        // A null response is ignored. While hotWord is unset the first non-null response is stored
        // and shown; after that only responses whose source is 2 redraw the tags, so a refresh
        // click shows new tags only from such a response. Null or empty word lists never replace
        // the tags, and errors are ignored.
        execute(new HotWordUseCase(),
                new ResultSubscriber<HotWord>() {
                    @Override
                    protected void onSuccess(HotWord data, int source) {
                        if (data != null) {
                            if (hotWord != null) {
                                if (source == 2) {
                                    final List<String> hotWords = data.hotWords;
                                    if (hotWords != null && !hotWords.isEmpty()) {
                                        showHotWords(hotWords);
                                    }
                                }
                            } else {
                                hotWord = data;
                                final List<String> hotWords = data.hotWords;
                                if (hotWords != null && !hotWords.isEmpty()) {
                                    showHotWords(hotWords);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onCompleted() {
                    }
                }
        );
    }

    /**
     * Fills up to 8 tags starting one past hotWordIndex and wrapping. Example: 10 words with
     * hotWordIndex 0 give indices 1 to 8 and leave it at 8; the next call gives 9, 0, 1 up to 6.
     * With 3 words only three texts are set and the other five array slots stay null, while 8 tags
     * are still created.
     */
    private void showHotWords(List<String> hotWords) {
        this.hotWords.clear();
        this.hotWords.addAll(hotWords);
        final String[] texts = new String[8];
        for (int i = 0; i < 8 && i < this.hotWords.size(); i++) {
            hotWordIndex++;
            texts[i] = this.hotWords.get(hotWordIndex % this.hotWords.size());
        }
        final List<Tag> tags = Tag.createTags(8);
        tagGroup.setTags(tags, texts);
    }

    //加载自动补全数据
    private void loadAutoComplete(String key) {
        // An empty key makes no request. A non-null response lets the suggestion list take over,
        // hiding the default layout and the default result list, unless the key was searched meanwhile
        // or is no longer the box's text (a late answer for earlier typing is dropped).
        if (!TextUtils.isEmpty(key)) {
            execute(new AutoCompleteUseCase(key),
                    new AutoCompleteCallback() {
                        @Override
                        public void onNext(Object result) {
                            showSuggestions((AutoComplete)result);
                        }

                        @Override
                        public void onError(int code, String msg) {
                        }

                        @Override
                        public void onCompleted() {
                        }

                        public void showSuggestions(AutoComplete value) {
                            if (value != null && !key.equals(searchKey) && key.equals(searchEdit.getText().toString())) {
                                autoCompleteList.setVisibility(View.VISIBLE);
                                defaultLayout.setVisibility(View.GONE);
                                resultList.setVisibility(View.GONE);
                                autoCompleteAdapter.setSuggestions(value.keywords);
                            }
                        }
                    }
            );
        }
    }

    //执行搜索
    private void search(String key) {
        // page and searchKey are reset even for an empty key, so load-more and a later source
        // change then use the empty key.
        page = 0;
        searchKey = key;
        if (!TextUtils.isEmpty(key)) {
            defaultLayout.setVisibility(View.GONE);
            autoCompleteList.setVisibility(View.GONE);
            // Every non-empty key is stored in history, whichever source is chosen.
            doSearch(key);
            saveHistory(key);
        }
    }

    /**
     * Routes by sourceName: a chosen source goes to searchBySource with the current page, which is
     * 0 after search; otherwise the default detail request runs with its cache turned off.
     */
    private void doSearch(String key) {
        if (TextUtils.isEmpty(key)) {
            showToast("请输入要搜索的关键字");
        } else {
            // The loading indicator is hidden again in each subscriber's onCompleted, and for the
            // union search also in onError.
            showLoading();
            if (!TextUtils.isEmpty(sourceName)) {
                searchBySource(sourceName, key, page);
            } else {
                SearchDetailRequest useCase = new SearchDetailRequest(key);
                useCase.setUseCache(false);
                execute(useCase,
                        new ResultSubscriber<SearchDetail>() {
                            @Override
                            protected void onSuccess(SearchDetail data, int source) {
                                showSearchDetail(data);
                            }

                            @Override
                            public void onError(int code, String msg) {

                            }

                            @Override
                            public void onCompleted() {
                                hideLoading();
                            }
                        }
                );
            }
        }
    }

    private void searchBySource(String source, String key, int page) {
        // sourceName "union_search" goes to the combined search; any other id builds that source's
        // search task through BookSourceFactory.
        if (sourceName.equals("union_search")) {
            searchUnionSource(key, page);
        } else {
            CacheUseCase useCase =  BookSourceFactory.getInstance().createSearchTask(sourceName, key, "", page);
            // The cache may answer only the first page, when this.page is 0; later pages are
            // requested with cache use turned off.
            useCase.setUseCache(this.page == 0);
            execute(useCase,
                    new ResultSubscriber<SearchBookListBean>() {
                        @Override
                        protected void onSuccess(SearchBookListBean data, int source) {
                            // showBookListResult runs before page moves forward, so it still sees
                            // the page this batch was requested for and picks replace or append
                            // from it.
                            showBookListResult(data);
                            // A null or empty list turns load-more off; any non-empty list turns
                            // it back on.
                            if (data == null || CollectionUtils.isEmpty(data.list)) {
                                otherSourceResultList.setLoadMoreEnabled(false);
                            } else {
                                otherSourceResultList.setLoadMoreEnabled(true);
                            }
                            // Only a non-empty result whose source argument is 2 advances page.
                            // Example: page 0 returns 20 books with source 2, page becomes 1, and
                            // the next load-more asks for page 1. With any other source value page
                            // stays put, so load-more asks for the same page again.
                            if (source == 2 && data != null && !CollectionUtils.isEmpty(data.list)) {
                                SearchActivity.this.page ++;
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                        }

                        @Override
                        public void onCompleted() {
                            hideLoading();
                        }
                    }
            );
        }
    }

    /**
     * Only SearchBookListBean items from the combined stream are shown; other objects are skipped.
     * A batch of fewer than 10 books turns load-more off and leaves page unchanged; 10 or more
     * advance page and keep load-more on. Example: a first batch of 12 replaces the list at page
     * 0, then page becomes 1 and later batches append; a first batch of 4 leaves page at 0, so a
     * following batch would replace it.
     */
    private void searchUnionSource(String key, int page) {
        // Kept so that the screen's end also ends a union search still running.
        addSubscription(BookSourceFactory.getInstance().searchBooks(key, "", page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideLoading();
                    }

                    @Override
                    public void onNext(Object o) {
                        if (o instanceof SearchBookListBean) {
                            SearchBookListBean searchBookListBean = (SearchBookListBean)o;
                            showBookListResult(searchBookListBean);
                            if (CollectionUtils.size(searchBookListBean.list) < 10) {
                                otherSourceResultList.setLoadMoreEnabled(false);
                            } else {
                                SearchActivity.this.page ++;
                                otherSourceResultList.setLoadMoreEnabled(true);
                            }
                        }
                    }
                }));
    }

    //保存搜索历史
    private void saveHistory(String key) {
        if (!TextUtils.isEmpty(key)) {
            // The key is stored, then the whole list is read back, so the adapter shows whatever
            // order and duplicate handling the store applies.
            SearchDBManager.getInstance().saveSynSearchHistory(key);
            refreshHistory();
        }
    }

    //刷新搜索历史
    private void refreshHistory() {
        List<SearchBean> historyList = SearchDBManager.getInstance().getSearchHistoryList();
        // A null or empty list disables the clear-history button and passes null to the adapter,
        // which counts it as zero rows.
        if (historyList != null && historyList.size() > 0) {
            clearHistoryButton.setEnabled(true);
            historyAdapter.setHistory(historyList);
        } else {
            clearHistoryButton.setEnabled(false);
            historyAdapter.setHistory(null);
        }
    }

    private void clearHistory() {
        // Clears the store, then refreshes, which disables the clear-history button and empties
        // the list.
        SearchDBManager.getInstance().clearSearchHistoryList();
        refreshHistory();
    }

    private void showSearchDetail(SearchDetail data) {
        // A null response changes nothing; otherwise the default results replace the whole list
        // and the other panels are hidden.
        if (data != null) {
            autoCompleteList.setVisibility(View.GONE);
            otherSourceResultList.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            final List<SearchDetail.SearchBook> books = data.books;
            resultAdapter.setBooks(books);
        }
    }

    private void showBookListResult(SearchBookListBean data) {
        if (data != null) {
            autoCompleteList.setVisibility(View.GONE);
            otherSourceResultList.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            final List<SearchBookListBean.SearchBookBean> books = data.list;
            // The field page at call time decides: 0 replaces the rows, anything else appends the
            // batch.
            if (page == 0) {
                otherResultAdapter.setBooks(books);
            } else {
                otherResultAdapter.appendBooks(books);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden and the shared search fields are reset after the base teardown.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        page = 0;
        searchKey = "";
        sourceName = "";
    }

    //自动补全列表适配器
    class AutoCompleteAdapter extends RecyclerView.Adapter {

        /**
         * Caches the single text view of a suggestion row.
         */
        class AutoCompleteViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public AutoCompleteViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tvAutoCompleteItem);
            }
        }

        private Context context;
        private List<String> suggestions;

        public AutoCompleteAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the given list reference and redraws; null shows no rows.
         */
        public void setSuggestions(List<String> suggestions) {
            this.suggestions = suggestions;
            notifyDataSetChanged();
        }

        /**
         * onCreateViewHolder delegates here; every holder it makes is an AutoCompleteViewHolder,
         * which is why the cast in onBindViewHolder holds.
         */
        public AutoCompleteViewHolder createSuggestionHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(context).inflate(R.layout.item_auto_complete_list, parent, false);
            return new AutoCompleteViewHolder(view);
        }

        public void bindSuggestion(AutoCompleteViewHolder holder, int position) {
            final String keyword = suggestions.get(position);
            holder.textView.setText(keyword);
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A suggestion click searches the keyword but, unlike tag and history
                            // clicks, leaves the box text as typed.
                            search(keyword);
                        }
                    }
            );
        }

        @Override
        public int getItemCount() {
            // No suggestions yet means zero rows rather than a null failure.
            return suggestions == null ? 0 : suggestions.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSuggestion((AutoCompleteViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSuggestionHolder(parent, viewType);
        }
    }

    //搜索历史列表适配器
    class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        class HistoryViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public HistoryViewHolder(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.item_search_history_text);
            }
        }

        private Context context;
        /**
         * Shares its name with the activity's historyList view, but inside the adapter this name
         * means the stored search rows.
         */
        private List<SearchBean> historyList;

        public SearchHistoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HistoryViewHolder) {
                final HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
                // getResult supplies the keyword text of a stored row.
                final String keyword = historyList.get(position).getResult();
                viewHolder.textView.setText(keyword);
                viewHolder.itemView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same sequence as a tag click: fill the box, cursor to the end,
                                // then search, so a suggestion request started by setText is
                                // dropped once searchKey matches.
                                searchEdit.setText(keyword);
                                searchEdit.setSelection(keyword.length());
                                search(keyword);
                            }
                        }
                );
            }
        }

        @Override
        public int getItemCount() {
            return historyList == null ? 0 : historyList.size();
        }

        public void setHistory(List<SearchBean> list) {
            historyList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Rows for the default detail search; a click opens the book detail screen with the row's
     * cover view.
     */
    class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        class SearchResultViewHolder extends RecyclerView.ViewHolder {
            private ImageView coverView;
            private TextView titleView;
            private TextView followerView;
            private TextView ratioView;
            private TextView authorView;

            public SearchResultViewHolder(View itemView) {
                super(itemView);
                coverView = (ImageView) itemView.findViewById(R.id.item_search_result_image);
                titleView = (TextView) itemView.findViewById(R.id.item_search_result_title);
                followerView = (TextView) itemView.findViewById(R.id.item_search_result_follower);
                ratioView = (TextView) itemView.findViewById(R.id.item_search_result_ratio);
                authorView = (TextView) itemView.findViewById(R.id.item_search_result_author);
            }
        }

        private Context context;
        private List<SearchDetail.SearchBook> books;

        public SearchResultAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(this.context).inflate(R.layout.item_search_result_list, parent, false);
            return new SearchResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SearchResultViewHolder) {
                final SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
                final SearchDetail.SearchBook book = books.get(position);
                // book.cover is a path appended to a fixed host prefix before loading.
                final String coverUrl = "http://statics.zhuishushenqi.com" + book.cover;
                ImageLoader2.load(this.context, coverUrl, viewHolder.coverView);
                viewHolder.titleView.setText(book.title);
                final String followerText = String.format(this.context.getString(R.string.search_result_lately_follower)
                        , book.latelyFollower);
                viewHolder.followerView.setText(followerText);
                // An empty retention ratio is shown as "0" in the same format string.
                String ratioText = TextUtils.isEmpty(book.retentionRatio)
                        ? String.format(this.context.getString(R.string.search_result_retention_ratio), "0")
                        : String.format(this.context.getString(R.string.search_result_retention_ratio), book.retentionRatio);
                viewHolder.ratioView.setText(ratioText);
                String authorText = String.format(this.context.getString(R.string.search_result_author), book.author);
                viewHolder.authorView.setText(authorText);

                viewHolder.itemView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // context is the SearchActivity passed in at construction, so the
                                // cast to Activity holds.
                                BookDetailActivity.startWithCover((Activity) context, book._id, viewHolder.coverView);
                            }
                        }
                );
            }
        }

        @Override
        public int getItemCount() {
            return books == null ? 0 : books.size();
        }

        public void setBooks(List<SearchDetail.SearchBook> searchBooks) {
            this.books = searchBooks;
            notifyDataSetChanged();
        }
    }

    /**
     * Rows for a chosen source's results; setBooks replaces them for page 0 and appendBooks
     * extends them for later pages.
     */
    class SearchBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        class BookViewHolder extends RecyclerView.ViewHolder {
            private ImageView coverView;
            private TextView titleView;
            private TextView introView;
            private TextView authorView;
            private TextView kindView;
            private TextView lastChapterView;
            private TextView originView;

            public BookViewHolder(View itemView) {
                super(itemView);
                coverView = (ImageView) itemView.findViewById(R.id.item_search_result_image);
                titleView = (TextView) itemView.findViewById(R.id.item_search_result_title);
                introView = (TextView) itemView.findViewById(R.id.item_search_result_intro);
                authorView = (TextView) itemView.findViewById(R.id.item_search_result_author);
                kindView = (TextView) itemView.findViewById(R.id.item_search_result_kind);
                lastChapterView = (TextView)itemView.findViewById(R.id.item_search_result_lastchapter);
                originView = (TextView) itemView.findViewById(R.id.item_search_result_origin);
            }
        }

        private Context context;
        private List<SearchBookListBean.SearchBookBean> books;

        public SearchBookAdapter(Context context) {
            this.context = context;
        }

        public void setBooks(List<SearchBookListBean.SearchBookBean> books) {
            this.books = books;
            notifyDataSetChanged();
        }

        /**
         * Adds to the list object stored by setBooks itself, so after the first page that list
         * grows; when none is stored yet a new one is made.
         */
        public void appendBooks(List<SearchBookListBean.SearchBookBean> books) {
            if (this.books == null) {
                this.books = new ArrayList<>();
            }
            // A page without a list adds nothing.
            if (books != null) {
                this.books.addAll(books);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(this.context).inflate(R.layout.item_search_other_result_list, parent, false);
            return new BookViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BookViewHolder) {
                final BookViewHolder viewHolder = (BookViewHolder) holder;
                final SearchBookListBean.SearchBookBean book = books.get(position);
                ImageLoader2.load(this.context, book.coverUrl, viewHolder.coverView);
                viewHolder.titleView.setText(book.name);
                viewHolder.introView.setText(book.desc);
                // Each field is a label followed by its value, each given its own color through
                // SpannableUtils.
                viewHolder.authorView.setText(new SpannableStringBuilder()
                        .append(SpannableUtils.colorText(0xff999999, "作者："))
                        .append(SpannableUtils.colorText(0xff333333, book.author))
                );
                viewHolder.kindView.setText(new SpannableStringBuilder()
                        .append(SpannableUtils.colorText(0xff999999, "类型："))
                        .append(SpannableUtils.colorText(0xff333333, book.kind))
                );
                viewHolder.lastChapterView.setText(new SpannableStringBuilder()
                        .append(SpannableUtils.colorText(0xff999999, "最新章节："))
                        .append(SpannableUtils.colorText(0xff333333, book.lastChapter))
                );
                viewHolder.originView.setText(new SpannableStringBuilder()
                        .append(SpannableUtils.colorText(0xff999999, "来源："))
                        .append(SpannableUtils.colorText(0xff333333, book.origin))
                );
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a RecommendBook so the reader can open a search hit: the id joins
                        // "search_", the tag and noteUrl, so tag t and noteUrl u give
                        // "search_t_u", and path carries noteUrl.
                        RecommendBook recommendBook = new RecommendBook();
                        recommendBook.title = book.name;
                        recommendBook._id = "search_" + book.tag + "_" + book.noteUrl;
                        recommendBook.cover = book.coverUrl;
                        recommendBook.author = book.author;
                        recommendBook.path = book.noteUrl;
                        ReadActivity.start(context, recommendBook);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return books == null ? 0 : books.size();
        }
    }

    /**
     * Launches the screen with the key as the "searchKey" extra that parseIntent reads back; a
     * null or empty key opens it without searching.
     */
    public static void start(Context context, String searchKey) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchKey", searchKey);
        context.startActivity(intent);
    }
}
