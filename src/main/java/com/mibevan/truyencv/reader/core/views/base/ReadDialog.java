/*
 * A bottom-anchored dialog shell that frames a caller-supplied layout with a title, three dividers
 * and up to two buttons. The constructor inflates the shell, swaps the caller's layout into its
 * content frame, and sizes and places the window. It then paints a rounded, stroked background and
 * tints text and dividers from NovelConfigPrefs. The colors are read once, so a dialog that is
 * already built keeps them even if the prefs change later. The buttons keep their state from the
 * shell layout until showPrimaryButton or showSecondaryButton reveals them.
 */
package com.mibevan.truyencv.reader.core.views.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.dialog.ReadDialogClickListener;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;

public class ReadDialog extends Dialog {

    public static final int NO_FLAG = 0;

    public final TextView titleView;
    public final View topDivider, buttonDivider, middleDivider;
    public final LinearLayout buttonBar;
    public final TextView secondaryButton;
    public final TextView primaryButton;

    public final int textColor, backgroundColor;

    /**
     * contentView is a layout resource id that is inflated into the content frame. The theme and
     * the shell layout ids are fixed.
     */
    public ReadDialog(Context context, int contentView) {
        super(context, 2132017446);
        View view = LayoutInflater.from(context).inflate(2131558520, null);
        setContentView(view);

        LinearLayout mainLayout = view.findViewById(R.id.mainLayout);
        titleView = view.findViewById(R.id.titleView);
        buttonBar = view.findViewById(R.id.buttonBar);
        primaryButton = view.findViewById(R.id.primaryButton);
        topDivider = view.findViewById(R.id.topDivider);
        middleDivider = view.findViewById(R.id.middleDivider);
        buttonDivider = view.findViewById(R.id.buttonDivider);
        secondaryButton = view.findViewById(R.id.secondaryButton);
        FrameLayout contentViewLayout = view.findViewById(R.id.contentViewLayout);

        // Replace the placeholder content with the given layout
        contentViewLayout.removeAllViews();
        // The layout is inflated without a parent, then added with MATCH_PARENT width and
        // WRAP_CONTENT height, so it spans the frame but is only as tall as its content.
        contentViewLayout.addView(LayoutInflater.from(context)
                .inflate(contentView, null), FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final Window window = getWindow();
        View decorView = window.getDecorView();
        // With the decor view's padding removed, the content fills the width given by
        // params.width.
        decorView.setPadding(0, 0, 0, 0);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter screen side caps the width the same way in portrait and landscape; a 1080 x
        // 2340 screen gives 1080.
        int windowWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawableResource(2131100478);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.x = 0;
        // With BOTTOM gravity, y lifts the dialog off the bottom edge. The lift is 5% of the
        // screen width read from Reader.appContext: 1080 px wide gives 54 px.
        params.y = (int) (Reader.appContext.getResources().getDisplayMetrics().widthPixels * 0.05f);
        double pct = 0.95;
        // Width is the smaller of 340 dp and 95% of windowWidth. At 1080 px, 95% is 1026 px, so
        // the 340 dp cap wins whenever it converts to less than that. On a 720 px side the dialog
        // is at most 684 px.
        params.width = (int) (
                Math.min(ScreenUtils.dpToPx(340f), (windowWidth * pct)));
        setCanceledOnTouchOutside(true);
        // Edits to params take effect only when they are written back here.
        window.setAttributes(params);

        // The text color is stored as a string. Color.parseColor throws IllegalArgumentException
        // for a string it cannot parse, which makes construction fail.
        textColor = Color.parseColor(NovelConfigPrefs.getInstance().getTextColor());
        backgroundColor = NovelConfigPrefs.getInstance().getBackgroundColor();
        GradientDrawable rectShapeDrawable = new GradientDrawable();
        // The border uses the background shaded by 0.1, and the dividers further down use 0.03.
        int strokeColor = ColorUtils.shade(0.1, backgroundColor);
        rectShapeDrawable.setColor(backgroundColor);
        rectShapeDrawable.setCornerRadius(ScreenUtils.dpToPx(5.0f));
        rectShapeDrawable.setStroke(ScreenUtils.dpToPxRounded(1f), strokeColor);

        ViewCompat.setBackground(mainLayout,
                rectShapeDrawable);
        titleView.setTextColor(textColor);
        primaryButton.setTextColor(textColor);
        secondaryButton.setTextColor(textColor);
        topDivider.setBackgroundColor(ColorUtils.shade(0.03, backgroundColor));
        middleDivider.setBackgroundColor(ColorUtils.shade(0.03, backgroundColor));
        buttonDivider.setBackgroundColor(ColorUtils.shade(0.03, backgroundColor));
    }

    /**
     * The label comes from a fixed string resource, unlike showSecondaryButton, which takes one.
     * The divider appears here only if the secondary button is already visible;
     * showSecondaryButton handles the reverse order.
     */
    public final void showPrimaryButton(ComicClickListener listener) {
        String txt = getContext().getResources().getString(2131951675);
        buttonBar.setVisibility(View.VISIBLE);
        primaryButton.setVisibility(View.VISIBLE);
        if (secondaryButton.getVisibility() == View.VISIBLE) {
            buttonDivider.setVisibility(View.VISIBLE);
        }
        primaryButton.setText(txt);
        // ReadDialogClickListener receives this dialog, the listener and code 0; the secondary
        // button passes code 1.
        primaryButton.setOnClickListener(new ReadDialogClickListener(this, listener, 0));
    }

    public final void showSecondaryButton(int resText, View.OnClickListener listener) {
        String txt = getContext().getResources().getString(resText);
        buttonBar.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.VISIBLE);
        if (primaryButton.getVisibility() == View.VISIBLE) {
            buttonDivider.setVisibility(View.VISIBLE);
        }
        secondaryButton.setText(txt);
        secondaryButton.setOnClickListener(new ReadDialogClickListener(this, listener, 1));
    }

    /**
     * Both setTitle overloads write to the shell's titleView and do not call the Dialog versions.
     */
    @Override
    public final void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public final void setTitle(CharSequence title) {
        titleView.setText(title);
    }

}
