/*
 * Shows a font dialog with bold, italic and underline switches, a list of fonts built from the
 * FontStyleItem enum, and a footer row that opens LocalFileActivity. Each switch saves its state
 * to SettingsManager and applies it to the ReadView at once. For each font row, the adapter
 * derives a file name from the link URL and hides the download button when that file already
 * exists in AppConfig.downloadDir. Clicking a downloaded row saves the font, reloads the typeface
 * through TypefaceManager, refreshes the list and notifies the OnFontChangedListener. initViews
 * must run before loadFontStyles, since the latter hands its rows to the adapter created in the
 * former.
 */
package com.pelrevex.novel.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.pelrevex.novel.R;
import com.pelrevex.novel.config.AppConfig;
import com.pelrevex.novel.config.FontStyleItem;
import com.pelrevex.novel.speech.DownloadHelper;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.speech.TypefaceManager;
import com.pelrevex.novel.ui.activity.LocalFileActivity;
import com.pelrevex.novel.widget.BaseDialog;
import com.pelrevex.novel.widget.DownloadProgressButton;
import com.pelrevex.novel.widget.readview.ReadView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReadFontStyleDialog extends BaseDialog {
    private CheckBox cbBold;    //粗体
    private CheckBox cbItalic;  //斜体
    private CheckBox cbUnderline;   //下划线
    private RecyclerView fontList;
    private Context context;
    private ReadView readView;
    private FontStyleAdapter adapter;
    /**
     * Optional. It receives onFontChanged after a font is picked or finishes downloading, and is
     * called only when non-null.
     */
    private OnFontChangedListener listener;

    public ReadFontStyleDialog(@NonNull Context context, ReadView readView) {
        super(context);
        this.context = context;
        this.readView = readView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_font_style);
        initViews();
        loadFontStyles();
    }

    private void initViews() {
        cbBold = (CheckBox) findViewById(R.id.read_setting_cb_font_bold);
        cbItalic = (CheckBox) findViewById(R.id.read_setting_cb_font_italic);
        cbUnderline = (CheckBox) findViewById(R.id.read_setting_cb_font_underline);
        boolean isBold = SettingsManager.getInstance().isBold();
        boolean isItalic = SettingsManager.getInstance().isItalic();
        boolean isUnderline = SettingsManager.getInstance().isUnderLine();
        // The checkboxes are set from saved state before their listeners are attached, so
        // restoring them neither writes back to SettingsManager nor touches the ReadView.
        cbBold.setChecked(isBold);
        cbItalic.setChecked(isItalic);
        cbUnderline.setChecked(isUnderline);
        cbBold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsManager.getInstance().setBold(isChecked);
                readView.setTextBold(isChecked);
            }
        });
        cbItalic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsManager.getInstance().setItalic(isChecked);
                readView.setTextItalic(isChecked);
            }
        });
        cbUnderline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsManager.getInstance().setUnderLine(isChecked);
                readView.setTextUnderline(isChecked);
            }
        });
        fontList = (RecyclerView) findViewById(R.id.dialog_read_font_listview);
        fontList.addItemDecoration(
                new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getContext())
                        .color(ContextCompat.getColor(getContext(), R.color.novel_reader_menu_bg_color_666666))
                        .build());
        adapter = new FontStyleAdapter(context);
        fontList.setAdapter(adapter);
    }

    private void loadFontStyles() {
        // Builds one data row per enum constant, in declaration order, and then a single footer
        // row at the end. getItemViewType tells the two kinds apart by the footer flag.
        List<FontStyleData> datas = new ArrayList<>();
        FontStyleItem[] defaultTypes = FontStyleItem.values();
        for (FontStyleItem type : defaultTypes) {
            FontStyleData styleData = new FontStyleData();
            styleData.name = type.name;
            styleData.size = type.size;
            styleData.linkUrl = type.linkUrl;
            datas.add(styleData);
        }
        FontStyleData footer = new FontStyleData();
        footer.footer = true;
        datas.add(footer);
        // adapter is created in initViews. This check only matters if loading runs before that.
        if (adapter != null)
            adapter.setItems(datas);
    }

    public void setOnFontChangedListener(OnFontChangedListener listener) {
        this.listener = listener;
    }

    public interface OnFontChangedListener {
        void onFontChanged();
    }

    /**
     * Plain row model. Font rows copy name, size and linkUrl from FontStyleItem, while the footer
     * row leaves them null and sets footer to true.
     */
    class FontStyleData {
        public String name;

        public boolean footer;

        public String size;

        public String linkUrl;
    }

    /**
     * Has two view types: 0 for font rows, bound through FontStyleViewHolder, and 1 for the
     * footer, bound through BottomViewHolder. items stays null until setItems is called, and until
     * then getItemCount reports zero.
     */
    class FontStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<FontStyleData> items;
        private Context context;

        public FontStyleAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the given list reference itself rather than a copy, then rebinds every row.
         */
        public void setItems(List<FontStyleData> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            FontStyleData fontStyleData = items.get(position);
            return fontStyleData.footer ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_read_font_style,
                        parent, false);
                holder = new FontStyleViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_read_font_style_bottom,
                        parent, false);
                holder = new BottomViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FontStyleViewHolder) {
                //设置数据
                FontStyleViewHolder vh = (FontStyleViewHolder) holder;
                FontStyleData styleData = items.get(position);
                vh.nameView.setText(styleData.name);
                vh.sizeView.setText(styleData.size);
                // An empty or null size hides the size label instead of leaving blank space.
                if (TextUtils.isEmpty(styleData.size)) {
                    vh.sizeView.setVisibility(View.GONE);
                } else {
                    vh.sizeView.setText(styleData.size);
                    vh.sizeView.setVisibility(View.VISIBLE);
                }

                //判断是否需要显示下载进度按钮
                final String linkUrl = styleData.linkUrl;
                // saveName is the file name under AppConfig.downloadDir. It is computed once per
                // bind and captured by the download callback. substring starts at the last slash
                // and keeps it, so a link ending in "/fonts/a.ttf" gives "/a.ttf". A link with no
                // slash is used whole. An empty link shows no download button and leaves saveName
                // equal to the link.
                final String saveName;
                if (TextUtils.isEmpty(linkUrl)) {
                    vh.downloadButton.setVisibility(View.GONE);
                    saveName = linkUrl;
                } else {
                    vh.downloadButton.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(linkUrl)) {
                        int index = linkUrl.lastIndexOf("/");
                        if (index > -1) {
                            saveName = linkUrl.substring(index, linkUrl.length());
                        } else {
                            saveName = linkUrl;
                        }
                        File file = new File(AppConfig.downloadDir + File.separator + saveName);
                        // A row whose file is already present needs no download, so its button is
                        // hidden. Button visibility is what later decides whether a click selects
                        // the font.
                        if (file.exists()) {
                            //文件已存在，无需下载
                            vh.downloadButton.setVisibility(View.GONE);
                        } else {
                            //文件不存在，需要下载
                            vh.downloadButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        saveName = linkUrl;
                    }
                }
                //判断是否选中
                String path = SettingsManager.getInstance().getLocalFontStyle();
                if (!TextUtils.isEmpty(path)) {
                    //自定义字体
                    vh.selectIcon.setVisibility(View.GONE);
                } else {
                    //已选择字体
                    String fontStyle = SettingsManager.getInstance().getFontStyle();
                    // A row is marked only when its link equals the saved font style and its file
                    // is present (button hidden). TextUtils.equals also treats two nulls as equal.
                    if (TextUtils.equals(fontStyle, linkUrl)) {
                        //当前选中的字体
                        if (vh.downloadButton.getVisibility() == View.GONE) {
                            vh.selectIcon.setVisibility(View.VISIBLE);
                        } else {
                            vh.selectIcon.setVisibility(View.GONE);
                        }
                    } else {
                        vh.selectIcon.setVisibility(View.GONE);
                    }
                }
                //点击下载按钮事件
                vh.downloadButton.setOnDownLoadClickListener(new DownloadProgressButton.OnDownloadClickListener() {
                    @Override
                    public void clickDownload() {
                        // Downloads to the same path the existence check uses, so once the file is
                        // complete the button stays hidden on later binds.
                        if (!TextUtils.isEmpty(linkUrl)) {
                            String targetPath = AppConfig.downloadDir + File.separator
                                    + saveName;
                            DownloadHelper.getInstance().enqueueDownload(getContext(), linkUrl,
                                    targetPath, new DownloadStatusListenerV1() {
                                        @Override
                                        public void onDownloadComplete(DownloadRequest downloadRequest) {
                                            // On completion the font becomes current at once: it
                                            // is saved, the typeface is reloaded, every row is
                                            // rebound so the check mark moves, and the listener is
                                            // told.
                                            vh.downloadButton.setVisibility(View.GONE);
                                            //更新配置
                                            SettingsManager.getInstance().setFontStyle(linkUrl);
                                            //重新加载字体
                                            TypefaceManager.getInstance().reloadTypeface();
                                            //更新适配器数据
                                            FontStyleAdapter.this.notifyDataSetChanged();
                                            if (listener != null) {
                                                listener.onFontChanged();
                                            }
                                        }

                                        @Override
                                        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                                            // A failed download resets the button and rebinds only
                                            // this row, so the user can start it again.
                                            vh.downloadButton.reset();
                                            FontStyleAdapter.this.notifyItemChanged(position);
                                        }

                                        @Override
                                        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                                            // Each progress update goes to the button, and this
                                            // row is rebound. position is the value captured when
                                            // the row was bound.
                                            vh.downloadButton.setProgress(progress);
                                            FontStyleAdapter.this.notifyItemChanged(position);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void clickPause() {
                    }

                    @Override
                    public void clickResume() {
                    }

                    @Override
                    public void clickFinish() {
                    }
                });
                //点击cell事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row is selectable only when its download button is not visible, that
                        // is when its file exists or it has no link. Rows still waiting for a
                        // download ignore the click.
                        if (vh.downloadButton.getVisibility() != View.VISIBLE) {
                            //更新配置
                            SettingsManager.getInstance().setFontStyle(linkUrl);
                            //重新加载字体
                            TypefaceManager.getInstance().reloadTypeface();
                            //更新适配器数据
                            FontStyleAdapter.this.notifyDataSetChanged();
                            if (listener != null)
                                listener.onFontChanged();
                        }
                    }
                });
            } else {
                // The footer opens LocalFileActivity for a result with request code 100. The
                // result goes to the host Activity, not to this dialog, and nothing happens when
                // the context is not an Activity.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LocalFileActivity.class);
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, 100);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Holds the four views of a font row, looked up once from the item_read_font_style layout.
         */
        class FontStyleViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView sizeView;
            public DownloadProgressButton downloadButton;
            public ImageView selectIcon;

            public FontStyleViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.item_read_font_style_name);
                sizeView = (TextView) itemView.findViewById(R.id.item_read_font_style_size);
                downloadButton = (DownloadProgressButton) itemView.findViewById(R.id.item_read_font_style_downlaod);
                selectIcon = (ImageView) itemView.findViewById(R.id.item_read_font_style_select);
            }
        }

        /**
         * The footer row needs no child views; only its itemView click is used.
         */
        class BottomViewHolder extends RecyclerView.ViewHolder {
            public BottomViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
