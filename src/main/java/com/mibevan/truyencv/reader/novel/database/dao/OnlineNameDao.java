/*
 * Access to name entries over OnlineNameEntity, served by getNameDao, which offers reading all,
 * inserting one or a list, and deleting all.
 */
package com.mibevan.truyencv.reader.novel.database.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.novel.database.entities.OnlineNameEntity;

import java.util.ArrayList;

@Dao
public interface OnlineNameDao {

    ArrayList<OnlineNameEntity> getAll();

    void insertAll(ArrayList<OnlineNameEntity> array);

    void insert(OnlineNameEntity name);

    void deleteAll();
}
