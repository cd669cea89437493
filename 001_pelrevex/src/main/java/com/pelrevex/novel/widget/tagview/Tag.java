/*
 * Gives each tag a background colour resource from a fixed palette of four; createTags returns a
 * new list of as many Tags as asked.
 */
package com.pelrevex.novel.widget.tagview;

import com.pelrevex.novel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Look of one tag in a TagGroup: its background colour.
 */
public class Tag {

    private static final int[] COLORS = {R.color.detail_tag_1, R.color.detail_tag_2, R.color.detail_tag_3, R.color.detail_tag_4};

    public final int colorRes;

    Tag(int colorRes) {
        this.colorRes = colorRes;
    }

    /** count tags whose colours take turns. */
    public static List<Tag> createTags(int count) {
        List<Tag> tags = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The colours cycle, so a count of 6 gives colours 1, 2, 3, 4, 1, 2.
            tags.add(new Tag(COLORS[i % COLORS.length]));
        }
        return tags;
    }
}
