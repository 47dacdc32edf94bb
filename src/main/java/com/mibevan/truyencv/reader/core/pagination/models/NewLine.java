/*
 * A Line whose only state is the position index handed to Line.
 */
package com.mibevan.truyencv.reader.core.pagination.models;

public class NewLine extends Line{
    public NewLine(int position) {
        super(position);
    }
}
