/*
 * Base response bean that adds an ok flag to BaseBean and is serializable.
 */
package com.pelrevex.novel.bean.base;

import com.pelrevex.novel.usecase.base.bean.BaseBean;

import java.io.Serializable;

/**
 * 基础bean类
 */
public class Base extends BaseBean implements Serializable {

    public boolean ok;
}
