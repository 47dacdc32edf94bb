/*
 * Immutable pair of an integer id and a path string, both set once in the constructor.
 */
package com.mibevan.truyencv.reader.core.views.setting.font.models;

public class FontLocal {
    public final int id;
    public final String path;

    public FontLocal(int id, String path) {
        this.path = path;
        this.id = id;
    }
}
