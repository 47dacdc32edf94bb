/*
 * Declares an empty page type with no fields or behavior.
 */
package com.mibevan.truyencv.reader.core.pagination.models;

public class ChapPage {
}
