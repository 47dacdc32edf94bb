/*
 * A Room table row and a Gson JSON object at once, describing one book in the library: its
 * metadata, chapter count, reading progress and timestamps. Each field carries a Gson key through
 * @SerializedName, while the bare @ColumnInfo keeps the Java field name as the column name. As a
 * result, JSON keys and column names differ for several fields, for example "last_index" against
 * lastReadIndex. BookDao reads and writes these rows through localBookId, and its progress and
 * chapter-count updates touch only the matching subset of these fields.
 */
package com.mibevan.truyencv.reader.core.databases.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class BookEntity {
    @SerializedName("name")
    @ColumnInfo
    private String name;

    @SerializedName("author")
    @ColumnInfo
    private String author;

    @SerializedName("cover")
    @ColumnInfo
    private String cover;

    @SerializedName("book_type")
    @ColumnInfo
    private int bookType;

    @SerializedName("book_status")
    @ColumnInfo
    private int bookStatus;

    @SerializedName("cates")
    @ColumnInfo
    private String cates;

    @SerializedName("last_chapter")
    @ColumnInfo
    private String lastChapter;

    @SerializedName("follow_new_chap")
    @ColumnInfo
    private boolean followNewChap;

    @SerializedName("chapter_count")
    @ColumnInfo
    private int chapterCount;

    /**
     * Accumulated reading time, written only by BookDao.updateReadingState among the shown partial
     * updates; its unit is not fixed here.
     */
    @SerializedName("total_reading_time")
    @ColumnInfo
    private long totalReadingTime;

    @SerializedName("percent")
    @ColumnInfo
    private float percent;

    /**
     * The JSON key "last_index" and the field name lastReadIndex differ, so JSON and database
     * columns name it differently; the same holds for "last_position" on the next field.
     */
    @SerializedName("last_index")
    @ColumnInfo
    private int lastReadIndex;

    @SerializedName("last_position")
    @ColumnInfo
    private float lastReadPosition;

    @SerializedName("last_update")
    @ColumnInfo
    private long lastUpdate;

    /**
     * JSON key "path"; the field is named as holding either a book id or a path, and nothing here
     * checks which one.
     */
    @SerializedName("path")
    @ColumnInfo
    private String bookIdOrPath;

    @SerializedName("source")
    @ColumnInfo
    private String source;

    /**
     * The primary key every BookDao lookup, update and delete uses; the "" initializer gives a new
     * instance a non-null key before setLocalBookId runs.
     */
    @SerializedName("local_book_id")
    @NonNull
    @PrimaryKey
    @ColumnInfo
    private String localBookId = "";

    /**
     * JSON key "book_location" differs from the field name location.
     */
    @SerializedName("book_location")
    @ColumnInfo
    private int location;

    @SerializedName("timestamp")
    @ColumnInfo
    private long timestamp;
    public final String getAuthor() {
        return this.author;
    }

    public final String getBookIdOrPath() {
        return this.bookIdOrPath;
    }

    public final int getBookStatus() {
        return this.bookStatus;
    }

    public final int getBookType() {
        return this.bookType;
    }

    public final String getCates() {
        return this.cates;
    }

    public final int getChapterCount() {
        return this.chapterCount;
    }

    public final String getCover() {
        return this.cover;
    }

    public final String getLastChapter() {
        return this.lastChapter;
    }

    public final int getLastReadIndex() {
        return this.lastReadIndex;
    }

    public final float getLastReadPosition() {
        return this.lastReadPosition;
    }

    public final long getLastUpdate() {
        return this.lastUpdate;
    }

    public final String getLocalBookId() {
        return this.localBookId;
    }

    public final int getLocation() {
        return this.location;
    }

    public final String getName() {
        return this.name;
    }

    public final float getPercent() {
        return this.percent;
    }

    public final String getSource() {
        return this.source;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final long getTotalReadingTime() {
        return this.totalReadingTime;
    }

    public final boolean isFollowNewChap() {
        return this.followNewChap;
    }

    /**
     * A null argument becomes "", so after this setter getAuthor returns non-null. Gson fills
     * fields by reflection and bypasses this substitution, so parsed JSON can still leave author
     * null.
     */
    public final void setAuthor(String author) {
        if (author == null) {
            author = "";
        }

        this.author = author;
    }

    public final void setBookIdOrPath(String bookIdOrPath) {
        this.bookIdOrPath = bookIdOrPath;
    }

    public final void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public final void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public final void setCates(String cates) {
        this.cates = cates;
    }

    public final void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    /**
     * Same null-to-empty rule as setAuthor, and likewise skipped when Gson fills the field
     * directly.
     */
    public final void setCover(String cover) {
        if (cover == null) {
            cover = "";
        }

        this.cover = cover;
    }

    public final void setFollowNewChap(boolean followNewChap) {
        this.followNewChap = followNewChap;
    }

    public final void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public final void setLastReadIndex(int lastReadIndex) {
        this.lastReadIndex = lastReadIndex;
    }

    public final void setLastReadPosition(float lastReadPosition) {
        this.lastReadPosition = lastReadPosition;
    }

    public final void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Stores the argument as given, without the empty-string substitution of setAuthor and
     * setCover.
     */
    public final void setLocalBookId(String localBookId) {
        this.localBookId = localBookId;
    }

    public final void setLocation(int location) {
        this.location = location;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPercent(float percent) {
        this.percent = percent;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setTotalReadingTime(long totalReadingTime) {
        this.totalReadingTime = totalReadingTime;
    }
}
