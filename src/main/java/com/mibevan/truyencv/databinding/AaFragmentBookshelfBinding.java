/*
 * Binding for aa_fragment_bookshelf: inflate builds the layout, and bind looks up the image, the
 * CoffeeView and the RecyclerView in that order. It stores them with the root as public fields. A
 * missing view raises a NullPointerException naming its resource.
 */
package com.mibevan.truyencv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.customviews.CoffeeView;

public final class AaFragmentBookshelfBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final AppCompatImageView image;
    public final CoffeeView coffeeView;
    public final RecyclerView recyclerView;

    public AaFragmentBookshelfBinding(ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView, CoffeeView coffeeView, RecyclerView recyclerView) {
        this.rootView = constraintLayout;
        this.image = appCompatImageView;
        this.coffeeView = coffeeView;
        this.recyclerView = recyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static AaFragmentBookshelfBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that the inflated root, not the parent, reaches bind. The
        // manual addView below does the attach.
        View root = inflater.inflate(R.layout.aa_fragment_bookshelf, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static AaFragmentBookshelfBinding bind(View rootView) {
        // Lookups run image, coffeeView, recyclerView, and id tracks the current one. If the image
        // is found but coffeeView is not, the message names coffeeView.
        int id = R.id.image;
        AppCompatImageView image = rootView.findViewById(id);
        if (image != null) {
            id = R.id.coffeeView;
            CoffeeView coffeeView = rootView.findViewById(id);
            if (coffeeView != null) {
                id = R.id.recyclerView;
                RecyclerView recyclerView = rootView.findViewById(id);
                if (recyclerView != null) {
                    // The root is cast to ConstraintLayout, so a different top view type throws
                    // ClassCastException.
                    return new AaFragmentBookshelfBinding((ConstraintLayout) rootView, image, coffeeView, recyclerView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
