/*
 * A Room key-value row with a timestamp; CacheDao clears rows or deletes those older than a
 * cutoff.
 */
package com.mibevan.truyencv.reader.core.databases.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class CacheEntity {
    @PrimaryKey
    @NonNull
    public String key;
    public String value;
    public long timestamp;
}
