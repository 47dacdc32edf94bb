// A replacement for the unserved library Toasty (es.dmoral.toasty), written from the app's calls:
// each method shows a real Android Toast with the given text, drawn as a rounded label in the
// kind's colour (success green, error red, info blue, or the caller's colours for custom), with the
// optional icon before the text.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    /** The typeface every toast's text is drawn in. */
    public static Typeface currentTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);

    private static final int SUCCESS_COLOR = Color.parseColor("#388E3C");
    private static final int ERROR_COLOR = Color.parseColor("#D50000");
    private static final int INFO_COLOR = Color.parseColor("#3F51B5");
    private static final int TEXT_COLOR = Color.WHITE;

    private Toasty() {
    }

    public static Toast success(Context context, CharSequence message) {
        return custom(context, message, null, SUCCESS_COLOR, TEXT_COLOR, Toast.LENGTH_SHORT, false);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return custom(context, message, null, ERROR_COLOR, TEXT_COLOR, duration, false);
    }

    public static Toast info(Context context, CharSequence message) {
        return custom(context, message, null, INFO_COLOR, TEXT_COLOR, Toast.LENGTH_SHORT, false);
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor,
                               int textColor, int duration, boolean withIcon) {
        // makeText keeps the text on the toast itself; the view below only styles it.
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(textColor);
        textView.setTypeface(currentTypeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padH = Math.round(16 * density);
        int padV = Math.round(10 * density);
        textView.setPadding(padH, padV, padH, padV);

        GradientDrawable background = new GradientDrawable();
        background.setColor(tintColor);
        background.setCornerRadius(24 * density);
        textView.setBackground(background);

        if (withIcon && icon != null) {
            Drawable tinted = icon.mutate();
            tinted.setTint(textColor);
            int size = Math.round(24 * density);
            tinted.setBounds(0, 0, size, size);
            textView.setCompoundDrawables(tinted, null, null, null);
            textView.setCompoundDrawablePadding(Math.round(8 * density));
        }

        toast.setView(textView);
        return toast;
    }
}
