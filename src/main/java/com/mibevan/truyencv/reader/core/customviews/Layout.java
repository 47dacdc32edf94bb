/*
 * Empty marker interface that declares no methods or constants.
 */
package com.mibevan.truyencv.reader.core.customviews;

public interface Layout {}
