package com.mibevan.truyencv.reader.comic.views.tableofcontent.models;

/**
 * One row of the comic chapter list: href is the chapter url that a click opens, current marks the
 * chapter being read and downloaded hides the row's download badge.
 */
public class TocLink {
    public String id;
    public String title;
    public String href;
    public boolean current;
    public boolean downloaded;
}
