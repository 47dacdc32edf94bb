/*
 * Shows a dialog whose message is a string resource formatted with the given name and rendered as
 * HTML. It also has a check box and a close area wired to a shared click handler class with code
 * 5. The message, title view and the check box's unchecked and floor colours follow the inherited
 * textColor. The checked colour comes from a fixed colour resource.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.core.customviews.SmoothCheckBox;
import com.mibevan.truyencv.reader.core.views.base.ReadDialog;

public class DownloadBookDialog extends ReadDialog {

    public final SmoothCheckBox checkBox;
    public final TextView messageView;

    public final View closeArea;
    public final TextView titleView3;

    public DownloadBookDialog(Context context, String name) {
        super(context, 2131558494);

        this.messageView = findViewById(2131362611);
        this.checkBox = findViewById(2131361966);
        this.titleView3 = findViewById(2131362619);
        this.closeArea = findViewById(2131362247);
        closeArea.setOnClickListener(new ComicClickListener(this, 5));

        setTitle(2131951723);
        messageView.setTextColor(textColor);
        titleView3.setTextColor(textColor);
        checkBox.setUnCheckedColor(textColor);
        checkBox.setFloorColor(textColor);
        checkBox.setCheckedColor(ContextCompat.getColor(context, 2131099717));

        Resources resources = context.getResources();
        // The name is substituted into the resource string first, and the whole result is then
        // parsed as HTML in legacy mode. Legacy mode separates block elements with blank lines.
        messageView.setText(HtmlCompat.fromHtml(resources.getString(2131951722, name), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
}
