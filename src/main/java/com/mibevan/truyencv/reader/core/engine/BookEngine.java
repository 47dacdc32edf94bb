/*
 * Empty public class with no fields, constructors or methods.
 */
package com.mibevan.truyencv.reader.core.engine;

public class BookEngine {
}
