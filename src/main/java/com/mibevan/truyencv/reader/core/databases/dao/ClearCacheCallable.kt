/*
 * When run, deletes all cache rows in one transaction through the shared clear statement of
 * CacheDao_Impl, then returns null.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import java.util.concurrent.Callable

internal class ClearCacheCallable(val dao: CacheDao_Impl) : Callable<Any?> {
    override fun call(): Any? {
        val stmt = dao.__preparedStmtOfClearAll.acquire()
        try {
            dao.__db.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                dao.__db.setTransactionSuccessful()
            } finally {
                dao.__db.endTransaction()
            }
        } finally {
            dao.__preparedStmtOfClearAll.release(stmt)
        }
        // null is the only result; the Completable signals only completion or error.
        return null
    }
}
