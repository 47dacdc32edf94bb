/*
 * Access to chapter lists over OnlineChapterEntity, served by getChapterDao, which offers bulk
 * insert, read into an ArrayList, and delete-all.
 */
package com.mibevan.truyencv.reader.novel.database.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.novel.database.entities.OnlineChapterEntity;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface OnlineChapterDao {

    void insertAll(List<OnlineChapterEntity> array);

    ArrayList<OnlineChapterEntity> getAll();

    void deleteAll();
}
