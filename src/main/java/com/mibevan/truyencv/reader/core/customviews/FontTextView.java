/*
 * Text view that picks its typeface from a custom font attribute and can cap its width to a
 * fraction of the screen width. FontButton and ColorView reuse getStaticTypeface, so they share
 * the same default.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.utils.FontUtils;

public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        try {
            int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
            // Index 0 selects the font: 0 keeps the default typeface with the XML textStyle, and
            // any other value uses the alternate typeface with no style.
            int font = typedArray.getInt(0, 0);
            if (typedArray.hasValue(2)) {
                // Index 2 is a fraction of the screen width, so 0.8 on a 1080 px wide display
                // gives a max width of 864 px.
                int maxWidth = (int) (getResources().getDisplayMetrics().widthPixels * typedArray.getFloat(2, 1F));
                setMaxWidth(maxWidth);
            }
            typedArray.recycle();

            if (font == 0) {
                setTypeface(FontUtils.getDefaultTypeface(), style);
            } else {
                setTypeface(FontUtils.getAltTypeface());
            }
        } catch (Exception e) {
            setTypeface(getStaticTypeface());
        }
    }

    public static Typeface getStaticTypeface() {
        return FontUtils.getDefaultTypeface();
    }
}
