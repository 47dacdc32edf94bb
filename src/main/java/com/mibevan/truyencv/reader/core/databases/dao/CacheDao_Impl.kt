/*
 * Implements the two deletions of CacheDao as Completables. Each method wraps a callable that
 * holds this DAO and, when subscribed, runs a shared prepared statement inside a transaction.
 * Nothing runs until the Completable is subscribed.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable

@Suppress("UNCHECKED_CAST")
public class CacheDao_Impl(
  database: RoomDatabase,
) : CacheDao {
  public val __db: RoomDatabase

  public val __preparedStmtOfDeleteOlderThan: SharedSQLiteStatement

  public val __preparedStmtOfClearAll: SharedSQLiteStatement

  init {
    this.__db = database
    CacheInsertionAdapter(database)
    DeleteCacheByIdStatement(database)
    this.__preparedStmtOfDeleteOlderThan = DeleteOlderThanStatement(database)
    this.__preparedStmtOfClearAll = ClearAllCachesStatement(database)
  }

  /**
   * Rows with a timestamp strictly below the argument are deleted; rows with an equal timestamp
   * stay.
   */
  public override fun deleteOlderThan(timestamp: Long): CompletableFromCallable {
    return CompletableFromCallable(DeleteCacheCallable(this, timestamp))
  }

  public override fun clear(): CompletableFromCallable {
    return CompletableFromCallable(ClearCacheCallable(this))
  }
}
