/*
 * Carries one book list's descriptive Strings and two counts. It is either filled after the
 * no-argument constructor or given all values at once, and every accessor reads or writes just its
 * own field. It is Serializable with no declared serialVersionUID, so adding, removing or retyping
 * a field changes the derived one.
 */
package com.pelrevex.novel.bean;

import java.io.Serializable;

/**
 * A book list (topic) of the API, also kept as a collected list (table TOPIC_BOOK_LIST_BEAN).
 */
public class TopicBookListBean implements Serializable {

    public String _id;
    public String title;
    public String author;
    public String desc;
    public String gender;
    /**
     * collectorCount and bookCount are primitive ints, so they read 0 until set, and nothing keeps
     * them non-negative.
     */
    public int collectorCount;
    public String cover;
    public int bookCount;

    public TopicBookListBean() {
    }

    /**
     * Arguments follow the field order, from _id through bookCount, and values are stored as
     * given, nulls included.
     */
    public TopicBookListBean(String _id, String title, String author, String desc, String gender, int collectorCount, String cover, int bookCount) {
        this._id = _id;
        this.title = title;
        this.author = author;
        this.desc = desc;
        this.gender = gender;
        this.collectorCount = collectorCount;
        this.cover = cover;
        this.bookCount = bookCount;
    }

    /**
     * Plain accessors with no checks and no copies.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getCollectorCount() {
        return collectorCount;
    }

    public void setCollectorCount(int collectorCount) {
        this.collectorCount = collectorCount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getBookCount() {
        return bookCount;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }
}
