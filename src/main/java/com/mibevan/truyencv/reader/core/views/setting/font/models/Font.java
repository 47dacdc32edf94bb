package com.mibevan.truyencv.reader.core.views.setting.font.models;

/**
 * Plain holder for font settings; every field is public and mutable, and nothing here checks or
 * fills them.
 */
public class Font {
    public String family;
    public int size;
    public String url;
    public String name;
    public String path;
}
