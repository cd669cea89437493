/*
 * Drives a comic search screen: on load it fills a history panel from the search-history database
 * and a recommendation panel from the first page of the all-comics category, and typing switches
 * between those panels and a result list. Pressing Enter or tapping a history label runs search(),
 * which stores the keyword, resets paging and calls loadSearchResult(); the list's load-more
 * callback calls loadSearchResult() again with the stored keyword. keyword and page are shared by
 * these paths, so a new search must reset page before loading, and page advances only after a
 * successful response.
 */
package com.pelrevex.comic.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.donkingliang.labels.LabelsView;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.config.CategoryConfig;
import com.pelrevex.comic.lib.db.bean.HistorySearch;
import com.pelrevex.comic.lib.db.dao.HistoryDatabase;
import com.pelrevex.comic.lib.ui.activity.base.BaseActivity;
import com.pelrevex.comic.lib.ui.adapter.ComicItemAdapter;
import com.pelrevex.comic.lib.usecase.bean.CategoryComicBean;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.usecase.bean.SearchResponse;
import com.pelrevex.comic.lib.usecase.fetch.CategoryComicRequest;
import com.pelrevex.comic.lib.usecase.fetch.SearchUseCase;
import com.pelrevex.comic.lib.usecase.subscriber.ChapterInfoSubscriber;
import com.pelrevex.comic.lib.utils.CollectionUtils;
import com.pelrevex.comic.lib.utils.ImageLoader2;
import com.pelrevex.comic.lib.utils.ToastUtils;
import com.pelrevex.comic.lib.widget.loadmore.LoadMoreRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import rx.Subscriber;

/**
 * View fields below are assigned by SearchActivity_ViewBinding by resource id and set back to null
 * by its unbind().
 */
public class SearchActivity extends BaseActivity {

  @BindView(ComicResources.id.activity_search_title_layout)
  LinearLayout titleBarLayout;
  @BindView(ComicResources.id.activity_search_title_back_btn)
  ImageView backBtn;
  @BindView(ComicResources.id.activity_search_title_edit)
  EditText searchEdit;
  @BindView(ComicResources.id.activity_search_title_edit_clear)
  ImageView searchClearImg;

  @BindView(ComicResources.id.activity_search_history_layout)
  RelativeLayout historyLayout;
  @BindView(ComicResources.id.activity_search_history_clear)
  ImageView clearImage;
  @BindView(ComicResources.id.activity_search_history_label)
  LabelsView historyLabel;

  @BindView(ComicResources.id.activity_search_recommend_layout)
  RelativeLayout recommendLayout;
  @BindView(ComicResources.id.activity_search_recommend_refresh)
  ImageView refreshImage;
  @BindView(ComicResources.id.activity_search_recommend_list_item1)
  ViewGroup recommendItem1;
  @BindView(ComicResources.id.activity_search_recommend_list_item2)
  ViewGroup recommendItem2;
  @BindView(ComicResources.id.activity_search_recommend_list_item3)
  ViewGroup recommendItem3;
  @BindView(ComicResources.id.activity_search_recommend_label)
  LabelsView recommendLabels;

  @BindView(ComicResources.id.activity_search_result_list)
  LoadMoreRecyclerView searchResultListView;

