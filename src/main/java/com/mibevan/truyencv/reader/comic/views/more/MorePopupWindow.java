package com.mibevan.truyencv.reader.comic.views.more;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.mibevan.truyencv.reader.comic.ComicView;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;

public class MorePopupWindow extends PopupWindow {

    public ComicView comicView;
    public LinearLayout rootLayout;
    public LinearLayout firstItemLayout;
    public ImageView firstItemIcon;
    public TextView firstItemText;
    public LinearLayout secondItemLayout;
    public ImageView secondItemIcon;
    public TextView secondItemText;
    public LinearLayout thirdItemLayout;
    public ImageView thirdItemIcon;
    public TextView thirdItemText;
    public LinearLayout fourthItemLayout;
    public ImageView fourthItemIcon;
    public TextView fourthItemText;
    public LinearLayout fifthItemLayout;
    public ImageView fifthItemIcon;
    public TextView fifthItemText;
    public ImageView arrowIcon;

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        super.showAsDropDown(anchor, xOff, yOff, gravity);

        boolean darkTheme = ComicConfigPrefs.getInstance().isDarkTheme();
        int bgColor = darkTheme ? Color.BLACK : Color.WHITE;
        int textColor = darkTheme ? Color.WHITE : Color.BLACK;
        fifthItemIcon.setColorFilter(textColor);
        thirdItemIcon.setColorFilter(textColor);
        firstItemIcon.setColorFilter(textColor);
        secondItemIcon.setColorFilter(textColor);
        fourthItemIcon.setColorFilter(textColor);

        fifthItemText.setTextColor(textColor);
        thirdItemText.setTextColor(textColor);
        firstItemText.setTextColor(textColor);
        secondItemText.setTextColor(textColor);
        fourthItemText.setTextColor(textColor);

        bgColor = ColorUtils.adjustAlpha(bgColor, 245);
        Drawable rootLayoutBg = getContentView().getResources().getDrawable(2131230864);
        rootLayoutBg.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        ViewCompat.setBackground(rootLayout, rootLayoutBg);

        arrowIcon.setColorFilter(bgColor);
    }

    public MorePopupWindow(Context context) {
        super(context);
    }
}
