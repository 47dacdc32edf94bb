/*
 * Bold, centred text view that draws its own rounded background in one flat colour, either as a
 * solid fill or as an outline. The constructor reads the attributes, and the background is rebuilt
 * as a new GradientDrawable at the end of the constructor and whenever the colour is set through
 * the setter.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.utils.FontUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;

public class TextButton extends AppCompatTextView {
    public boolean mBordered;
    public int mFlatColor;
    public int mCorderRadius;
    public int mStrokeWidth;

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setGravity(Gravity.CENTER);
        setTypeface(FontUtils.getTypeface(), Typeface.BOLD);
        // Attributes are read by index from the TextButton styleable. Without attrs the fields
        // keep Java defaults: not bordered, colour 0, radius 0 and stroke 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextButton);
            mBordered = typedArray.getBoolean(1, false);
            mFlatColor = typedArray.getColor(2, Color.BLACK);
            // The text colour attribute is read but not applied
            typedArray.getColor(0, Color.WHITE);
            mCorderRadius = typedArray.getDimensionPixelSize(3, 0);
            mStrokeWidth = typedArray.getDimensionPixelSize(4, ScreenUtils.dpToPxRounded(2.0F));
            typedArray.recycle();
        }

        updateBackground();
    }

    public final void updateBackground() {
        GradientDrawable drawable = new GradientDrawable();
        // A bordered button gets only a stroke and no fill, so whatever lies behind shows through.
        // Otherwise the whole rounded shape is filled.
        if (mBordered) {
            drawable.setStroke(mStrokeWidth, mFlatColor);
        } else {
            drawable.setColor(mFlatColor);
        }
        drawable.setCornerRadius(mCorderRadius);
        setBackground(drawable);
    }

    public int getFlatColor() {
        return mFlatColor;
    }

    /**
     * Writing the public fields directly does not repaint; only this setter rebuilds the
     * background.
     */
    public void setFlatColor(int mFlatColor) {
        this.mFlatColor = mFlatColor;
        updateBackground();
    }
}
