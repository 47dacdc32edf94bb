/*
 * A Room row and Gson object for one bookmark: the book it belongs to, a title and content
 * snippet, a chapter index and a float position inside it, plus a timestamp. BookmarkDao lists
 * bookmarks per bookId and deletes them by id or by book.
 */
package com.mibevan.truyencv.reader.core.databases.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class BookmarkEntity {

    /**
     * Holds the book id, but its JSON key is "name", not a book-id key.
     */
    @SerializedName("name")
    @ColumnInfo
    private String bookId;


    /**
     * With autoGenerate, an id of 0 tells Room to assign a new key on insert; this value is what
     * BookmarkDao.delete takes.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    @SerializedName("title")
    @ColumnInfo
    private String title;

    @SerializedName("content")
    @ColumnInfo
    private String content;

    @SerializedName("chap_index")
    @ColumnInfo
    private int chapIndex;

    @SerializedName("position")
    @ColumnInfo
    private float position;


    /**
     * Has no annotations, yet Room still persists public fields by default, and Gson uses the key
     * "readRatio".
     */
    public float readRatio;

    @SerializedName("timestamp")
    @ColumnInfo
    private long timestamp;

    public final String getBookId() {
        return this.bookId;
    }

    public final int getChapIndex() {
        return this.chapIndex;
    }

    public final String getContent() {
        return this.content;
    }

    public final float getPosition() {
        return this.position;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final void setChapIndex(int chapIndex) {
        this.chapIndex = chapIndex;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setPosition(float position) {
        this.position = position;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
