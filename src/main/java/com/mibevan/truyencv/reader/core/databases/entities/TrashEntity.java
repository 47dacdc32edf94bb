/*
 * A Room row and Gson object for one text-removal rule: the text or pattern to find, whether it is
 * a regular expression, and whether the rule is enabled. The find text is the primary key, so each
 * pattern appears once; TrashDao stores and loads these rules as lists.
 */
package com.mibevan.truyencv.reader.core.databases.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity
public class TrashEntity {

    @Expose
    @SerializedName("find")
    @NonNull
    @ColumnInfo
    @PrimaryKey
    private String findWhat;

    /**
     * JSON key "regex" while the field is regexp; the flag decides whether findWhat is treated as
     * a regular expression.
     */
    @Expose
    @SerializedName("regex")
    @ColumnInfo
    private boolean regexp;

    @Expose
    @SerializedName("enable")
    @ColumnInfo
    private boolean enable;
    /**
     * Not the primary key, since findWhat holds that; Room still stores this public field as an
     * ordinary column.
     */
    public long id;

    public final String getFindWhat() {
        return this.findWhat;
    }

    public final boolean isEnable() {
        return this.enable;
    }

    public final boolean isRegexp() {
        return this.regexp;
    }

    public final void setEnable(boolean enable) {
        this.enable = enable;
    }

    public final void setFindWhat(String findWhat) {
        this.findWhat = findWhat;
    }

    public final void setRegexp(boolean regexp) {
        this.regexp = regexp;
    }
}
