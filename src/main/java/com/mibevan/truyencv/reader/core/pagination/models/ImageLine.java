/*
 * A Line that also carries an image URL, alongside the height and index inherited from Line.
 */
package com.mibevan.truyencv.reader.core.pagination.models;

public class ImageLine extends Line{
    public String url;
}
