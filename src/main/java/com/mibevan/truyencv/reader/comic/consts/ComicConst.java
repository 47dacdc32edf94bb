/*
 * Namespace for comic reader constants; Direction declares no members.
 */
package com.mibevan.truyencv.reader.comic.consts;

public interface ComicConst {
    interface Direction {
    }
}
