package com.pelrevex.novel.bean.event;

/**
 * 刷新收藏列表
 */

public class RefreshCollectionListEvent {
}
