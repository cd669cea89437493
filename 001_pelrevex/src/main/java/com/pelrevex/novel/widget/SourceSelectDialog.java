/*
 * The constructor builds two parallel lists, shown names and source ids, with one index per entry.
 * onCreate shows the names in a list, and a tap reads both lists at the tapped position. The set
 * of sources is fixed when the dialog is constructed.
 */
package com.pelrevex.novel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.webbook.BookSourceFactory;
import com.pelrevex.novel.webbook.BookSourceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the search sources: all sites together ("union_search") first, then each site that has a
 * search task. A tap hands the shown name and the source id to the listener.
 */
public class SourceSelectDialog extends Dialog {

    public interface SourceSelectListener {
        /**
         * pageCount is always 0 from this dialog.
         */
        void onSourceSelected(String name, String sourceId, int pageCount);
    }

    /**
     * Index i of names and sourceIds is the same entry; the constructor always adds to both
     * together, which keeps them aligned.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> sourceIds = new ArrayList<>();
    private SourceSelectListener listener;

    public SourceSelectDialog(Context context) {
        super(context);
        names.add("全部来源");
        sourceIds.add("union_search");
        for (BookSourceItem item : BookSourceItem.values()) {
            // A site without a search task (ggdown) cannot be searched, so it is not offered.
            if (BookSourceFactory.getInstance().createSearchTask(item.tag, "", "", 0) != null) {
                names.add(item.name);
                sourceIds.add(item.tag);
            }
        }
    }

    public void setSourceSelectListener(SourceSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_source_select);
        ListView listView = (ListView) findViewById(R.id.dialog_source_select_list);
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_source_select, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener a tap does nothing, and nothing here dismisses the dialog.
                if (listener != null) {
                    // No per-source page count is known here; the search screen pages by itself.
                    listener.onSourceSelected(names.get(position), sourceIds.get(position), 0);
                }
            }
        });
    }
}
