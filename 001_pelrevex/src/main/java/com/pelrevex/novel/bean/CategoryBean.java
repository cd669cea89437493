/*
 * Categories with their book counts, split into male and female lists that share the MaleBean
 * type.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 分类及其书籍数量
 */
public class CategoryBean extends Base {

    public List<MaleBean> male;
    public List<MaleBean> female;

    public static class MaleBean {

        public String name;
        public int bookCount;
    }
}
