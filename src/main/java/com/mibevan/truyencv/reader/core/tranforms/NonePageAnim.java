/*
 * A horizontal animation with no motion: animateTo and drawPage do nothing, so a gesture only
 * turns the page through setDirection.
 */
package com.mibevan.truyencv.reader.core.tranforms;

import android.graphics.Canvas;
import android.view.View;

public class NonePageAnim extends HorizonPageAnim {

    public NonePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w,h,view,listener);
    }

    @Override
    public final void animateTo(boolean delayTurnPageTask) {
    }

    @Override
    public final void drawPage(Canvas canvas) {
    }
}
