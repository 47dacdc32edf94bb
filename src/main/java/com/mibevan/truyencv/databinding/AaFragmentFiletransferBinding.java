/*
 * Finds the file transfer screen's views by id once and keeps them in fields, so the fragment
 * reaches them without searching again. inflate builds the view tree and passes its root to bind.
 * bind stops at the first view it cannot find and throws with that view's resource name.
 */
package com.mibevan.truyencv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.mibevan.truyencv.R;

/**
 * The file transfer tab of aa_fragment_filetransfer: the import button, the warning title and
 * text, and the two tutorial links.
 */
public final class AaFragmentFiletransferBinding implements ViewBinding {
    /**
     * Kept private and handed out through getRoot, which the fragment returns as its content view.
     */
    private final LinearLayout rootView;
    public final MaterialButton importFile;
    public final TextView warningTitle;
    public final TextView warningText;
    public final TextView loadFileTutorial;
    public final TextView openFileSourceWeb;

    private AaFragmentFiletransferBinding(LinearLayout rootView, MaterialButton importFile, TextView warningTitle, TextView warningText, TextView loadFileTutorial, TextView openFileSourceWeb) {
        this.rootView = rootView;
        this.importFile = importFile;
        this.warningTitle = warningTitle;
        this.warningText = warningText;
        this.loadFileTutorial = loadFileTutorial;
        this.openFileSourceWeb = openFileSourceWeb;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AaFragmentFiletransferBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than the
        // parent, and adding it by hand afterwards gives the same tree. When attachToParent is
        // true, parent must not be null, or addView fails.
        View root = inflater.inflate(R.layout.aa_fragment_filetransfer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AaFragmentFiletransferBinding bind(View rootView) {
        // id is set before each lookup, so after a failed lookup it still names the missing view.
        // For example, if warningText is absent, id is R.id.warningText when the loop of checks
        // falls through.
        int id = R.id.importFile;
        MaterialButton importFile = rootView.findViewById(id);
        if (importFile != null) {
            id = R.id.warningTitle;
            TextView warningTitle = rootView.findViewById(id);
            if (warningTitle != null) {
                id = R.id.warningText;
                TextView warningText = rootView.findViewById(id);
                if (warningText != null) {
                    id = R.id.loadFileTutorial;
                    TextView loadFileTutorial = rootView.findViewById(id);
                    if (loadFileTutorial != null) {
                        id = R.id.openFileSourceWeb;
                        TextView openFileSourceWeb = rootView.findViewById(id);
                        if (openFileSourceWeb != null) {
                            // The cast needs the layout's root to be a LinearLayout; any other
                            // root type throws ClassCastException here.
                            return new AaFragmentFiletransferBinding((LinearLayout) rootView, importFile, warningTitle, warningText, loadFileTutorial, openFileSourceWeb);
                        }
                    }
                }
            }
        }
        // The message carries the full resource name in package:type/entry form, so a layout
        // missing a view fails at bind time instead of at first use.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
