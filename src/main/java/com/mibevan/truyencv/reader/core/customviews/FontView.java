/*
 * Text view that draws a rounded outline around itself, colored by selectColor or unSelectColor
 * according to View's selected state. Both colors start as 0, which is fully transparent, so no
 * outline shows until they are set. The setters only store values, which take effect on the next
 * redraw; setSelected requests that redraw.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mibevan.truyencv.reader.core.utils.ScreenUtils;

public class FontView extends AppCompatTextView {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int selectColor;
    public int unSelectColor;
    public final int strokeWidth = ScreenUtils.dpToPxRounded(1.5f);
    public final RectF rect = new RectF();

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSelectColor() {
        return selectColor;
    }

    public int getUnSelectColor() {
        return unSelectColor;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(isSelected() ? selectColor : unSelectColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // Insetting by the full stroke rather than half leaves a gap of half a stroke between the
        // outline and the edge. A 3 px stroke gives corners of radius 6 px.
        rect.set(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth);

        canvas.drawRoundRect(rect, strokeWidth * 2f, strokeWidth * 2f, paint);
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    public void setUnSelectColor(int unSelectColor) {
        this.unSelectColor = unSelectColor;
    }
}
