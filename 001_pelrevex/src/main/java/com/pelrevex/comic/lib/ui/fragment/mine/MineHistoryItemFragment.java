/*
 * Loads the read history from ReadRecordManager into the shared list. The fragment stays
 * registered on the default EventBus from onCreate to onDestroy, so every ReadRecordEvent reruns
 * the query.
 */
package com.pelrevex.comic.lib.ui.fragment.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelrevex.comic.lib.db.bean.HistoryComic;
import com.pelrevex.comic.lib.db.manager.ReadRecordManager;
import com.pelrevex.comic.lib.event.ReadRecordEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The read comics (历史), the last read first, reloaded whenever the reader saves a position.
 */
public class MineHistoryItemFragment extends MineBaseFragment {

    public static MineHistoryItemFragment newInstance() {
        return new MineHistoryItemFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void load() {
        // showing accepts HistoryComic because of its bound on CollectComic. show then displays
        // each row's last read chapter when one is set.
        ReadRecordManager.getInstance().queryHistory(this.<HistoryComic>showing());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordSaved(ReadRecordEvent event) {
        // Delivered on the main thread; the whole history is reloaded.
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
