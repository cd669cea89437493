/*
 * Sends an empty list straight to show without any query, so the empty view is always on.
 */
package com.pelrevex.comic.lib.ui.fragment.mine;

import java.util.Collections;

/**
 * The downloads (下载). The library downloads nothing, so the page stays empty.
 */
public class MineDownloadItemFragment extends MineBaseFragment {

    public static MineDownloadItemFragment newInstance() {
        return new MineDownloadItemFragment();
    }

    @Override
    protected void load() {
        // Going through show is what turns the empty view on.
        show(Collections.emptyList());
    }
}
