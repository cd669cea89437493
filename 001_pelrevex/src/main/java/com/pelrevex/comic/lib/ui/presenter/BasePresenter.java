package com.pelrevex.comic.lib.ui.presenter;

import com.pelrevex.comic.lib.usecase.base.UseCase;
import com.pelrevex.comic.lib.usecase.base.response.BaseResponse;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<T> {
    protected T view;
    protected CompositeSubscription subscriptions;

    public void attachView(T view) {
        this.view = view;
        // A new composite is made on every attach, after the earlier one's requests are cancelled.
        // Calling subscribe before attachView would hit a null field.
        detachView();
        subscriptions = new CompositeSubscription();
        onViewAttached();
    }

    /**
     * Cancels the requests of the current attach, so no late callback reaches a view that is gone.
     */
    public void detachView() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }


    protected void onViewAttached() {

    }


    /**
     * Does nothing when useCase is null. Otherwise the subscription is added to the current
     * composite, so it is tied to the latest attachView call.
     */
    protected <T extends BaseResponse> void subscribe(final UseCase<T> useCase, Subscriber<T> subscriber) {
        if (useCase != null) {
            subscriptions.add(useCase.execute(subscriber));
        }
    }
}
