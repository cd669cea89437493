// Stand-in for FlycoTabLayout (com.flyco.tablayout), which is not served: hears taps on a tab bar.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** A tab other than the current one was tapped. */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
