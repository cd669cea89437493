/*
 * Asks BookApi for completions of the typed key; since the key is final, each new key needs a new
 * instance.
 */
package com.pelrevex.novel.usecase.impl.search;

import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.AutoComplete;
import com.pelrevex.novel.usecase.base.NetworkUseCase;

import rx.Observable;

/**
 * Emits a bare AutoComplete, never cached.
 */
public class AutoCompleteUseCase extends NetworkUseCase<AutoComplete> {
    private final String key;

    public AutoCompleteUseCase(String key) {
        this.key = key;
    }

    @Override
    public Observable<AutoComplete> createRemoteObservable() {
        return BookApi.getInstance().getAutoComplete(key);
    }
}
