package com.mibevan.truyencv.reader.core.databases.dao;

import androidx.room.Dao;

import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable;

@Dao
public interface CacheDao {
    CompletableFromCallable clearCache();

    /**
     * Only a cutoff value is passed here, while clearCache takes no arguments.
     */
    CompletableFromCallable deleteCache(long until);
}
