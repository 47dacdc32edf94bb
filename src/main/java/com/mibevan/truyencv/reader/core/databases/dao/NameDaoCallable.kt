/*
 * A Callable declared to return a list of NameEntity whose call() throws NullPointerException on
 * every invocation.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import com.mibevan.truyencv.reader.core.databases.entities.NameEntity
import java.util.concurrent.Callable

internal class NameDaoCallable : Callable<ArrayList<NameEntity>> {
  // Always fails.
  public override fun call(): ArrayList<NameEntity> {
    throw NullPointerException()
  }
}
