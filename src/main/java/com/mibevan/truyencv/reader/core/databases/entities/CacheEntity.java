package com.mibevan.truyencv.reader.core.databases.entities;

import androidx.room.Entity;

/**
 * Plain public fields. Room names each column after its field.
 */
@Entity
public class CacheEntity {
    public String key;
    public String value;
    public long timestamp;
}
