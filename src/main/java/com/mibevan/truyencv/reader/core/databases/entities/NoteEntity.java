/*
 * A Room row and Gson object for one note on a book: title, content, chapter index, float position
 * in that chapter, and timestamp. NoteDao streams notes by bookId and updates or deletes single
 * notes by id.
 */
package com.mibevan.truyencv.reader.core.databases.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class NoteEntity {

    /**
     * A plain long primary key without autoGenerate, so the caller supplies it and two stored
     * notes need distinct ids. It is the value NoteDao.deleteNote takes.
     */
    @SerializedName("id")
    @NonNull
    @ColumnInfo
    @PrimaryKey
    private long id;

    @SerializedName("book_id")
    @ColumnInfo
    private String bookId;

    @SerializedName("title")
    @ColumnInfo
    private String title;

    @SerializedName("content")
    @ColumnInfo
    private String content;

    @SerializedName("chap_index")
    @ColumnInfo
    private int chapIndex;

    /**
     * A float position within the chapter at chapIndex; its scale is not fixed by this class.
     */
    @SerializedName("position")
    @ColumnInfo
    private float position;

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

    public final long getId() {
        return this.id;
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

    public final void setId(long id) {
        this.id = id;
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
