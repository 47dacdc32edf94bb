/*
 * Small focusable drop-down that offers import and export for the trash list. The constructor
 * inflates the layout, sizes the window to its content on a transparent background, and binds each
 * row to a MorePopupClickListener that reports to the OnMoreListener. When shown as a drop-down it
 * tints its arrow drawable with the primary color and dims everything behind it.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.mibevan.truyencv.reader.R;

public class MoreTrashPopupWindow extends PopupWindow {

    public final OnMoreListener listener;

    @Override
    public final void showAsDropDown(View view, int xOff, int yOff, int gravity) {
        // The window has to be shown before its root view carries WindowManager layout params, so
        // the dimming follows super.showAsDropDown.
        super.showAsDropDown(view, xOff, yOff, gravity);

        var color = ContextCompat.getColor(view.getContext(), R.color.colorPrimary);
        // SRC_ATOP keeps the arrow's shape and paints it in colorPrimary.
        getContentView().getResources().getDrawable(R.drawable.popup_arrow_up).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);


        // getRootView returns the top view added to the window, which is the view whose layout
        // params the WindowManager holds.
        var container = getContentView().getRootView();
        var manager = (WindowManager) getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
        var lp = (WindowManager.LayoutParams) container.getLayoutParams();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // FLAG_DIM_BEHIND darkens the screen behind the popup; the dim amount runs from 0 (no
        // dimming) to 1 (fully dark), so 0.3 gives a light shade.
        lp.dimAmount = 0.3f;
        manager.updateViewLayout(container, lp);

    }

    public MoreTrashPopupWindow(Context context, OnMoreListener listener) {
        super(context);

        var inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.layout_trash_more_popup, null, false));
        setFocusable(true);

        View importButton = (LinearLayout) getContentView().findViewById(R.id.import_button);
        View exportButton = (LinearLayout) getContentView().findViewById(R.id.export_button);

        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background leaves only the inflated layout visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listener = listener;

        // Export uses type 0 and import type 1 in MorePopupClickListener.
        exportButton.setOnClickListener(new MorePopupClickListener(this, 0));
        importButton.setOnClickListener(new MorePopupClickListener(this, 1));
    }

    public interface OnMoreListener {
        void onImport();

        void onExport();
    }
}
