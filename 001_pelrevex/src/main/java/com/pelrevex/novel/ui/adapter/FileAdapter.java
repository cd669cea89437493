/*
 * Lists the entries of a folder and keeps a set of picked .txt files. The selection is keyed by
 * absolute path and lives apart from the shown list, so setFiles does not clear it. A file counts
 * as imported when the shelf repository holds the MD5 of its path; toggleSelection and every bind
 * both check this. The adapter only reports clicks; the listener decides whether a tap opens a
 * folder or toggles a file.
 */
package com.pelrevex.novel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.utils.Md5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of a folder: folders open on tap; .txt files toggle their check box, and a file already on
 * the shelf shows "已导入" instead.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {

    private final Context context;
    private final boolean showCheckBox;
    /**
     * Never null: setFiles turns null into an empty list, so getItemCount and bind use it without
     * checks.
     */
    private List<File> files = new ArrayList<>();
    /** Selected files by absolute path, in the order picked. */
    private final Map<String, File> selectedFiles = new LinkedHashMap<>();
    /**
     * Receives every row click; while it is null, clicks do nothing.
     */
    private OnFileClickListener listener;

    public interface OnFileClickListener {
        void onFileClick(View view, File file);
    }

    public FileAdapter(Context context, boolean showCheckBox) {
        this.context = context;
        this.showCheckBox = showCheckBox;
    }

    public void setOnFileClickListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    public List<File> getFiles() {
        return files;
    }

    /** null clears the list. */
    public void setFiles(List<File> files) {
        this.files = files == null ? new ArrayList<File>() : files;
        notifyDataSetChanged();
    }

    /** Files already on the shelf cannot be selected. */
    public void toggleSelection(File file) {
        // Map.remove returns the old entry. Non-null means the file was picked and is now
        // unpicked. Null means it was not picked, so it is added unless it is already on the
        // shelf. Toggling a new path twice adds it, then removes it.
        String path = file.getAbsolutePath();
        if (selectedFiles.remove(path) == null && !isImported(file)) {
            selectedFiles.put(path, file);
        }
        // Redraws all rows so every check box matches the map.
        notifyDataSetChanged();
    }

    public Map<String, File> getSelectedFiles() {
        // Returns the live map, so callers see later toggles and any change they make alters the
        // selection.
        return selectedFiles;
    }

    public void clearSelection() {
        // Does not notify the adapter; rows show the cleared state only when they are next bound.
        selectedFiles.clear();
    }

    private boolean isImported(File file) {
        // The shelf is queried by the MD5 of the absolute path. A file at a new path therefore no
        // longer counts as imported.
        return BookshelfRepository.getInstance().isRecommendExist(Md5Utils.md5(file.getAbsolutePath()));
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(context).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        final File file = files.get(position);
        holder.name.setText(file.getName());
        boolean isFile = file.isFile();
        // Folders skip the shelf lookup, since only files can be imported.
        boolean imported = isFile && isImported(file);
        // Sizes use integer division: 5000 bytes shows "4KB", and anything under 1024 bytes shows
        // "0KB". Folders get an empty label.
        holder.info.setText(imported ? "已导入" : isFile ? file.length() / 1024 + "KB" : "");
        // The box shows only when check boxes are enabled and the row is a file not yet imported.
        holder.check.setVisibility(showCheckBox && isFile && !imported ? View.VISIBLE : View.GONE);
        // Set on every bind because rows are recycled; otherwise a reused row could keep the last
        // file's tick.
        holder.check.setChecked(selectedFiles.containsKey(file.getAbsolutePath()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFileClick(v, file);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Finds the three views once, when the row is created, so binds do not search the tree again.
     */
    static class FileHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;
        final CheckBox check;

        FileHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_file_name);
            info = itemView.findViewById(R.id.item_file_info);
            check = itemView.findViewById(R.id.item_file_check);
        }
    }
}
