package com.mibevan.truyencv.reader.core.databases.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity;

import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapMaybe;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface TrashDao {

    CompletableFromCallable insertTrashItem(TrashEntity trash);

    /**
     * Trash rows are keyed by findWhat, so two items with the same find text share one primary
     * key.
     */
    void insertTrashList(List trashList);

    ArrayList getAllTrash();

    ObservableFlatMapMaybe observeTrash();

    void deleteAllTrash();


}
