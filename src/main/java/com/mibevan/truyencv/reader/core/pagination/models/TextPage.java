package com.mibevan.truyencv.reader.core.pagination.models;

import java.util.List;

/**
 * @desc: Trang chứa nội dung
 **/
public class TextPage {
    public int index;
    /**
     * Raw list, so the element type is not enforced here.
     */
    public List<Char> lines;
}
