package com.mibevan.truyencv.reader.core.databases.dao

import java.util.concurrent.Callable

internal class ClearCacheCallable(val dao: CacheDao_Impl) : Callable<Any?> {
    /**
     * Same shape as DeleteCacheCallable but with nothing to bind. The null return carries no
     * meaning.
     */
    override fun call(): Any? {
        val stmt = dao.__preparedStmtOfClearAll.a()
        try {
            dao.__db.c()
            try {
                stmt.I()
                dao.__db.o()
            } finally {
                dao.__db.g()
            }
        } finally {
            dao.__preparedStmtOfClearAll.c(stmt)
        }
        return null
    }
}
