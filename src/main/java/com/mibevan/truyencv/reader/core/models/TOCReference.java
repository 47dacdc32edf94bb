/*
 * Mutable entry with a title, href, id, child list and expanded flag.
 */
package com.mibevan.truyencv.reader.core.models;

import java.util.List;

public class TOCReference {
    public List children;
    public boolean expanded;
    public String href;
    public String id;
    public String title;
}
