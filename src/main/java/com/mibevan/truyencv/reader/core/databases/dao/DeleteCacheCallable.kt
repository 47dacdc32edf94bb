/*
 * When run, deletes cache rows older than the stored timestamp in one transaction, through the
 * shared statement of CacheDao_Impl, then returns null.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import java.util.concurrent.Callable

/**
 * timestamp is fixed at construction, so every run of this callable uses the same cutoff.
 */
internal class DeleteCacheCallable(val dao: CacheDao_Impl, val timestamp: Long) : Callable<Any?> {
    override fun call(): Any? {
        val stmt = dao.__preparedStmtOfDeleteOlderThan.acquire()
        stmt.bindLong(1, timestamp)
        try {
            dao.__db.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                dao.__db.setTransactionSuccessful()
            } finally {
                dao.__db.endTransaction()
            }
        } finally {
            // Runs even when execution throws, pairing release(stmt) with the acquire() above.
            dao.__preparedStmtOfDeleteOlderThan.release(stmt)
        }
        return null
    }
}
