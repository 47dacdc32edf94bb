package com.mibevan.truyencv.reader.core.databases.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.core.databases.entities.NameEntity;

import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable;

import java.util.ArrayList;

@Dao
public interface NameDao {
    ArrayList getAllNames();

    /**
     * The list is untyped, and NameEntity rows are keyed by their name string.
     */
    void insertNameList(ArrayList names);

    void deleteAllNames();

    CompletableFromCallable insertName(NameEntity name);

}
