// Stand-in for ImmersionBar (com.gyf.barlibrary), which is not served: which system bars to hide.
package com.gyf.barlibrary;

public enum BarHide {
    /**
     * ImmersionBar's own enum also has values for hiding the navigation bar, hiding both bars and
     * showing them; this one can only hide the status bar.
     */
    FLAG_HIDE_STATUS_BAR
}
