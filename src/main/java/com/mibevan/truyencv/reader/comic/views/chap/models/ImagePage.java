package com.mibevan.truyencv.reader.comic.views.chap.models;

/**
 * referer is sent only when non-empty. cacheKey is the path of the page's downloaded file, read
 * before the cache and the network when it exists.
 */
public class ImagePage {
    public int pageNumber;
    public String imageUrl;
    public String referer;
    public String cacheKey;
}
