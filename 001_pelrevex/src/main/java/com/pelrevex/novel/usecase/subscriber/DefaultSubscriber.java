/*
 * An empty, abstract subclass of AutoCompleteCallback that must be subclassed.
 */
package com.pelrevex.novel.usecase.subscriber;

import com.pelrevex.novel.usecase.callback.AutoCompleteCallback;

public abstract class DefaultSubscriber extends AutoCompleteCallback {
}
