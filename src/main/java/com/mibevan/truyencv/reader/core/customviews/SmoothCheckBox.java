package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box drawn by hand so its three colours follow the reader theme: the fill when
 * checked, the fill when unchecked, and the ring (floor) around it. A click toggles it, and every
 * call to setChecked is reported to the listener.
 */
public class SmoothCheckBox extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path tickPath = new Path();
    public boolean checked;
    public int checkedColor = Color.parseColor("#FB4846");
    public int unCheckedColor = Color.WHITE;
    public int floorColor = Color.parseColor("#DFDFDF");
    public OnCheckedChangeListener onCheckedChangeListener;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Every call is reported, a state equal to the current one too: the theme panel restores its
     * stored auto-brightness state through the listener, which then applies the brightness.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    public void setCheckedColor(int color) {
        checkedColor = color;
        invalidate();
    }

    public void setUnCheckedColor(int color) {
        unCheckedColor = color;
        invalidate();
    }

    public void setFloorColor(int color) {
        floorColor = color;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 25dp square unless the layout fixes a size.
        int size = Math.round(25 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f;
        float ring = size / 10f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(floorColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(checked ? checkedColor : unCheckedColor);
        canvas.drawCircle(cx, cy, radius - ring, paint);

        if (checked) {
            // The tick is drawn in the unchecked colour so it stands out on the checked fill.
            tickPath.reset();
            tickPath.moveTo(cx - size * 0.22f, cy);
            tickPath.lineTo(cx - size * 0.06f, cy + size * 0.16f);
            tickPath.lineTo(cx + size * 0.24f, cy - size * 0.14f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(unCheckedColor);
            canvas.drawPath(tickPath, paint);
        }
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
