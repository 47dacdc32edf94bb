/*
 * Mutable search hit holding keyword, index, score and highlighted text.
 */
package com.mibevan.truyencv.reader.core.models;

public class Search {
    public CharSequence highlight;
    public int index;
    public String keyword;
    public float score;
}
