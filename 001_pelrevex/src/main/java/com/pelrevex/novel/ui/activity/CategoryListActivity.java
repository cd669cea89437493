/*
 * Shows the book categories in two three-column grids, one for male and one for female readers,
 * both filled from a single category request. Each grid has its own CategoryAdapter, which also
 * keeps the gender string it was given. Tapping a category opens SubCategoryListActivity with that
 * category name and gender. A loading indicator is shown before the request and hidden in
 * onCompleted.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.CategoryBean;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.usecase.request.CategoryRequest;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.widget.CategoryItemDecoration;

import java.util.List;

public class CategoryListActivity extends TitleBarActivity {
    private RecyclerView boyList, girlList;
    private CategoryAdapter boyAdapter, girlAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("分类");
    }

    @Override
    protected void initView() {
        boyList = findViewById(R.id.activity_category_boy_listview);
        boyList.setLayoutManager(new GridLayoutManager(this, 3));
        boyList.addItemDecoration(new CategoryItemDecoration(this));
        // Declares that adapter changes do not alter the RecyclerView's own size, so data changes
        // need not trigger a layout of the parent.
        boyList.setHasFixedSize(true);
        boyAdapter = new CategoryAdapter(this);
        boyList.setAdapter(boyAdapter);

        girlList = findViewById(R.id.activity_category_girl_listview);
        girlList.setLayoutManager(new GridLayoutManager(this, 3));
        girlList.addItemDecoration(new CategoryItemDecoration(this));
        girlList.setHasFixedSize(true);
        girlAdapter = new CategoryAdapter(this);
        girlList.setAdapter(girlAdapter);
    }

    @Override
    protected void loadData() {
        // hideLoading in onCompleted is the only place this indicator is cleared.
        showLoading();
        execute(new CategoryRequest(), new ResultSubscriber<CategoryBean>() {
            @Override
            protected void onSuccess(CategoryBean bean, int source) {
                // A null bean leaves both grids empty. The strings "male" and "female" are stored
                // per adapter and passed on to SubCategoryListActivity on tap.
                if (bean != null) {
                    boyAdapter.setData(bean.male, "male");
                    girlAdapter.setData(bean.female, "female");
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onCompleted() {
                hideLoading();
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, CategoryListActivity.class));
    }

    /**
     * Used for both genders, so the female list is held with the CategoryBean.MaleBean element
     * type too.
     */
    class CategoryAdapter extends RecyclerView.Adapter {
        private List<CategoryBean.MaleBean> categories;
        private Context context;
        private String gender;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the list and the gender together; a null list shows zero cells, per
         * getItemCount.
         */
        public void setData(List<CategoryBean.MaleBean> categories, String gender) {
            this.categories = categories;
            this.gender = gender;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_category_list, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CategoryViewHolder) {
                CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
                CategoryBean.MaleBean category = categories.get(position);
                viewHolder.nameView.setText(category.name);
                // Shows the count followed by a unit label, e.g. a bookCount of 120 becomes "120
                // 本".
                viewHolder.countView.setText(category.bookCount + " 本");
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // category is captured at bind time. Each rebind of a recycled holder sets
                        // a new listener that opens the category now shown.
                        SubCategoryListActivity.start(context,category.name,gender);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return categories == null ? 0 : categories.size();
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView countView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.item_category_title);
                countView = itemView.findViewById(R.id.item_category_tip);
            }
        }
    }
}
