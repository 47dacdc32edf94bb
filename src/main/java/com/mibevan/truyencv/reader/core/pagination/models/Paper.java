/*
 * Empty type with no fields or methods.
 */
package com.mibevan.truyencv.reader.core.pagination.models;

public class Paper {
}
