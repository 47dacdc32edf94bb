/*
 * Binding for aa_lc_bookshelf: inflate builds the layout and hands its root to bind. bind finds
 * the two cards and the two text views by ID in a fixed order. The first ID not found stops the
 * chain and is reported in a NullPointerException.
 */
package com.mibevan.truyencv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.mibevan.truyencv.R;

/**
 * Keeps the root, two card views and the two text views. getRoot returns the stored root layout.
 */
public final class AaLcBookshelfBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final MaterialCardView cardFirst;
    public final MaterialCardView cardSecond;
    public final MaterialTextView title;
    public final MaterialTextView titleText;

    public AaLcBookshelfBinding(ConstraintLayout constraintLayout, MaterialCardView materialCardView, MaterialCardView materialCardView2, MaterialTextView materialTextView, MaterialTextView materialTextView2) {
        this.rootView = constraintLayout;
        this.cardFirst = materialCardView;
        this.cardSecond = materialCardView2;
        this.title = materialTextView;
        this.titleText = materialTextView2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static AaLcBookshelfBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes inflate return the layout root, which bind needs. The
        // parent only supplies layout params here.
        View root = inflater.inflate(R.layout.aa_lc_bookshelf, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    public static AaLcBookshelfBinding bind(View rootView) {
        // The order is cardFirst, cardSecond, title, titleText, and id always holds the ID being
        // checked.
        int id = R.id.cardFirst;
        MaterialCardView cardFirst = rootView.findViewById(id);
        if (cardFirst != null) {
            id = R.id.cardSecond;
            MaterialCardView cardSecond = rootView.findViewById(id);
            if (cardSecond != null) {
                id = R.id.title;
                MaterialTextView title = rootView.findViewById(id);
                if (title != null) {
                    id = R.id.titleText;
                    MaterialTextView titleText = rootView.findViewById(id);
                    if (titleText != null) {
                        // Reached only when all four lookups succeed.
                        return new AaLcBookshelfBinding((ConstraintLayout) rootView, cardFirst, cardSecond, title, titleText);
                    }
                }
            }
        }
        // Example: if both cards are found but title is missing, id is R.id.title and its resource
        // name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
