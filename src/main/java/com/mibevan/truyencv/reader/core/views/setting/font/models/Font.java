/*
 * Mutable holder of five public fields describing a font: size text, status, thumbnail URL, name
 * and download URL.
 */
package com.mibevan.truyencv.reader.core.views.setting.font.models;

public class Font {
    public String sizeText;
    public int status;
    public String thumbUrl;
    public String name;
    public String downloadUrl;
}
