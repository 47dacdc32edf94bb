/*
 * Holds one online book as both a Room table row and a Gson-mapped JSON object, with each field
 * carrying a column annotation and a JSON key and plain getters and setters for Room and callers
 * to read and fill it. The string id is the non-null primary key, so saving two books with the
 * same id targets the same row.
 */
package com.mibevan.truyencv.reader.novel.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class OnlineBookEntity {
    @ColumnInfo
    @SerializedName("author")
    private String author;

    @ColumnInfo
    @SerializedName("cates")
    private String cates;

    @ColumnInfo
    @SerializedName("cover")
    private String cover;

    @ColumnInfo
    @SerializedName("description")
    private String description;

    @PrimaryKey
    @NonNull
    @ColumnInfo
    @SerializedName("id")
    private String id;

    /**
     * Room takes the column name from the field, not from the JSON key, so this value arrives
     * under last_update but is stored in the column lastUpdate. As a primitive long it stays 0
     * when the JSON omits the key.
     */
    @ColumnInfo
    @SerializedName("last_update")
    private long lastUpdate;

    @ColumnInfo
    @SerializedName("name")
    private String name;

    @ColumnInfo
    @SerializedName("source")
    private String source;

    /**
     * Kept apart from id: id is the row key, while this holds the JSON story_id value under the
     * column storyID.
     */
    @ColumnInfo
    @SerializedName("story_id")
    private String storyID;

    public final String getAuthor() {
        return this.author;
    }

    public final String getCates() {
        return this.cates;
    }

    public final String getCover() {
        return this.cover;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getId() {
        return this.id;
    }

    public final long getLastUpdate() {
        return this.lastUpdate;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSource() {
        return this.source;
    }

    public final String getStoryID() {
        return this.storyID;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final void setCates(String cates) {
        this.cates = cates;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final void setStoryID(String storyID) {
        this.storyID = storyID;
    }
}
