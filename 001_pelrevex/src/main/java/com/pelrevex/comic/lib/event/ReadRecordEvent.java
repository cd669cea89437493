/*
 * Carries the ReadRecord that was just saved, comicUrl included, to EventBus subscribers.
 */
package com.pelrevex.comic.lib.event;

import com.pelrevex.comic.lib.db.bean.ReadRecord;

/**
 * Posted when the reader saves a comic's progress.
 */
public class ReadRecordEvent {
    public ReadRecord record;

    public ReadRecordEvent(ReadRecord record) {
        this.record = record;
    }
}
