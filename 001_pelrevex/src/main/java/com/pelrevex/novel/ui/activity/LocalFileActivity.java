/*
 * Font picker. initView walks the font folder and then external storage, collecting each .ttf or
 * .otf path once. It lists the paths in a plain ListView and returns the tapped path as "filePath"
 * with RESULT_OK. The tip line tells whether any font was found.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.config.AppConfig;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a font file (.ttf/.otf) from the font folder and external storage; the chosen path goes
 * back as the result extra "filePath".
 */
public class LocalFileActivity extends TitleBarActivity {
    /**
     * Absolute paths in discovery order; scan adds a path only if it is not already present.
     */
    private final List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_list);
        setTitleText("本地字体");
    }

    @Override
    protected void initView() {
        // The font folder is scanned first so its fonts head the list. If it lies under external
        // storage, the second scan finds the same files, and the duplicate check skips them.
        scan(new File(AppConfig.fontDir), 0);
        scan(Environment.getExternalStorageDirectory(), 0);
        ((TextView) findViewById(R.id.read_list_tip)).setText(paths.isEmpty() ? "没有找到字体文件" : "选择字体文件");
        ListView list = (ListView) findViewById(R.id.read_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("filePath", paths.get(position)));
                finish();
            }
        });
    }

    private void scan(File dir, int depth) {
        // Depth starts at 0 for the root, so five levels (0 to 4) are listed. For example, a
        // folder at depth 5 returns at once, and so does a null or unreadable directory, where
        // listFiles gives null.
        File[] files = dir == null || depth > 4 ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Lowercased so that extensions such as .TTF or .Otf also match.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                scan(file, depth + 1);
            } else if ((name.endsWith(".ttf") || name.endsWith(".otf")) && !paths.contains(file.getAbsolutePath())) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
