/*
 * Popular search words, held as a plain list of strings.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 搜索热词
 */
public class HotWord extends Base {

    public List<String> hotWords;
}
