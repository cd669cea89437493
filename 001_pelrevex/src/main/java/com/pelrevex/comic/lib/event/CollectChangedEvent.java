package com.pelrevex.comic.lib.event;

/**
 * Posted when a comic is added to or removed from the collection.
 */
public class CollectChangedEvent {
}
