/*
 * Major categories with their subcategory names, in male and female lists that share one element
 * type.
 */
package com.pelrevex.novel.bean;

import com.pelrevex.novel.bean.base.Base;

import java.util.List;

/**
 * 大类及其子类
 */
public class CategoryBeanLv2 extends Base {

    public List<MaleBean> male;
    public List<MaleBean> female;

    public static class MaleBean {

        public String major;
        public List<String> mins;
    }
}
