/*
 * Checks TitleParser.parseTitle against one page title per site: the URL picks the site, and the
 * site's own trimming must leave only the book name. For ubook.qq.com the expected result is the
 * middle dash-separated segment, not the first one. A zhuishushenqi URL and a null title both give
 * the empty string.
 */
package com.pelrevex.novel.ui.activity.h5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TitleParserTest {

    /** Each site's page title comes out as the bare book name; sites that need none give "". */
    @Test
    public void pageTitlesBecomeBookNames() {
        assertEquals("星河武圣", TitleParser.parseTitle("https://m.qidian.com/book/3", "星河武圣最新章节_起点"));
        assertEquals("星河武圣", TitleParser.parseTitle("https://m.qidian.com/book/3", "星河武圣最新章节全文阅读_起点"));
        assertEquals("星河武圣", TitleParser.parseTitle("https://m.readnovel.com/b/3", "星河武圣 - 小说阅读网"));
        assertEquals("星河武圣", TitleParser.parseTitle("https://wap.jjwxc.net/book/3", "《星河武圣》石三"));
        assertEquals("星河武圣", TitleParser.parseTitle("http://m.xxsy.net/info/3", "星河武圣章节阅读,潇湘书院"));
        assertEquals("星河武圣", TitleParser.parseTitle("https://m.zhulang.com/3/", "逐浪,星河武圣最新章节全文阅读-逐浪小说"));
        assertEquals("石三", TitleParser.parseTitle("http://ubook.qq.com/3", "星河武圣-石三-腾讯文学"));
        assertEquals("", TitleParser.parseTitle("http://m.zhuishushenqi.com/book/3", "星河武圣"));
        assertEquals("", TitleParser.parseTitle("https://m.qidian.com/book/3", null));
    }
}
