package com.mibevan.truyencv.reader.core.databases.dao

import java.util.concurrent.Callable

internal class DeleteCacheCallable(val dao: CacheDao_Impl, val timestamp: Long) : Callable<Any?> {
    /**
     * Returns null because the Completable carries no value. A throw here reaches subscribers as
     * an error.
     */
    override fun call(): Any? {
        val stmt = dao.__preparedStmtOfDeleteOlderThan.a()
        stmt.g0(1, timestamp)
        try {
            dao.__db.c()
            try {
                stmt.I()
                dao.__db.o()
            } finally {
                dao.__db.g()
            }
        } finally {
            // Runs even when execution throws, pairing c(stmt) with the a() above.
            dao.__preparedStmtOfDeleteOlderThan.c(stmt)
        }
        return null
    }
}
