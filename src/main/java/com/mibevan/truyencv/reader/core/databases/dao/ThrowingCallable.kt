/*
 * A Callable whose call never returns: each invocation throws a new NullPointerException.
 */
package com.mibevan.truyencv.reader.core.databases.dao

import java.util.concurrent.Callable

public class ThrowingCallable : Callable<Any?> {
  public override fun call(): Any? = throw(NullPointerException())
}
