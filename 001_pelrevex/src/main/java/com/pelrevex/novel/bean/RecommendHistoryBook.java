/*
 * Holds one history entry as a flat set of public fields with no rules between them. An instance
 * is filled field by field after the no-argument constructor, all at once through the full
 * constructor, or by copying a RecommendBook. Each getter and setter touches only its own field,
 * so code may use the fields or the accessors interchangeably. The class is Serializable and
 * declares no serialVersionUID, so Java derives one from its members; adding, removing or retyping
 * a field makes earlier serialized forms unreadable.
 */
package com.pelrevex.novel.bean;

import java.io.Serializable;

/**
 * A browsing-history row (table RECOMMEND_HISTORY_BOOK): the book columns of RecommendBook.
 */
public class RecommendHistoryBook implements Serializable {

    public String _id;
    public String author;
    public String cover;
    public String shortIntro;
    public String title;
    public boolean hasCp;
    public boolean isTop;
    public boolean isSeleted;
    public boolean showCheckBox;
    public boolean isFromSD;
    public String path;
    /**
     * The counts and the ratio are primitives, so they read 0 or 0.0 until set and are never null;
     * every String field starts as null.
     */
    public int latelyFollower;
    public double retentionRatio;
    public String updated;
    public int chaptersCount;
    public String lastChapter;
    public String recentChapter;
    public String recentReadingTime;

    /**
     * Leaves every field at its Java default, so the caller sets what it needs afterwards, for
     * example through the setters below.
     */
    public RecommendHistoryBook() {
    }

    /**
     * Copies all eighteen fields from book by plain assignment, so the String fields refer to the
     * same immutable String objects. A null book throws NullPointerException on the first read. A
     * field added to both classes must also be added here, or the copy keeps its default.
     */
    public RecommendHistoryBook(RecommendBook book) {
        this._id = book._id;
        this.author = book.author;
        this.cover = book.cover;
        this.shortIntro = book.shortIntro;
        this.title = book.title;
        this.hasCp = book.hasCp;
        this.isTop = book.isTop;
        this.isSeleted = book.isSeleted;
        this.showCheckBox = book.showCheckBox;
        this.isFromSD = book.isFromSD;
        this.path = book.path;
        this.latelyFollower = book.latelyFollower;
        this.retentionRatio = book.retentionRatio;
        this.updated = book.updated;
        this.chaptersCount = book.chaptersCount;
        this.lastChapter = book.lastChapter;
        this.recentChapter = book.recentChapter;
        this.recentReadingTime = book.recentReadingTime;
    }

    /**
     * Takes the fields in their declaration order, from _id to recentReadingTime. Nothing is
     * checked, so null Strings and any numbers, negative ones included, are stored as given.
     */
    public RecommendHistoryBook(String _id, String author, String cover, String shortIntro, String title, boolean hasCp, boolean isTop, boolean isSeleted, boolean showCheckBox, boolean isFromSD, String path, int latelyFollower, double retentionRatio, String updated, int chaptersCount, String lastChapter, String recentChapter, String recentReadingTime) {
        this._id = _id;
        this.author = author;
        this.cover = cover;
        this.shortIntro = shortIntro;
        this.title = title;
        this.hasCp = hasCp;
        this.isTop = isTop;
        this.isSeleted = isSeleted;
        this.showCheckBox = showCheckBox;
        this.isFromSD = isFromSD;
        this.path = path;
        this.latelyFollower = latelyFollower;
        this.retentionRatio = retentionRatio;
        this.updated = updated;
        this.chaptersCount = chaptersCount;
        this.lastChapter = lastChapter;
        this.recentChapter = recentChapter;
        this.recentReadingTime = recentReadingTime;
    }

    /**
     * The accessors only read or write one field, with no copy, check or conversion, so a value
     * set here is the same one seen through the public field.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The boolean getters are named get plus the field name, such as getIsTop and getIsSeleted,
     * not with an is prefix.
     */
    public boolean getHasCp() {
        return hasCp;
    }

    public void setHasCp(boolean hasCp) {
        this.hasCp = hasCp;
    }

    public boolean getIsTop() {
        return isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean getIsSeleted() {
        return isSeleted;
    }

    public void setIsSeleted(boolean isSeleted) {
        this.isSeleted = isSeleted;
    }

    public boolean getShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public boolean getIsFromSD() {
        return isFromSD;
    }

    public void setIsFromSD(boolean isFromSD) {
        this.isFromSD = isFromSD;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLatelyFollower() {
        return latelyFollower;
    }

    public void setLatelyFollower(int latelyFollower) {
        this.latelyFollower = latelyFollower;
    }

    public double getRetentionRatio() {
        return retentionRatio;
    }

    public void setRetentionRatio(double retentionRatio) {
        this.retentionRatio = retentionRatio;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public int getChaptersCount() {
        return chaptersCount;
    }

    public void setChaptersCount(int chaptersCount) {
        this.chaptersCount = chaptersCount;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public String getRecentChapter() {
        return recentChapter;
    }

    public void setRecentChapter(String recentChapter) {
        this.recentChapter = recentChapter;
    }

    public String getRecentReadingTime() {
        return recentReadingTime;
    }

    public void setRecentReadingTime(String recentReadingTime) {
        this.recentReadingTime = recentReadingTime;
    }
}
