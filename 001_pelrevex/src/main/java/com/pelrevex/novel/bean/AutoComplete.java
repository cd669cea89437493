/*
 * Holds a list of search suggestion words, with no logic.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 搜索联想词
 */
public class AutoComplete extends Base {

    public List<String> keywords;
}
