/*
 * Pairs an index with a block of text as a Room entity with public fields.
 */
package com.mibevan.truyencv.reader.novel.database.entities;

import androidx.room.Entity;

@Entity
public class OnlineTextEntity {

    public int index;

    public String text;
}
