/*
 * Plain holder for one laid-out page; its fields are public with no checks, and lines starts as an
 * empty list.
 */
package com.pelrevex.novel.widget.readview;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out page of a chapter: its lines as drawn, the first titleLines of them being the
 * chapter title.
 */
public class TxtPage {
    public int position;
    public String title;
    public int titleLines;
    public List<String> lines = new ArrayList<>();
}
