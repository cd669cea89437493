package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

/**
 * 排行榜分类
 */
public class RankCategory extends Base {
}
