/*
 * Button that uses FontTextView's shared default typeface, keeping the XML textStyle when it can
 * be read and falling back to the plain typeface on any exception.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class FontButton extends AppCompatButton {
    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
            setTypeface(FontTextView.getStaticTypeface(), style);
        } catch (Exception e) {
            setTypeface(FontTextView.getStaticTypeface());
        }
    }
}
