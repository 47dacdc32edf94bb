/*
 * Declares a public class with no fields or methods.
 */
package com.mibevan.truyencv.reader.core.customviews.justify;

public class Const {
}
