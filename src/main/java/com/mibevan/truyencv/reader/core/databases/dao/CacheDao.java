package com.mibevan.truyencv.reader.core.databases.dao;

import androidx.room.Dao;

import io.reactivex.rxjava3.core.Completable;

@Dao
public interface CacheDao {
    Completable clear();

    /**
     * Only a cutoff value is passed here, while clear takes no arguments.
     */
    Completable deleteOlderThan(long until);
}
