/*
 * Shows the scroll-mode settings panel: six mode buttons, a header and an auto-scroll checkbox,
 * all recolored by the reader's observer events. Views are bound in initViews, the fragment
 * registers on readView in onViewReady and unregisters in onViewDestroyed. A scroll-type event
 * marks one button as selected, then reapplies the last text color so the selected button takes
 * that color and the others turn gray. A background event repaints the root and a tint overlay.
 */
package com.mibevan.truyencv.reader.core.views.scroll;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.inputmethod.ReaderListener;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.customviews.SmoothCheckBox;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.ScrollTypeObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;

import app.scroll.ScrollClickListener;

public class ScrollFragment extends ReadFragment implements TextColorObserver, BackgroundObserver, ScrollTypeObserver {
    public TextView headerText;
    public TextButton modeButton1;
    public TextButton modeButton2;
    public TextButton modeButton3;
    public TextButton modeButton4;
    public TextButton modeButton5;
    public TextButton modeButton6;
    public SmoothCheckBox autoScrollCheckBox;
    public View tintOverlay;
    /**
     * Last color from onTextColorChanged, kept so onScrollTypeChanged can repaint the buttons; it
     * is 0 until the first text color event arrives.
     */
    public int textColor = 0;

    @Override
    public final void initViews(View view, Bundle savedInstanceState) {
        tintOverlay = view.findViewById(R.id.tint_overlay);
        modeButton1 = view.findViewById(R.id.mode_btn_1);
        modeButton2 = view.findViewById(R.id.mode_btn_2);
        modeButton3 = view.findViewById(R.id.mode_btn_3);
        modeButton4 = view.findViewById(R.id.mode_btn_4);
        modeButton5 = view.findViewById(R.id.mode_btn_5);
        modeButton6 = view.findViewById(R.id.mode_btn_6);
        headerText = view.findViewById(R.id.header_text);
        autoScrollCheckBox = view.findViewById(R.id.auto_scroll_checkbox);

        // Each view gets a ScrollClickListener with its own index: 0 for the header, 1 to 6 for
        // the buttons in order.
        headerText.setOnClickListener(new ScrollClickListener(this, 0));
        modeButton1.setOnClickListener(new ScrollClickListener(this, 1));
        modeButton2.setOnClickListener(new ScrollClickListener(this, 2));
        modeButton3.setOnClickListener(new ScrollClickListener(this, 3));
        modeButton4.setOnClickListener(new ScrollClickListener(this, 4));
        modeButton5.setOnClickListener(new ScrollClickListener(this, 5));
        modeButton6.setOnClickListener(new ScrollClickListener(this, 6));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_scroll;
    }

    @Override
    public final void onViewReady(View view) {
        readView.addObserver(this);
        // The checkbox takes its starting state from the isAnimationPage preference before its
        // change listener is attached, so this setChecked reaches no listener.
        autoScrollCheckBox.setChecked(prefs.isAnimationPage());
        autoScrollCheckBox.setOnCheckedChangeListener(new ReaderListener(this, 17));
    }

    @Override
    public final void onViewDestroyed() {
        // Pairs with addObserver in onViewReady so readView stops calling into this fragment's
        // views once they are gone.
        readView.removeObserver(this);
    }

    @Override
    public final void onBackgroundChanged(int bg) {
        rootView.setBackgroundColor(bg);
        tintOverlay.setBackgroundColor(ColorUtils.blend(0.1, bg));
    }

    @Override
    public final void onTextColorChanged(int color) {
        textColor = color;
        // A button counts as active by its selected state, set in onScrollTypeChanged; active
        // buttons get the text color for both text and flat color, others get the gray resource.
        int offColor = getResources().getColor(R.color.gray);
        modeButton1.setTextColor(modeButton1.isSelected() ? color : offColor);
        modeButton1.setFlatColor(modeButton1.isSelected() ? color : offColor);
        modeButton2.setTextColor(modeButton2.isSelected() ? color : offColor);
        modeButton2.setFlatColor(modeButton2.isSelected() ? color : offColor);
        modeButton3.setTextColor(modeButton3.isSelected() ? color : offColor);
        modeButton3.setFlatColor(modeButton3.isSelected() ? color : offColor);
        modeButton4.setTextColor(modeButton4.isSelected() ? color : offColor);
        modeButton4.setFlatColor(modeButton4.isSelected() ? color : offColor);
        modeButton5.setTextColor(modeButton5.isSelected() ? color : offColor);
        modeButton5.setFlatColor(modeButton5.isSelected() ? color : offColor);
        modeButton6.setTextColor(modeButton6.isSelected() ? color : offColor);
        modeButton6.setFlatColor(modeButton6.isSelected() ? color : offColor);
        headerText.setTextColor(color);
        autoScrollCheckBox.setUnCheckedColor(color);
        autoScrollCheckBox.setFloorColor(color);
    }

    @Override
    public final void onScrollTypeChanged(int type) {
        // Button order is not type order: types 1, 4, 2, 5, 6, 3 map to buttons 1 through 6, so
        // type 2 selects button 3, and any other type leaves no button selected.
        modeButton1.setSelected(type == 1);
        modeButton2.setSelected(type == 4);
        modeButton3.setSelected(type == 2);
        modeButton4.setSelected(type == 5);
        modeButton5.setSelected(type == 6);
        modeButton6.setSelected(type == 3);
        // Selection alone does not recolor the buttons, so the stored color is applied again;
        // after type 5, for example, button 4 takes textColor and the rest turn gray.
        onTextColorChanged(textColor);
    }
}
