/*
 * Empty class in the pagination package; it declares no constants or other members.
 */
package com.mibevan.truyencv.reader.core.pagination;

public class Const {
}
