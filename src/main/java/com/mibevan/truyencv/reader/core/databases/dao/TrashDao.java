/*
 * Declares storage calls for TrashEntity rows: insert and observeTrash return Rx types, while
 * insertAll, getAll and deleteAll run synchronously on whole lists.
 */
package com.mibevan.truyencv.reader.core.databases.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface TrashDao {

    Completable insert(TrashEntity trash);

    void insertAll(List<TrashEntity> trashList);

    ArrayList<TrashEntity> getAll();

    Observable<Integer> observeTrash();

    void deleteAll();


}
