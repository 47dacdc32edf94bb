package com.mibevan.truyencv.reader.core.views.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mibevan.truyencv.reader.core.prefs.NovelConfigPrefs;
import com.mibevan.truyencv.reader.core.views.ReadView;

/**
 * Fragment base that resolves the ReadView, inflates getLayoutId into rootView, and pairs
 * onViewReady with onViewDestroyed.
 */
public abstract class ReadFragment extends Fragment {

    /**
     * Fetched once per fragment instance, at construction.
     */
    public final NovelConfigPrefs prefs = NovelConfigPrefs.getInstance();

    public ReadView readView;
    public View rootView;

    public boolean viewReady = false;

    @Override
    public final void e1(@Nullable Bundle savedInstanceState) {
        d0 = true;
        if (P0() instanceof ReadView) {
            readView = (ReadView) P0();
        }
        if (f0 != null) {
            viewReady = true;
            onViewReady(f0);
        }
    }

    @Nullable
    public View i1(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Kept for subclasses to recolor. It is null before i1 and after k1.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void k1() {
        d0 = true;
        // onViewDestroyed runs before readView and rootView are cleared, so it may still use both.
        if (viewReady) {
            viewReady = false;
            onViewDestroyed();
        }
        readView = null;
        rootView = null;
    }

    public abstract int getLayoutId();

    public abstract void onViewReady(View view);

    public abstract void onViewDestroyed();
}
