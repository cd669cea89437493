/*
 * Loads the collected comics from CollectManager into the shared list. The fragment stays
 * registered on the default EventBus from onCreate to onDestroy, so every CollectChangedEvent
 * reruns the query.
 */
package com.pelrevex.comic.lib.ui.fragment.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelrevex.comic.lib.db.bean.CollectComic;
import com.pelrevex.comic.lib.db.manager.CollectManager;
import com.pelrevex.comic.lib.event.CollectChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The collected comics (收藏), reloaded whenever the collection changes.
 */
public class MineCollectItemFragment extends MineBaseFragment {

    public static MineCollectItemFragment newInstance() {
        return new MineCollectItemFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An event that arrives before the views exist is still harmless, because the subscriber
        // from showing ignores results while the adapter is null.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void load() {
        // The explicit type argument fixes T of showing to CollectComic.
        CollectManager.getInstance().queryCollects(this.<CollectComic>showing());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectChanged(CollectChangedEvent event) {
        // ThreadMode.MAIN delivers the event on the main thread. The whole query runs again.
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
