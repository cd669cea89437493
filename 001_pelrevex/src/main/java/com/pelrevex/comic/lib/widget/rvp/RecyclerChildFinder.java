/*
 * Finds the attached RecyclerView child that spans the list's middle, either horizontally or
 * vertically, and returns it as a view or as its adapter position. Each finder walks the attached
 * children in child order and returns the first one that the matching centered test accepts, so
 * when two children both touch the midpoint the earlier one wins. The tests take both the list's
 * and the child's positions from getLocationOnScreen, so the list and the child are compared in
 * the same screen coordinates.
 */
package com.pelrevex.comic.lib.widget.rvp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerChildFinder {

    /**
     * Returns null when the list has no attached children, or when none of them covers the
     * horizontal midpoint, such as when the middle falls in a gap between items.
     */
    public static View findHorizontallyCenteredChild(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            View v;

            for (int i = 0; i < childCount; i++) {
                v = recyclerView.getChildAt(i);
                if (isHorizontallyCentered(recyclerView, v)) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * When no child matches, the result is the child count (0 for an empty list) rather than an
     * adapter position.
     */
    public static int findHorizontallyCenteredPosition(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            View v;

            for (int i = 0; i < childCount; i++) {
                v = recyclerView.getChildAt(i);
                if (isHorizontallyCentered(recyclerView, v)) {
                    return recyclerView.getChildAdapterPosition(v);
                }
            }
        }
        return childCount;
    }

    public static View findVerticallyCenteredChild(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            View v;

            for (int i = 0; i < childCount; i++) {
                v = recyclerView.getChildAt(i);
                if (isVerticallyCentered(recyclerView, v)) {
                    return v;
                }
            }
        }
        return null;
    }

    public static int findVerticallyCenteredPosition(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            View v;

            for (int i = 0; i < childCount; i++) {
                v = recyclerView.getChildAt(i);
                if (isVerticallyCentered(recyclerView, v)) {
                    return recyclerView.getChildAdapterPosition(v);
                }
            }
        }
        return childCount;
    }

    public static boolean isHorizontallyCentered(RecyclerView recyclerView, View v) {
        int childCount = recyclerView.getChildCount();
        int[] rvLoc = new int[2];
        int[] childLoc = new int[2];
        recyclerView.getLocationOnScreen(rvLoc);
        // The midpoint is in screen pixels. For example, a list at x=0 with width 1080 gives 540,
        // and a child at x=400 with width 300 spans 400 to 700, so it counts as centered.
        int mid = rvLoc[0] + recyclerView.getWidth() / 2;

        if (childCount > 0) {
            v.getLocationOnScreen(childLoc);
            // Both ends are inclusive, so a child whose edge sits exactly on the midpoint also
            // matches.
            return (childLoc[0] <= mid) && (childLoc[0] + v.getWidth() >= mid);
        } else {
            return false;
        }
    }

    public static boolean isVerticallyCentered(RecyclerView recyclerView, View v) {
        int childCount = recyclerView.getChildCount();
        int[] rvLoc = new int[2];
        int[] childLoc = new int[2];
        recyclerView.getLocationOnScreen(rvLoc);
        int mid = rvLoc[1] + recyclerView.getHeight() / 2;

        if (childCount > 0) {
            v.getLocationOnScreen(childLoc);
            // Same inclusive test on the vertical axis. A list at y=200 with height 1000 has its
            // midpoint at 700, which a child spanning 600 to 800 covers.
            return (childLoc[1] <= mid) && (childLoc[1] + v.getHeight() >= mid);
        } else {
            return false;
        }
    }

}
