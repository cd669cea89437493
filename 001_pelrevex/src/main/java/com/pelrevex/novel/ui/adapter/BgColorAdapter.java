/*
 * Draws one square swatch per entry of ReadViewUtils.THEME_BG and dims all but the selected one. A
 * tap only reports the position and theme to the listener. The owner must call setSelectedPosition
 * for the highlight to move.
 */
package com.pelrevex.novel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pelrevex.novel.utils.ScreenUtils;
import com.pelrevex.novel.widget.readview.ReadViewUtils;

/**
 * The reading theme swatches; position n is theme n (5 is night). The selected one is opaque.
 */
public class BgColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private int selectedPosition;
    private OnBgColorClickListener listener;

    public BgColorAdapter(Context context, int selectedTheme) {
        this.context = context;
        this.selectedPosition = selectedTheme;
    }

    public void setOnBgColorClickListener(OnBgColorClickListener listener) {
        this.listener = listener;
    }

    public int getThemeAt(int position) {
        // Theme and position are the same number, so the caller gets back the index it tapped.
        return position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(context);
        // 36dp is converted to pixels, while the margins of 8 are passed straight in as pixels.
        int size = ScreenUtils.dpToPx(36);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the plain view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position indexes THEME_BG directly, and getItemCount is the length of THEME_BG, so each
        // position has a color.
        holder.itemView.setBackgroundColor(ReadViewUtils.THEME_BG[position]);
        // For example, with selectedPosition 5 only the sixth swatch is fully opaque; the rest are
        // drawn at half alpha.
        holder.itemView.setAlpha(position == selectedPosition ? 1f : 0.5f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onBgColorClick(position, getThemeAt(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return ReadViewUtils.THEME_BG.length;
    }

    public interface OnBgColorClickListener {
        void onBgColorClick(int position, int theme);
    }
}
