/*
 * Empty marker item, drawn by PageAdapter's end view like any non-image item.
 */
package com.mibevan.truyencv.reader.comic.views.chap.models;

public class EndPage {
    // noop
}
