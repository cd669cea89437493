// Stand-in for thin-downloadmanager's DefaultRetryPolicy (com.thin.downloadmanager): one retry.
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {
    private int retriesLeft = 1;

    @Override
    public boolean retry() {
        return retriesLeft-- > 0;
    }
}
