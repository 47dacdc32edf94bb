/*
 * Mutable holder of a chapter title, url and downloaded flag.
 */
package com.mibevan.truyencv.reader.core.models;

public class ChapReference {
    public String title, url;
    public boolean downloaded;
}
