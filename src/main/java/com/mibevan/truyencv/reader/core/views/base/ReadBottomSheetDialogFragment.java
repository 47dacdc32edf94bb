/*
 * Base class for the reader's bottom-sheet dialogs. It inflates the layout named by getLayoutId,
 * picks up the host ReadView once the activity exists, and brackets subclass work between
 * onViewReady and onViewDestroyed. The lifecycle methods are final, so subclasses hook in only
 * through the three abstract methods.
 */
package com.mibevan.truyencv.reader.core.views.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.views.ReadView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class ReadBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public ReadView readView;

    public boolean viewReady = false;

    public ReadBottomSheetDialogFragment() {
        // The result is not stored; only the getInstance call is made here.
        NovelConfigPrefs.getInstance();
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // readView stays null when the activity is not a ReadView.
        if (getActivity() instanceof ReadView) {
            readView = (ReadView) getActivity();
        }
        // onViewReady runs only when a view exists. viewReady records this so onViewDestroyed
        // follows at most once.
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
        super.onDestroyView();
        if (viewReady) {
            viewReady = false;
            onViewDestroyed();
        }
        // readView is cleared only after onViewDestroyed, so a subclass can still reach it while
        // cleaning up.
        readView = null;
    }

    public abstract int getLayoutId();

    public abstract void onViewReady(@NonNull View view);

    public abstract void onViewDestroyed();
}
