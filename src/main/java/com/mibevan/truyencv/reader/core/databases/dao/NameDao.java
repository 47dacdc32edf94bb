/*
 * Declares storage calls for NameEntity rows keyed by the name string; insert returns a
 * Completable, while the other three run synchronously on ArrayList values.
 */
package com.mibevan.truyencv.reader.core.databases.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.core.databases.entities.NameEntity;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;

@Dao
public interface NameDao {
    ArrayList<NameEntity> getAll();

    void insertNameList(ArrayList<NameEntity> names);

    void deleteAllNames();

    Completable insert(NameEntity name);

}
