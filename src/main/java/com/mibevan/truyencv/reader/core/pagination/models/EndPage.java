package com.mibevan.truyencv.reader.core.pagination.models;

/**
 * @desc: Trang cuối sách
 **/
public class EndPage {
}
