/*
 * A marker interface for media clicks that declares no methods.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker.media;

interface OnMediaClickListener {
}
