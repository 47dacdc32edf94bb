package com.mibevan.truyencv.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Keeps the root, two card views and one text view. getRoot returns the stored root layout.
 */
public final class AaLcBookshelfBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final MaterialCardView firstCardView;
    public final MaterialCardView secondCardView;
    public final MaterialTextView textView;

    public AaLcBookshelfBinding(ConstraintLayout constraintLayout, MaterialCardView materialCardView, MaterialCardView materialCardView2, MaterialTextView materialTextView, MaterialTextView materialTextView2) {
        this.rootView = constraintLayout;
        this.firstCardView = materialCardView;
        this.secondCardView = materialCardView2;
        // textView comes from the earlier of the two text view arguments; the later one is not
        // stored.
        this.textView = materialTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
