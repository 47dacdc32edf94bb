/*
 * Edit text that applies the app's default typeface while keeping the textStyle given in XML, such
 * as bold.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.mibevan.truyencv.reader.core.utils.FontUtils;

public class EditText extends AppCompatEditText {
    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any exception here, for example from null attributes when the view is created in code,
        // falls back to the default typeface with no style.
        try {
            int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
            setTypeface(FontUtils.getDefaultTypeface(), style);
        } catch (Exception e) {
            setTypeface(FontUtils.getDefaultTypeface());
        }
    }
}
