/*
 * Base line record holding a height and a position index; the index constructor is what NewLine
 * uses.
 */
package com.mibevan.truyencv.reader.core.pagination.models;

public class Line {
    public int height;
    public int index;

    public Line() {
    }

    public Line(int position) {
        index = position;
    }
}
