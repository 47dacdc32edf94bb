/*
 * Describes one chapter of an online book for both Room and Gson: its index, id, name and a
 * downloaded flag, read and written through getters and setters.
 */
package com.mibevan.truyencv.reader.novel.database.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class OnlineChapterEntity {
    @ColumnInfo
    @SerializedName("downloaded")
    private boolean downloaded;

    @ColumnInfo
    @SerializedName("id")
    private String id;

    /**
     * The int index, not the string id, is the primary key, so two chapters with the same index
     * map to one row even when their ids differ. An index missing from the JSON defaults to 0.
     */
    @PrimaryKey
    @ColumnInfo
    @SerializedName("index")
    private int index;

    @ColumnInfo
    @SerializedName("name")
    private String name;

    public final boolean isDownloaded() {
        return this.downloaded;
    }

    public final String getId() {
        return this.id;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getName() {
        return this.name;
    }

    public final void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
