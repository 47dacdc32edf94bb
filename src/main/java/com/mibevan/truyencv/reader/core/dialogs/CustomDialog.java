/*
 * Provides a bottom-anchored dialog shell with a title, a swappable content frame and optional
 * buttons. The constructor sets a fixed frame layout, clears the decor padding and sizes the
 * window. Callers then set a title, call inflateContent to place a layout in the frame, and reveal
 * buttons with setPositiveAction or showCloseButton. A touch outside cancels the dialog, and the
 * close button dismisses it through this class's own onClick.
 */
package com.mibevan.truyencv.reader.core.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibevan.truyencv.reader.core.utils.ScreenUtils;

public class CustomDialog extends Dialog implements View.OnClickListener {

    public final TextView titleView;
    public final Button positiveButton;
    public final Button negativeButton;
    public final FrameLayout contentContainer;

    public View contentView;

    public CustomDialog(Context context) {
        super(context, 2132017446);

        setContentView(2131558492);

        titleView = findViewById(2131362017);
        contentContainer = findViewById(2131362441);
        positiveButton = findViewById(2131362420);

        Button button = findViewById(2131362368);
        negativeButton = findViewById(2131362367);

        // Zero decor padding keeps the frame from adding an inset around the content, so the width
        // set below is the width the content gets.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        Window window = getWindow();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

        WindowManager.LayoutParams attributes = window.getAttributes();
        getWindow().setBackgroundDrawableResource(2131100478);

        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        attributes.x = 0;
        // With BOTTOM gravity, y lifts the window 22 pixels off the bottom edge, and x = 0 keeps
        // it horizontally centred.
        attributes.y = 22;
        // Width is the smaller of converted 340 dp and 95% of the screen width. For example, on a
        // 1000 px wide screen the second bound is 950 px.
        attributes.width = (int) Math.min(ScreenUtils.dpToPx(340.0F), metrics.widthPixels * 0.95);

        setCanceledOnTouchOutside(true);
        // The edited attributes object only takes effect once it is written back through
        // setAttributes.
        window.setAttributes(attributes);
    }

    public final void inflateContent(int res) {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflating with a null parent means layout params declared on the root of res are not
        // applied.
        View view = inflater.inflate(res, null);

        ViewGroup container = contentContainer;
        // Clearing the frame first keeps only one content view at a time, and contentView always
        // points at the latest one.
        container.removeAllViews();
        contentView = view;
        container.addView(view);
    }

    /**
     * Reveals the positive button with a fixed label and hands the caller's listener to it. The
     * dialog closes only if that listener dismisses it.
     */
    public final void setPositiveAction(View.OnClickListener listener) {
        String text = getContext().getString(2131951914);

        Button button = positiveButton;
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    /**
     * Reveals an extra view together with the negative button and gives that button a fixed label.
     * Its clicks go to this dialog's onClick, which dismisses it.
     */
    public final void showCloseButton() {
        String text = getContext().getString(2131951675);

        findViewById(2131362421).setVisibility(View.VISIBLE);

        Button button = negativeButton;
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(this);
    }

    @Override
    public final void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public final void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public final void onClick(View view) {
        dismiss();
    }
}
