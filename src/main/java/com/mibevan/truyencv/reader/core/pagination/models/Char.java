package com.mibevan.truyencv.reader.core.pagination.models;

/**
 * One laid-out character of a page, as PageBreaker leaves it: its text and where it is drawn. x is
 * the left edge and y the bottom of its line slot on the page; height is the line's advance, so the
 * slot runs from y - height to y, and the baseline sits descent above y.
 */
public class Char {
    public String text;
    public int x;
    public int y;
    public int width;
    public int height;
    public int descent;
    /** Index of the character in the chapter text. */
    public int offset;
    /** 0 normal, 1 bold, 2 italic, 3 bold italic. */
    public int style;
    /** 0 when the character has no colour of its own. */
    public int color;
    public float textSize;
    /** Key of the link the character belongs to, or null. */
    public String link;
    /** Id of the anchor that a chapter mark stands for, or null. */
    public String mark;
    /** Drawn with a highlighted background (read aloud or selected). */
    public boolean highlighted;

    /** The anchor id of a chapter mark, which scrolling to an anchor looks for. */
    public String getId() {
        return mark;
    }

    public String getText() {
        return text;
    }
}
