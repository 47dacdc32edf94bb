/*
 * Plain holder pairing a theme's name with its value string.
 */
package com.mibevan.truyencv.reader.core.prefs.model;

public class Theme {
    public String name;
    public String value;
}
