/*
 * Implements the horizontal MarginProvider interface, which declares no methods, with an empty
 * class.
 */
package com.mibevan.truyencv.reader.core.customviews.decoration;

class HorizontalNoMarginProvider implements HorizontalDividerItemDecoration.MarginProvider {
}
