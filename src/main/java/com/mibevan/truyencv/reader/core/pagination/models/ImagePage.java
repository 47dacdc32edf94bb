package com.mibevan.truyencv.reader.core.pagination.models;

/**
 * @desc: Trang chứa hình ảnh
 **/
public class ImagePage {
    /**
     * Set directly by callers; nothing here checks it for null.
     */
    public String imageUrl;
}
