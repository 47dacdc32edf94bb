/*
 * Implements the vertical MarginProvider interface, which declares no methods, with an empty
 * package-private class.
 */
package com.mibevan.truyencv.reader.core.customviews.decoration;

class VerticalDefaultMarginProvider implements VerticalDividerItemDecoration.MarginProvider {
}
