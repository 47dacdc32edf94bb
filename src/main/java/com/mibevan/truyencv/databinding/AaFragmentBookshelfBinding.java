package com.mibevan.truyencv.databinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mibevan.truyencv.reader.core.customviews.CoffeeView;

/**
 * Holds the root layout, image view, CoffeeView and list. getRoot returns the stored root.
 */
public final class AaFragmentBookshelfBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final AppCompatImageView imageView;
    public final CoffeeView coffeeView;
    public final RecyclerView recyclerView;

    public AaFragmentBookshelfBinding(ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView, CoffeeView coffeeView, RecyclerView recyclerView) {
        this.rootView = constraintLayout;
        this.imageView = appCompatImageView;
        this.coffeeView = coffeeView;
        this.recyclerView = recyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        // Returns the constructor's root unchanged, so it is null only if null was passed.
        return this.rootView;
    }
}
