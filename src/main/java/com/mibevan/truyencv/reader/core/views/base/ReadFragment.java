/*
 * Base class for the reader's panel fragments. The order is onCreateView, then onViewCreated with
 * initViews followed by bindViews, then onActivityCreated, which attaches the host ReadView and
 * calls onViewReady. onDestroyView calls onViewDestroyed and then drops readView and rootView.
 * Unlike in the dialog bases, onCreateView, onViewCreated and onDestroyView are not final, so an
 * override that skips super also skips these steps.
 */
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

public abstract class ReadFragment extends Fragment {

    /**
     * The prefs singleton is fetched once, when the fragment is constructed.
     */
    public final NovelConfigPrefs prefs = NovelConfigPrefs.getInstance();

    /**
     * Non-null from onActivityCreated to onDestroyView, and only when the host activity is a
     * ReadView.
     */
    public ReadView readView;
    public View rootView;

    public boolean viewReady = false;

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof ReadView) {
            readView = (ReadView) getActivity();
        }
        if (getView() != null) {
            viewReady = true;
            onViewReady(getView());
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Kept for subclasses to recolor. It is null before onCreateView and after onDestroyView.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    /**
     * Subclasses look up their views in initViews or bindViews; both run here, before onViewReady.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
        bindViews(view, savedInstanceState);
    }

    /**
     * Both hooks do nothing by default, so a subclass overrides only the one it needs.
     */
    public void initViews(View view, Bundle savedInstanceState) {
    }

    public void bindViews(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewReady) {
            viewReady = false;
            onViewDestroyed();
        }
        // Cleared after onViewDestroyed, so subclass cleanup can still use readView and rootView.
        readView = null;
        rootView = null;
    }

    public abstract int getLayoutId();

    public abstract void onViewReady(View view);

    public abstract void onViewDestroyed();
}
