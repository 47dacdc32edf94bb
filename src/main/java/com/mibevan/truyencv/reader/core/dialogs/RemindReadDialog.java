/*
 * Shows a centred dialog from a fixed layout whose one label is a string resource formatted with
 * the remind-read value from BookConfigPrefs. The window is sized from the screen's shorter side
 * and is cancelled by a touch outside.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs;

public class RemindReadDialog extends Dialog {

    public RemindReadDialog(Context context) {
        super(context, 2132017446);

        setContentView(2131558535);

        Window window = getWindow();

        window.getDecorView().setPadding(0, 0, 0, 0);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setBackgroundDrawableResource(2131100478);

        window.setGravity(Gravity.CENTER);

        attributes.x = 0;
        // The offset is 5% of the application context's display width, not of the height. For
        // example, a 1080 px wide display gives y = 54.
        attributes.y = (int) (Reader.appContext.getResources().getDisplayMetrics().widthPixels * 0.05f);
        // Taking the shorter screen side keeps the width stable across orientations. A 1080 x 2340
        // display gives 0.8 x 1080 = 864 px in both portrait and landscape.
        attributes.width = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.8);

        setCanceledOnTouchOutside(true);
        window.setAttributes(attributes);

        TextView pageView = findViewById(2131362653);
        pageView.setText(context.getString(2131951943, BookConfigPrefs.getInstance().getRemindRead()));
    }
}
