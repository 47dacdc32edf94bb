/*
 * Implements the reader's "more" drop-down as a focusable, wrap-content PopupWindow over
 * R.layout.comic_more_page. The constructor inflates the layout and binds six option rows, each a
 * layout, icon and label, plus a container and an icon. It gives each row a MorePopupClickListener
 * that carries this window and a code from 0 to 5 in row order, and keeps the hosting Context as
 * readView. Colors are not fixed at construction: every showAsDropDown call reads NovelConfigPrefs
 * and recolors the icons, labels and rounded background. Theme changes made while the popup was
 * closed therefore show on the next open.
 */
package com.mibevan.truyencv.reader.core.views.more;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.more.MorePopupClickListener;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;
import com.mibevan.truyencv.reader.core.views.ReadView;

public class MorePopupWindow extends PopupWindow {
    public static final int DEFAULT_VALUE = 0;

    public final LinearLayout optionSixLayout;
    public final ImageView optionSixIcon;
    public final TextView optionSixLabel;
    public final LinearLayout optionFiveLayout;
    public final ImageView optionFiveIcon;
    public final TextView optionFiveLabel;
    public final LinearLayout optionFourLayout;
    public final ImageView optionFourIcon;
    public final TextView optionFourLabel;
    public final LinearLayout optionThreeLayout;
    public final ImageView optionThreeIcon;
    public final TextView optionThreeLabel;
    public final LinearLayout optionTwoLayout;
    public final ImageView optionTwoIcon;
    public final TextView optionTwoLabel;
    public final LinearLayout optionOneLayout;
    public final ImageView optionOneIcon;
    public final TextView optionOneLabel;
    public final LinearLayout backgroundContainer;
    public final ImageView moreIcon;
    public final ReadView readView;

    public MorePopupWindow(Context context) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(R.layout.comic_more_page, null, false));
        View contentView = getContentView();
        moreIcon = contentView.findViewById(R.id.moreButton);
        backgroundContainer = contentView.findViewById(R.id.backgroundContainer);
        optionOneLayout = contentView.findViewById(R.id.optionOneLayout);
        optionOneIcon = contentView.findViewById(R.id.shareIcon);
        optionOneLabel = contentView.findViewById(R.id.shareText);
        optionTwoLayout = contentView.findViewById(R.id.optionTwoLayout);
        optionTwoIcon = contentView.findViewById(R.id.reloadIcon);
        optionTwoLabel = contentView.findViewById(R.id.reloadText);
        optionThreeLayout = contentView.findViewById(R.id.optionThreeLayout);
        optionThreeIcon = contentView.findViewById(R.id.downloadIcon);
        optionThreeLabel = contentView.findViewById(R.id.downloadText);
        optionFourLayout = contentView.findViewById(R.id.optionFourLayout);
        optionFourIcon = contentView.findViewById(R.id.refreshIcon);
        optionFourLabel = contentView.findViewById(R.id.refreshText);
        optionFiveLayout = contentView.findViewById(R.id.optionFiveLayout);
        optionFiveIcon = contentView.findViewById(R.id.closeIcon);
        optionFiveLabel = contentView.findViewById(R.id.closeText);
        optionSixLayout = contentView.findViewById(R.id.optionSixLayout);
        optionSixIcon = contentView.findViewById(R.id.infoIcon);
        optionSixLabel = contentView.findViewById(R.id.infoText);
        setFocusable(true);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window sizes itself to the inflated
        // content; setHeight and setWidth below use the same value.
        setWindowLayoutMode(-2, -2);
        // A ColorDrawable of color 0 is fully transparent, so the window has a background without
        // drawing anything behind the rounded container.
        setBackgroundDrawable(new ColorDrawable(0));
        setHeight(-2);
        setWidth(-2);

        // The Context passed in must implement ReadView; any other Context makes this cast throw
        // ClassCastException.
        this.readView = (ReadView) context;
        optionOneLayout.setOnClickListener(new MorePopupClickListener(this, DEFAULT_VALUE));
        optionTwoLayout.setOnClickListener(new MorePopupClickListener(this, 1));
        optionThreeLayout.setOnClickListener(new MorePopupClickListener(this, 2));
        optionFourLayout.setOnClickListener(new MorePopupClickListener(this, 3));
        optionFiveLayout.setOnClickListener(new MorePopupClickListener(this, 4));
        optionSixLayout.setOnClickListener(new MorePopupClickListener(this, 5));
    }

    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // The window is shown first and recolored afterwards. The text color string from prefs
        // goes through Color.parseColor, which throws IllegalArgumentException for a string it
        // cannot parse.
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        int textColor = Color.parseColor(NovelConfigPrefs.getInstance().getTextColor());
        optionFiveIcon.setColorFilter(textColor);
        optionThreeIcon.setColorFilter(textColor);
        optionOneIcon.setColorFilter(textColor);
        optionTwoIcon.setColorFilter(textColor);
        optionFourIcon.setColorFilter(textColor);
        optionSixIcon.setColorFilter(textColor);
        optionFiveLabel.setTextColor(textColor);
        optionThreeLabel.setTextColor(textColor);
        optionOneLabel.setTextColor(textColor);
        optionTwoLabel.setTextColor(textColor);
        optionFourLabel.setTextColor(textColor);
        optionSixLabel.setTextColor(textColor);
        // The panel color starts from the saved background setting and passes through
        // DrawableUtils.getColorValue, ColorUtils.resolveColor and normalizeColor, then is shifted
        // by 0.08. withAlpha with 245 then gives the value used for both the background tint and
        // moreIcon.
        int overlayColor = ColorUtils.shiftColor(0.08, ColorUtils.normalizeColor(ColorUtils.resolveColor(DrawableUtils.getColorValue(NovelConfigPrefs.getInstance().getBackground()))));
        int iconColor = ColorUtils.withAlpha(overlayColor, 245);
        Drawable background = getContentView().getResources().getDrawable(R.drawable.bg_rounded_corners);
        // SRC_ATOP paints the tint only where the rounded-corner drawable already has pixels, so
        // the corner shape stays while its color follows the theme.
        background.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        ViewCompat.setBackground(backgroundContainer, background);
        moreIcon.setColorFilter(iconColor);
    }


}
