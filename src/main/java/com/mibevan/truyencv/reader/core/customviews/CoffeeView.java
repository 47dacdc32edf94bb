package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A cup of coffee on a coaster with three wisps of vapour, shown while something loads. Each part
 * is drawn in the colour given through setCupColor, setCoasterColor and setVaporColor.
 */
public class CoffeeView extends View {
    private final Paint cupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coasterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint vaporPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path path = new Path();

    public CoffeeView(Context context) {
        this(context, null);
    }

    public CoffeeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        cupPaint.setStyle(Paint.Style.FILL);
        coasterPaint.setStyle(Paint.Style.FILL);
        vaporPaint.setStyle(Paint.Style.STROKE);
        vaporPaint.setStrokeCap(Paint.Cap.ROUND);
        cupPaint.setColor(0xFF6D4C41);
        coasterPaint.setColor(0xFF8D6E63);
        vaporPaint.setColor(0xFFBDBDBD);
    }

    public void setCupColor(int color) {
        cupPaint.setColor(color);
        invalidate();
    }

    public void setCoasterColor(int color) {
        coasterPaint.setColor(color);
        invalidate();
    }

    public void setVaporColor(int color) {
        vaporPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - left - getPaddingRight();
        float h = getHeight() - top - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Everything is laid out in a square centred in the content area.
        float size = Math.min(w, h);
        float x = left + (w - size) / 2f;
        float y = top + (h - size) / 2f;

        // Coaster: a flat rounded bar along the bottom.
        rect.set(x + size * 0.1f, y + size * 0.86f, x + size * 0.9f, y + size * 0.94f);
        canvas.drawRoundRect(rect, size * 0.04f, size * 0.04f, coasterPaint);

        // Cup body: wider at the rim than at the foot, resting on the coaster.
        path.reset();
        path.moveTo(x + size * 0.2f, y + size * 0.45f);
        path.lineTo(x + size * 0.7f, y + size * 0.45f);
        path.lineTo(x + size * 0.64f, y + size * 0.86f);
        path.lineTo(x + size * 0.26f, y + size * 0.86f);
        path.close();
        canvas.drawPath(path, cupPaint);

        // Handle: a ring on the right side of the cup.
        float handleStroke = size * 0.05f;
        cupPaint.setStyle(Paint.Style.STROKE);
        cupPaint.setStrokeWidth(handleStroke);
        rect.set(x + size * 0.6f, y + size * 0.52f, x + size * 0.82f, y + size * 0.72f);
        canvas.drawArc(rect, -90f, 180f, false, cupPaint);
        cupPaint.setStyle(Paint.Style.FILL);

        // Vapour: three S-shaped wisps rising above the rim.
        vaporPaint.setStrokeWidth(size * 0.03f);
        for (int i = 0; i < 3; i++) {
            float cx = x + size * (0.33f + i * 0.12f);
            float bottom = y + size * 0.4f;
            float topY = y + size * 0.1f;
            float mid = (bottom + topY) / 2f;
            float swing = size * 0.04f;
            path.reset();
            path.moveTo(cx, bottom);
            path.quadTo(cx + swing, (bottom + mid) / 2f, cx, mid);
            path.quadTo(cx - swing, (mid + topY) / 2f, cx, topY);
            canvas.drawPath(path, vaporPaint);
        }
    }
}
