package com.mibevan.truyencv.reader.core.customviews.rmswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.ArrayList;
import java.util.List;

/**
 * On/off switch drawn as a rounded track with a round toggle: the toggle sits at the right end
 * while checked and at the left end otherwise. Track and toggle each have a colour per state.
 * A tap toggles the switch and tells the observers; setChecked only sets the state, so screens can
 * show a stored value without writing it back.
 */
public class RMSwitch extends View implements Checkable, View.OnClickListener {

    /**
     * Told about every change the user makes.
     */
    public interface RMSwitchObserver {
        void onSwitchChanged(boolean checked);
    }

    public final List<RMSwitchObserver> observers = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF track = new RectF();
    public boolean checked;
    public int switchBkgCheckedColor = 0xFF80CBC4;
    public int switchToggleCheckedColor = 0xFF00897B;
    public int switchBkgNotCheckedColor = 0xFFBDBDBD;
    public int switchToggleNotCheckedColor = 0xFFFAFAFA;

    public RMSwitch(Context context) {
        this(context, null);
    }

    public RMSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(this);
    }

    public void addSwitchObserver(RMSwitchObserver observer) {
        observers.add(observer);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
        for (RMSwitchObserver observer : new ArrayList<>(observers)) {
            observer.onSwitchChanged(checked);
        }
    }

    @Override
    public void onClick(View view) {
        toggle();
    }

    public void setSwitchBkgCheckedColor(int color) {
        switchBkgCheckedColor = color;
        invalidate();
    }

    public void setSwitchToggleCheckedColor(int color) {
        switchToggleCheckedColor = color;
        invalidate();
    }

    public void setSwitchBkgNotCheckedColor(int color) {
        switchBkgNotCheckedColor = color;
        invalidate();
    }

    public void setSwitchToggleNotCheckedColor(int color) {
        switchToggleNotCheckedColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = Math.round(48 * density) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(28 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        // The track is a little thinner than the toggle, centred on the same line.
        float inset = height / 6f;
        track.set(left, top + inset, right, bottom - inset);
        paint.setColor(checked ? switchBkgCheckedColor : switchBkgNotCheckedColor);
        canvas.drawRoundRect(track, track.height() / 2f, track.height() / 2f, paint);
        float radius = height / 2f;
        float cx = checked ? right - radius : left + radius;
        paint.setColor(checked ? switchToggleCheckedColor : switchToggleNotCheckedColor);
        canvas.drawCircle(cx, top + radius, radius, paint);
    }
}
