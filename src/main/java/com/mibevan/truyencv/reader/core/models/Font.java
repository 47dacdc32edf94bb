package com.mibevan.truyencv.reader.core.models;

/**
 * One entry of the reader's font picker. Type 0 is the system font, 1 a font bundled in the app's
 * assets (path relative to the assets) and 2 a font file (absolute path). selected marks the font
 * the reader uses now.
 */
public class Font {
    public String name;
    public int type;
    public String path;
    public boolean selected;

    public Font(String name, int type, String path) {
        this.name = name;
        this.type = type;
        this.path = path;
    }
}
