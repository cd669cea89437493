/*
 * Bottom-anchored dialog that lists chapters in a four-column grid and reports taps to a listener.
 * The chapter list passed to the constructor is handed to a ChapterAdapter in onCreate. The
 * adapter highlights the row whose link URL equals the selected URL. setSelectedUrl only has an
 * effect after onCreate has created the adapter. The click listener can be set at any time because
 * it is read when a row is tapped.
 */
package com.pelrevex.comic.lib.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.usecase.bean.ComicChaptersBean;
import com.pelrevex.comic.lib.utils.CollectionUtils;
import com.pelrevex.comic.lib.utils.ScreenUtils;
import com.pelrevex.comic.lib.widget.GridSpacingItemDecoration2;

import java.util.List;

public class ChapterListDialog extends BaseDialog {
    private RecyclerView recyclerView;

    private ChapterAdapter adapter;
    /**
     * Same list reference the adapter later holds; neither the dialog nor the adapter copies it.
     */
    private List<ComicChaptersBean.Chapter> chapters;

    private OnChapterClickListener listener;

    public ChapterListDialog(@NonNull Context context, List<ComicChaptersBean.Chapter> chapters) {
        super(context);
        this.chapters = chapters;
    }

    @Override
    protected void configureWindow() {
        // Makes the window full width and 350 dp tall, pins it to the bottom of the screen, and
        // lets back or a tap outside dismiss it.
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = ScreenUtils.dp2px(350.0F);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ComicResources.layout.comic_dialog_preview_chapter_recyclerview);

        recyclerView = findViewById(ComicResources.id.recyclerview);
        // The column count here and the span count given to the spacing decoration are both 4;
        // changing one without the other misaligns the gaps.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration2(getContext(),ScreenUtils.dp2px(10.0F), 4));
        adapter = new ChapterAdapter(getContext(), chapters);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Before onCreate, adapter is still null, so the URL is dropped rather than stored for later.
     */
    public void setSelectedUrl(String url) {
        if (adapter != null) {
            adapter.setSelectedUrl(url);
        }
    }

    public void setOnChapterClickListener(OnChapterClickListener l) {
        this.listener = l;
    }

    public interface OnChapterClickListener {
        void onChapterClick(int position, String name, String url);
    }

    /**
     * Non-static inner class so click handlers can reach the dialog's listener field.
     */
    public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

        private Context context;
        private List<ComicChaptersBean.Chapter> chapters;
        private String selectedUrl;

        public ChapterAdapter(Context context, List<ComicChaptersBean.Chapter> list) {
            this.context = context;
            this.chapters = list;
        }

        public void setSelectedUrl(String url) {
            this.selectedUrl = url;
            // A full rebind is needed because both the old and the new highlighted rows may
            // change.
            notifyDataSetChanged();
        }

        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =
                    LayoutInflater.from(context).inflate(ComicResources.layout.comic_item_detail_chapter_list, parent, false);
            return new ChapterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChapterViewHolder holder, final int position) {
            final ComicChaptersBean.Chapter chapter = chapters.get(position);
            holder.titleView.setText(chapter.chapterName);
            // View holders are recycled, so the selected state is reset before each bind;
            // otherwise a reused row could keep a previous highlight. A null selectedUrl leaves
            // every row unselected.
            holder.titleView.setSelected(false);
            if (chapter.chapterLinkUrl.equals(selectedUrl)) {
                holder.titleView.setSelected(true);
            }
            // position is captured at bind time and passed with the chapter's name and link URL.
            // The listener is looked up on each tap, so a null listener makes the tap do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChapterClick(position, chapter.chapterName, chapter.chapterLinkUrl);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(chapters);
        }

        class ChapterViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;

            public ChapterViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(ComicResources.id.item_detail_chapter_list_text);
            }
        }
    }
}