  /**
   * Cached results of the last history and recommendation loads; afterTextChanged reads them to
   * decide whether those panels reappear when the box is emptied, so null or empty keeps the panel
   * hidden.
   */
  private List<HistorySearch> historyList;
  private List<ComicItemBean> recommendList;
  private ComicItemAdapter searchAdapter;
  /**
   * Keyword of the latest search; load-more reuses it, so it must stay in step with page.
   */
  private String keyword = "";
  /**
   * Next result page to request, starting at 1; page 1 replaces the list and shows the loading
   * indicator, later pages append.
   */
  private int page = 1;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ComicResources.layout.comic_activity_search);
  }

  @Override protected void initViews() {
    if(isStatusBarTranslucent()){ // 透明状态栏
      // With a translucent status bar the title bar would sit under it, so its top padding is set
      // to the bar's height.
      int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
      titleBarLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    searchEdit.setOnKeyListener(new View.OnKeyListener() {
      @Override public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the key-down of Enter triggers a search, so one press does not search twice on down
        // and up.
        if(keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
          //隐藏输入键盘
          InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
          //数据搜索
          search(searchEdit.getText().toString().trim());
        }
        // Returning false leaves the event unconsumed, so the EditText still handles the key
        // itself.
        return false;
      }
    });
    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
      // Any non-empty text shows the result list and hides history and recommendations; clearing
      // the text restores each panel only if its cached list has items.
      @Override public void afterTextChanged(Editable s) {
        if(s.length() > 0){
          if(searchClearImg.getVisibility() == View.GONE){
            searchClearImg.setVisibility(View.VISIBLE);
          }
          //搜索结果ListView
          searchResultListView.setVisibility(View.VISIBLE);
          //搜索历史
          historyLayout.setVisibility(View.GONE);
          //推荐标签View
          recommendLayout.setVisibility(View.GONE);
        } else {
          if(searchClearImg.getVisibility() == View.VISIBLE){
            searchClearImg.setVisibility(View.GONE);
          }
          //搜索结果ListView
          searchResultListView.setVisibility(View.GONE);
          // 搜索历史
          historyLayout.setVisibility(CollectionUtils.isEmpty(historyList)?View.GONE:View.VISIBLE);
          // 推荐标签View
          recommendLayout.setVisibility((!CollectionUtils.isEmpty(recommendList))?View.VISIBLE:View.GONE);
        }
      }
    });

    // The activity itself is registered as listener for these four views, whose ids onViewClick
    // handles.
    backBtn.setOnClickListener(this);
    searchClearImg.setOnClickListener(this);
    clearImage.setOnClickListener(this);
    refreshImage.setOnClickListener(this);

    //初始化漫画列表
    searchResultListView.addItemDecoration(
        new HorizontalDividerItemDecoration.Builder(this)
            .color(getResColor(ComicResources.color.comic_theme_line_color)).build());
    searchAdapter = new ComicItemAdapter(this);
    searchResultListView.setAdapter(searchAdapter);
    // Load-more requests the page that the last successful response left in page, for the stored
    // keyword.
    searchResultListView.setLoadMoreListener(
        new LoadMoreRecyclerView.OnLoadMoreListener() {
          @Override public void onLoadMore() {
            loadSearchResult(keyword);
          }
        });
  }

  @Override protected void onViewClick(int id) {
    super.onViewClick(id);
    if(id == ComicResources.id.activity_search_title_back_btn){
      InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
      finish();
    } else if(id == ComicResources.id.activity_search_title_edit_clear){
      // Emptying the text fires afterTextChanged, which hides the results and restores the history
      // and recommendation panels.
      searchEdit.setText("");
    } else if(id == ComicResources.id.activity_search_history_clear){
      // historyList is nulled as well as the database, so emptying the search box later keeps the
      // history panel hidden.
      HistoryDatabase.getInstance().clearSearchHistory();
      historyList = null;
      historyLayout.setVisibility(View.GONE);
    } else if(id == ComicResources.id.activity_search_recommend_refresh){
      loadRecommend();
    }
  }

  @Override protected void loadData() {
    //搜索历史
    loadHistory();
    //推荐
    loadRecommend();
  }

  /**
   * 加载搜索历史
   */
  private void loadHistory() {
    // Errors are ignored, so on failure the history panel keeps whatever visibility it had.
    HistoryDatabase.getInstance().loadSearchHistory(10, new Subscriber() {
      @Override public void onCompleted() {}
      @Override public void onError(Throwable e) {}
      @Override public void onNext(Object o) {
        // The raw Subscriber delivers Object, so the result is cast; historyList is set even when
        // empty so the text watcher sees the current state.
        List<HistorySearch> list = (List<HistorySearch>) o;
        historyList = list;
        if(CollectionUtils.isEmpty(list)){
          // 如果不存在搜索历史，则不显示"搜索历史"
          historyLayout.setVisibility(View.GONE);
        } else {
          historyLayout.setVisibility(View.VISIBLE);
          historyLabel.setLabels(list, new LabelsView.LabelTextProvider<HistorySearch>() {
            @Override public CharSequence getLabelText(TextView label, int position, HistorySearch data) {
              return data.result;
            }
          });
          historyLabel.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override public void onLabelClick(TextView label, Object data, int position) {
              if(data instanceof HistorySearch){
                HistorySearch search = (HistorySearch) data;
                // Setting the text fires afterTextChanged first, which swaps in the result list;
                // the cursor is then moved to the end before search runs.
                searchEdit.setText(search.result);
                searchEdit.setSelection(search.result.length());
                search(search.result);
              }
            }
          });
        }
      }
    });
  }

  /**
   * 加载"推荐"
   */
  private void loadRecommend() {
    // Recommendations always come from the first page of the all-comics category.
    String categoryUrl = CategoryConfig.valueOfName(CategoryConfig.ALL.name);
    CategoryComicRequest useCase = new CategoryComicRequest(categoryUrl, 1, 0);
    // The refresh flag follows the search page, so it is true only while no later result page has
    // been loaded.
    useCase.setRefresh(page == 1);
    execute(useCase, new ChapterInfoSubscriber<CategoryComicBean>() {
      @Override public void onCompleted() {}
      @Override public void onFailure(int code, String msg) {
        recommendLayout.setVisibility(View.GONE);
        ToastUtils.show(msg);
      }
      @Override protected void onSuccess(CategoryComicBean result, int tag) {
        if(result == null || CollectionUtils.isEmpty(result.categoryComicItems)){
          recommendLayout.setVisibility(View.GONE);
        } else {
          recommendLayout.setVisibility(View.VISIBLE);
          // Keeps at most ten items: with 12 items length is 10, the first three fill the cards
          // and items 3 to 9 become seven labels; with 2 items the third card is hidden and the
          // label list is empty.
          int length = CollectionUtils.size(result.categoryComicItems) >= 10 ? 10 : CollectionUtils.size(result.categoryComicItems);
          // subList is a view over the response list, so recommendList and the labels share its
          // items.
          final List<ComicItemBean> recommends = result.categoryComicItems.subList(0, length);
          recommendList = recommends;
          // 前3部推荐
          bindRecommendItem(recommendItem1, recommends.get(0));
          bindRecommendItem(recommendItem2, length > 1 ? recommends.get(1) : null);
          bindRecommendItem(recommendItem3, length > 2 ? recommends.get(2) : null);
          // 更多标签
          List<ComicItemBean> labels = recommends.subList(Math.min(3, length), length);
          recommendLabels.setLabels(labels, new LabelsView.LabelTextProvider<ComicItemBean>() {
            @Override public CharSequence getLabelText(TextView label, int position, ComicItemBean data) {
              return data.title;
            }
          });
          recommendLabels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override public void onLabelClick(TextView label, Object data, int position) {
              if(data instanceof ComicItemBean){
                ComicItemBean item = (ComicItemBean) data;
                ComicDetailActivity.start(SearchActivity.this, item.title, item.linkUrl);
              }
            }
          });
        }
      }
    });
  }

  private void bindRecommendItem(ViewGroup itemLayout, final ComicItemBean item){
    // Fewer than three recommendations leave the spare cards empty.
    itemLayout.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
    if(item == null){
      return;
    }
    ImageView cover = (ImageView) itemLayout.findViewById(ComicResources.id.item_recommend_comic_list_image);
    TextView title = (TextView) itemLayout.findViewById(ComicResources.id.item_recommend_comic_list_title);
    //渲染
    ImageLoader2.load(SearchActivity.this, item.imageUrl, cover);
    title.setText(item.title);
    // The click listener is replaced on every bind, so a refreshed recommendation opens its own
    // comic.
    itemLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ComicDetailActivity.start(SearchActivity.this, item.title, item.linkUrl);
      }
    });
  }

  /**
   * 执行搜索操作
   * @param key 搜索关键字
   */
  private void search(String key) {
    // page and keyword are reset even for an empty key, so a later load-more with the empty
    // keyword only shows the prompt toast.
    page = 1;
    keyword = key;
    if(!TextUtils.isEmpty(key)){
      //搜索历史保存数据库
      HistorySearch history = new HistorySearch();
      history.result = key;
      // History is saved before the request is sent, so a failed search still appears in history.
      HistoryDatabase.getInstance().saveSearchHistory(new HistorySearch[]{history});
      //搜索结果
      loadSearchResult(key);
    }
  }

  /**
   * 加载搜索结果
   * @param keyWords 关键字
   */
  private void loadSearchResult(String keyWords){
    // Guards both callers: search() already filters empty keys, but load-more passes the stored
    // keyword unchecked.
    if(TextUtils.isEmpty(keyWords)){
      showToast("请输入要搜索的关键字");
      return;
    }
    // The loading indicator appears only for the first page; onCompleted or onFailure hides it.
    if(page == 1){
      showLoading();
    }
    SearchUseCase request = new SearchUseCase(keyWords, page);
    request.setRefresh(page == 1);
    execute(request, new ChapterInfoSubscriber<SearchResponse>() {

      @Override public void onCompleted() {
        hideLoading();
      }
      @Override public void onFailure(int code, String msg) {
        hideLoading();
        ToastUtils.show(msg);
      }
      @Override protected void onSuccess(SearchResponse result, int tag) {
        searchResultListView.setVisibility(View.VISIBLE);
        // page still holds the requested page number here, because it advances only below.
        if(page == 1){
          searchAdapter.setItems(result.searchItems);
        } else {
          searchAdapter.appendItems(result.searchItems);
        }
        // Paging advances only for responses with tag 2; other tags leave page and the load-more
        // state unchanged. For example, page 1 of totalPage 3 sets hasMore and moves page to 2; a
        // response for page 3 turns hasMore off.
        if(tag == 2){
          //加载更多
          if(page == result.totalPage){
            searchResultListView.setHasMore(false);
          }else{
            searchResultListView.setHasMore(true);
            page ++;
          }
        }
      }
    });
  }

  /**
   * No extras are passed, so the screen always opens with an empty search box.
   */
  public static void start(Context context){
    Intent intent = new Intent(context, SearchActivity.class);
    context.startActivity(intent);
  }

}
