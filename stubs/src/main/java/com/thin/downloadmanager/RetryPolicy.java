// Stand-in for thin-downloadmanager's RetryPolicy (com.thin.downloadmanager): how often a failed
// download is tried again.
package com.thin.downloadmanager;

public interface RetryPolicy {
    /** Counts one retry; false when none is left. */
    boolean retry();
}
