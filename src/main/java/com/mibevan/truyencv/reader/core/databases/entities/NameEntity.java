/*
 * A Room row and Gson object pairing a name with its replacement text and a case-sensitivity flag.
 * The name is the primary key, so the table holds at most one replacement per distinct name.
 * NameDao loads and stores these rows as lists.
 */
package com.mibevan.truyencv.reader.core.databases.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class NameEntity {
    @SerializedName("name")
    @NonNull
    @ColumnInfo
    @PrimaryKey
    private String name;

    @SerializedName("replace")
    @ColumnInfo
    private String replace;

    @SerializedName("ignore_case")
    @ColumnInfo
    private boolean ignoreCase;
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
