/*
 * Base class for plain dialog fragments in the reader. Its final lifecycle methods inflate
 * getLayoutId, attach the host ReadView when the activity is one, and use viewReady to pair
 * onViewReady with at most one onViewDestroyed.
 */
package com.mibevan.truyencv.reader.core.views.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.views.ReadView;

public abstract class ReadDialogFragment extends DialogFragment {

    public ReadView readView;

    public boolean viewReady = false;

    public ReadDialogFragment() {
        NovelConfigPrefs.getInstance();
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof ReadView) {
            readView = (ReadView) getActivity();
        }
        // With no view, onViewReady is skipped, and viewReady then stops onViewDestroyed from
        // running for that view.
        if (getView() != null) {
            viewReady = true;
            onViewReady(getView());
        }
    }

    @Nullable
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public final void onDestroyView() {
        // Unlike the other two base classes, this one leaves readView set after the view is
        // destroyed.
        super.onDestroyView();
        if (viewReady) {
            viewReady = false;
            onViewDestroyed();
        }
    }

    public abstract int getLayoutId();

    public abstract void onViewReady(@NonNull View view);

    public abstract void onViewDestroyed();
}
