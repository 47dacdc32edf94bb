package com.mibevan.truyencv.reader.comic.views.chap.models;

/**
 * referer is sent only when non-empty. cacheKey is what fetches are cancelled by.
 */
public class ImagePage {
    public int pageNumber;
    public String imageUrl;
    public String referer;
    public String cacheKey;
}
