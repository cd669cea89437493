/*
 * Shows topic book lists on three pager pages, each a TopicBookListFragment created with index 0,
 * 1 or 2, and lets the user filter them by tag. loadData fetches tag groups through
 * BookListTagUseCase. It fills an expandable two-level tag grid with them and builds a short
 * sub-tab strip from the first tags. A tag can be picked from the grid, from the strip, or carried
 * over on a page switch. Each of these paths stores it in selectedTag and calls loadByTag on the
 * fragment at the pager's current item, so selectedTag is the one filter shared by all pages.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.BookListTag;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.ui.fragment.booklist.TopicBookListFragment;
import com.pelrevex.novel.usecase.impl.BookListTagUseCase;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.widget.expandablelayout.ExpandableLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>主题书单</p>
 */
public class TopicBookListActivity extends TitleBarActivity {

    private SlidingTabLayout mainTab;
    private ViewPager viewPager;
    private SlidingTabLayout subTab;
    private LinearLayout subFilter;
    private ImageView subFilterArrow;
    private ExpandableLayout expandLayout;
    private RecyclerView tagsRecycler;

    private TagGroupAdapter tagAdapter;
    private List<String> tabTitles;
    private List<TopicBookListFragment> fragments;
    /**
     * Stays empty until a tag is chosen and is reset to empty when sub-tab 0 is picked; it is
     * passed to loadByTag unchanged.
     */
    private String selectedTag = "";
    /**
     * Labels for subTab, kept in the same order as the strip so a tab position can index into it;
     * once loaded, index 0 is "全部" and there are at most six entries.
     */
    private List<String> subTags = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_book_list);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("主题书单");
    }

    @Override
    protected void initView() {
        mainTab = (SlidingTabLayout) findViewById(R.id.activity_topic_booklist_main_tab);
        subTab = (SlidingTabLayout) findViewById(R.id.activity_topic_booklist_sub_tab);
        subFilter = (LinearLayout) findViewById(R.id.activity_topic_booklist_sub_filter);
        subFilterArrow = (ImageView) findViewById(R.id.activity_topic_booklist_sub_filter_arrow);
        viewPager = (ViewPager) findViewById(R.id.activity_topic_booklist_viewpager);
        expandLayout = (ExpandableLayout) findViewById(R.id.activity_topic_booklist_sub_expand_layout);
        tagsRecycler = (RecyclerView) findViewById(R.id.activity_topic_booklist_sub_expand_tags);
        tagAdapter = new TagGroupAdapter(this);
        tagsRecycler.setAdapter(tagAdapter);
        tagsRecycler.setLayoutManager(new LinearLayoutManager(this));
        tagAdapter.setOnTagSelectListener(new TagGroupAdapter.OnTagSelectListener() {
            @Override
            public void onTagSelected(String tag) {
                selectedTag = tag;
                // Only the visible page reloads here; other pages pick up the new tag in
                // onPageSelected when the user switches to them.
                int curTab = viewPager.getCurrentItem();
                fragments.get(curTab).loadByTag(selectedTag);
                // The size check skips the strip update until loadData has filled subTags.
                if (subTags.size() > 0) {
                    // Puts the grid tag right after "全部" and trims to six, e.g. [全部,a,b,c,d,e]
                    // plus x gives [全部,x,a,b,c,d,e], then [全部,x,a,b,c,d].
                    subTags.add(1, tag);
                    subTags = subTags.subList(0, Math.min(6, subTags.size()));
                    subTab.setTabData(subTags);
                    subTab.setCurrentTab(1);
                }
                expandLayout.collapse();
            }
        });

        // Titles come from a resource array while page count comes from fragments, so the array
        // must have at least three entries for getPageTitle to work.
        tabTitles = Arrays.asList(getResources().getStringArray(R.array.topic_tabs));
        fragments = new ArrayList<>();
        fragments.add(TopicBookListFragment.newInstance("", 0));
        fragments.add(TopicBookListFragment.newInstance("", 1));
        fragments.add(TopicBookListFragment.newInstance("", 2));
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page's fragment alive while the user swipes.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        mainTab.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //按标签加载
                fragments.get(position).loadByTag(selectedTag);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        subTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 0 is the "全部" tab and clears the filter; other positions read subTags
                // directly, which relies on subTags matching the strip's data.
                if (position == 0) {
                    selectedTag = "";
                } else
                    selectedTag = subTags.get(position);
                int curTab = viewPager.getCurrentItem();
                fragments.get(curTab).loadByTag(selectedTag);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        subFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandLayout.toggle();
            }
        });

        expandLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction) {
                // Maps expansion 0..1 to 0..180 degrees, e.g. half-expanded gives 90, so the arrow
                // flips as the panel opens.
                subFilterArrow.setRotation(expansionFraction * 180);
            }
        });
    }

    @Override
    protected void loadData() {
        execute(new BookListTagUseCase(), new ResultSubscriber<BookListTag>() {
            @Override
            protected void onSuccess(BookListTag bookListTag, int source) {
                List<BookListTag.DataBean> data = bookListTag.data;
                // Guards the adapter in case the result arrives before initView has created it.
                if (tagAdapter != null) {
                    tagAdapter.setGroups(data);
                }
                // Builds the strip as "全部" followed by tags in group order until six entries. The
                // inner break ends the current group and the outer break skips the remaining
                // groups. For example, groups of 3 and 4 tags give 全部 plus all 3 plus the first 2
                // of the second. An empty group list leaves only "全部".
                List<String> tags = new ArrayList<>();
                tags.add("全部");
                for (BookListTag.DataBean group : data) {
                    for (String value : group.tags) {
                        if (tags.size() < 6)
                            tags.add(value);
                        else
                            break;
                    }
                    if (tags.size() >= 6)
                        break;
                }
                subTags = tags;
                subTab.setTabData(subTags);
                // Starts on "全部" so the strip matches the empty selectedTag.
                subTab.setCurrentTab(0);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Launches this screen from any Context; it needs no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TopicBookListActivity.class);
        context.startActivity(intent);
    }

    /**
     * One row per tag group, showing the group name above a nested four-column grid of its tags;
     * the single listener is handed down to every inner grid.
     */
    static class TagGroupAdapter extends RecyclerView.Adapter<TagGroupAdapter.TagGroupViewHolder> {

        private Context context;
        private List<BookListTag.DataBean> groups;
        private OnTagSelectListener listener;

        public TagGroupAdapter(Context context) {
            this.context = context;
        }

        public void setGroups(List<BookListTag.DataBean> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        public void setOnTagSelectListener(OnTagSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public TagGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_subject_tags_list, parent, false);
            return new TagGroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TagGroupViewHolder holder, int position) {
            BookListTag.DataBean group = groups.get(position);
            holder.title.setText(group.name);
            // Creates a new inner adapter on every bind, so a recycled row always shows the tags
            // of the group it is now bound to.
            TagItemAdapter adapter = new TagItemAdapter(context, group.tags, listener);
            holder.tagsRecycler.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            // Reports zero rows until setGroups supplies data.
            return groups == null ? 0 : groups.size();
        }

        class TagGroupViewHolder extends RecyclerView.ViewHolder {

            TextView title; //分组名
            RecyclerView tagsRecycler; //分组对应的标签列表


            public TagGroupViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.tvTagGroupName);
                tagsRecycler = (RecyclerView) itemView.findViewById(R.id.rvTagsItem);
                // Sets the grid layout once per holder in its constructor rather than on each
                // bind.
                tagsRecycler.setLayoutManager(new GridLayoutManager(context, 4));
            }
        }

        /**
         * Flat grid of one group's tag strings; a click passes the tag text straight to the shared
         * listener.
         */
        static class TagItemAdapter extends RecyclerView.Adapter<TagItemAdapter.TagViewHolder> {

            private List<String> tags; //标签列表
            private Context context;
            private OnTagSelectListener listener;

            public TagItemAdapter(Context context, List<String> tags, OnTagSelectListener listener) {
                this.context = context;
                this.tags = tags;
                this.listener = listener;
            }

            @Override
            public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_subject_tag_list, parent, false);
                return new TagViewHolder(view);
            }

            @Override
            public void onBindViewHolder(final TagViewHolder holder, int position) {
                final String tag = tags.get(position);
                holder.tagText.setText(tag);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener can be null if none was set before the groups were bound.
                        if (listener != null)
                            listener.onTagSelected(tag);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return tags == null ? 0 : tags.size();
            }


            class TagViewHolder extends RecyclerView.ViewHolder {
                TextView tagText;

                public TagViewHolder(View itemView) {
                    super(itemView);
                    tagText = (TextView) itemView.findViewById(R.id.tvTagName);
                }
            }
        }

        public interface OnTagSelectListener {
            void onTagSelected(String tag);
        }

    }

    /**
     * Non-static so it can read the activity's fragments and tabTitles directly.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE makes the pager discard and re-request every page from
            // getItem whenever notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }


}
