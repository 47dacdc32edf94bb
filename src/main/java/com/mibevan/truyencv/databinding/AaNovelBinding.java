/*
 * Finds one bookshelf row's views by id, for a row view that the caller has already inflated, and
 * keeps them in fields. The class offers only bind, so callers pass the inflated row in. bind
 * stops at the first view it cannot find and throws with that view's resource name.
 */
package com.mibevan.truyencv.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mibevan.truyencv.R;

/**
 * One bookshelf row of aa_novel: cover, title, stats, update count, finished badge and list name.
 */
public final class AaNovelBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * Holds the same object as rootView, since both come from one cast in bind, so either reaches
     * the row's container.
     */
    public final ConstraintLayout root;
    public final ImageView imageView;
    public final TextView tvTitle;
    public final TextView tvStats;
    public final TextView tvUpdateCount;
    public final TextView tvFinished;
    public final TextView tvListName;

    private AaNovelBinding(ConstraintLayout rootView, ConstraintLayout root, ImageView imageView, TextView tvTitle, TextView tvStats, TextView tvUpdateCount, TextView tvFinished, TextView tvListName) {
        this.rootView = rootView;
        this.root = root;
        this.imageView = imageView;
        this.tvTitle = tvTitle;
        this.tvStats = tvStats;
        this.tvUpdateCount = tvUpdateCount;
        this.tvFinished = tvFinished;
        this.tvListName = tvListName;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static AaNovelBinding bind(View rootView) {
        // Lookups run in a fixed order and id is set before each one. If tvStats is absent, for
        // example, id stays at R.id.tvStats and the error names it.
        int id = R.id.imageView;
        ImageView imageView = rootView.findViewById(id);
        if (imageView != null) {
            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle != null) {
                id = R.id.tvStats;
                TextView tvStats = rootView.findViewById(id);
                if (tvStats != null) {
                    id = R.id.tvUpdateCount;
                    TextView tvUpdateCount = rootView.findViewById(id);
                    if (tvUpdateCount != null) {
                        id = R.id.tvFinished;
                        TextView tvFinished = rootView.findViewById(id);
                        if (tvFinished != null) {
                            id = R.id.tvListName;
                            TextView tvListName = rootView.findViewById(id);
                            if (tvListName != null) {
                                // The cast needs the row layout's root to be a ConstraintLayout;
                                // any other type throws ClassCastException.
                                ConstraintLayout root = (ConstraintLayout) rootView;
                                return new AaNovelBinding(root, root, imageView, tvTitle, tvStats, tvUpdateCount, tvFinished, tvListName);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The message names the missing view so the
        // broken layout is found at once.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
