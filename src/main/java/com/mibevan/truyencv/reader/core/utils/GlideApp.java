/*
 * An empty final class with no members that cannot be subclassed.
 */
package com.mibevan.truyencv.reader.core.utils;

public final class GlideApp {
}
