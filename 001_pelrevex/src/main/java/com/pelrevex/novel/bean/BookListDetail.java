package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

/**
 * 书单详情
 */
public class BookListDetail extends Base {
}
