/*
 * Stores one name-replacement rule for Room and Gson, keyed by the non-null name, with its
 * replacement text and an ignore-case flag.
 */
package com.mibevan.truyencv.reader.novel.database.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class OnlineNameEntity {
    /**
     * As a primitive boolean, this reads as false when the JSON omits ignore_case.
     */
    @ColumnInfo
    @SerializedName("ignore_case")
    private boolean ignoreCase;

    /**
     * Being the primary key, each name can hold only one replacement row.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo
    @SerializedName("name")
    private String name;

    @ColumnInfo
    @SerializedName("replace")
    private String replace;

    public final String getName() {
        return this.name;
    }

    public final String getReplace() {
        return this.replace;
    }

    public final boolean isIgnoreCase() {
        return this.ignoreCase;
    }

    public final void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setReplace(String replace) {
        this.replace = replace;
    }
}
