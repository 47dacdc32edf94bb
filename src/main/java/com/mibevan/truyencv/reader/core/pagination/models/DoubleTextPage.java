/*
 * Holds one page as an untyped list of lines with no element type enforced.
 */
package com.mibevan.truyencv.reader.core.pagination.models;

import java.util.List;

public class DoubleTextPage {
    public List lines;
}
