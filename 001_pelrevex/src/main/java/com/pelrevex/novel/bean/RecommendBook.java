/*
 * A mutable, serializable record for one bookshelf row, exposed both as public fields and through
 * a getter and setter for each stored field. The all-arguments constructor and the accessors cover
 * the stored fields. The two selection flags at the end have neither, so code sets and reads them
 * directly. Being Serializable, an instance can be put into an Intent or Bundle.
 */
package com.pelrevex.novel.bean;

import java.io.Serializable;

/**
 * A bookshelf row (table RECOMMEND_BOOK): a book, or a group when isGroup is set. Also the book
 * item of the recommend API.
 */
public class RecommendBook implements Serializable {

    public String _id;
    public String author;
    public String cover;
    public String shortIntro;
    public String title;
    public boolean hasCp;
    public boolean isTop;
    /**
     * Stored selection flags, set by the constructor and distinct from isShowCheckBox and
     * isCheckBoxSelected below.
     */
    public boolean isSeleted;
    public boolean showCheckBox;
    public boolean isFromSD;
    public String path;
    public int latelyFollower;
    /**
     * A double here, while BookDetail and BooksByTag hold the retention ratio as text.
     */
    public double retentionRatio;
    public String updated;
    public int chaptersCount;
    public String lastChapter;
    public String recentChapter;
    public String recentReadingTime;
    /**
     * groupId and groupName belong with this flag.
     */
    public boolean isGroup;
    public String groupId;
    public String groupName;

    /**
     * Shelf selection state, not stored.
     */
    public boolean isShowCheckBox;
    /**
     * Like isShowCheckBox, never set by the constructor, so every newly built row starts with both
     * false.
     */
    public boolean isCheckBoxSelected;

    /**
     * Leaves every field at its default (null, false or 0), for code that fills fields one at a
     * time.
     */
    public RecommendBook() {
    }

    /**
     * Takes every stored field in declaration order, from _id to groupName, and assigns each as
     * given, with no checks.
     */
    public RecommendBook(String _id, String author, String cover, String shortIntro, String title, boolean hasCp, boolean isTop, boolean isSeleted, boolean showCheckBox, boolean isFromSD, String path, int latelyFollower, double retentionRatio, String updated, int chaptersCount, String lastChapter, String recentChapter, String recentReadingTime, boolean isGroup, String groupId, String groupName) {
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
        this.isGroup = isGroup;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    /**
     * Accessors use a get or set prefix on the field name as declared, so the boolean ones read
     * getIsTop, getHasCp and so on.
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

    /**
     * Tells a group row apart from a book row on the shelf.
     */
    public boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
