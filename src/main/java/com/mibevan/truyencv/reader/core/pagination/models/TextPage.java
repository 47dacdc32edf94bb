package com.mibevan.truyencv.reader.core.pagination.models;

import java.util.List;

/**
 * @desc: Trang chứa nội dung
 **/
public class TextPage {
    public int index;
    /**
     * The page's characters, in reading order.
     */
    public List<Char> lines;
}
