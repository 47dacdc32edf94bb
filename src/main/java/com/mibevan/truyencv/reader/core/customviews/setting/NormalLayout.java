/*
 * Builds a horizontal settings row in code. A vertical text column holding the title and summary
 * takes the free width, and subclasses append their controls after it. Attributes from the
 * SettingLayout styleable fill the texts once, at construction.
 */
package com.mibevan.truyencv.reader.core.customviews.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevan.truyencv.R;

/**
 * Settings row: a title with a summary line under it, on the left, and room for a control on the
 * right. The title and summary come from the settingTitle and settingSummary attributes.
 */
public class NormalLayout extends LinearLayout {
    public TextView titleView;
    public TextView summaryView;
    public LinearLayout textContainer;

    public NormalLayout(Context context) {
        this(context, null);
    }

    public NormalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // 16dp converted to pixels. At density 2 this is 32px, which gives 32px side padding, 16px
        // top and bottom, and a 96px minimum height.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        setMinimumHeight(padding * 3);

        textContainer = new LinearLayout(context);
        textContainer.setOrientation(VERTICAL);
        // A width of 0 with weight 1 lets the column take whatever width the later controls leave,
        // which pushes those controls to the right end.
        addView(textContainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textContainer.addView(titleView);

        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        summaryView.setAlpha(0.7f);
        textContainer.addView(summaryView);

        // With the one-argument constructor attrs is null, so only theme values can fill these. A
        // missing string comes back null and hides the summary line.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingLayout);
        titleView.setText(a.getString(R.styleable.SettingLayout_settingTitle));
        setSummary(a.getString(R.styleable.SettingLayout_settingSummary));
        // Recycled once both strings are read; the TypedArray must not be used after this.
        a.recycle();
    }

    /**
     * An empty or null summary hides the summary line.
     */
    public void setSummary(String summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
    }
}
