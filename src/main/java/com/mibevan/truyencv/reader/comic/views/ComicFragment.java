/*
 * Base fragment for the reader's panels. It inflates the subclass layout and binds the host
 * activity when that activity is a ComicView. It then calls initViews once the activity exists,
 * and onStartView when that same view is torn down.
 */
package com.mibevan.truyencv.reader.comic.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mibevan.truyencv.reader.comic.ComicView;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;

public abstract class ComicFragment extends Fragment {
    public final ComicConfigPrefs configPrefs = ComicConfigPrefs.getInstance();
    public ComicView comicView;
    public boolean viewCreated = false;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // comicView stays null unless the host is a ComicView. AutoScrollFragment's initViews
        // calls it, so that subclass needs such a host.
        if (getActivity() instanceof ComicView) {
            comicView = (ComicView) getActivity();
        }
        // initViews runs only when a view exists, and the flag lets onStartView follow once on the
        // next onDestroyView.
        if (getView() != null) {
            viewCreated = true;
            initViews(getView());
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (viewCreated) {
            viewCreated = false;
            onStartView();
        }
    }

    public abstract int getLayoutResId();

    public abstract void initViews(View rootView);

    public abstract void onStartView();

}
