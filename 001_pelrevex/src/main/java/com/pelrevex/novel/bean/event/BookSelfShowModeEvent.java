package com.pelrevex.novel.bean.event;

/**
 * 显示模式点击事件
 */
public class BookSelfShowModeEvent {
}
