package com.mibevan.truyencv.reader.comic.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mibevan.truyencv.reader.comic.ComicView;
import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;

public abstract class ComicFragment extends Fragment {
    /**
     * Resolved when the fragment is constructed, so the prefs singleton's context must already
     * exist.
     */
    public final ComicConfigPrefs configPrefs = ComicConfigPrefs.getInstance();
    public ComicView comicView;
    public boolean viewCreated = false;
    public View rootView;

    @Override
    public View i1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the caller decides where the view is attached.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public final void e1(Bundle savedInstanceState) {
        super.e1(savedInstanceState);
        // comicView stays null unless the host is a ComicView.
        if (P0() instanceof ComicView) {
            comicView = (ComicView) P0();
        }
        // initViews runs only when a view exists, and the flag lets onStartView follow once on the
        // next k1.
        if (f0 != null) {
            viewCreated = true;
            initViews(f0);
        }
    }

    @Override
    public final void k1() {
        super.k1();
        // The flag is cleared first, so onStartView runs at most once per initViews.
        if (viewCreated) {
            viewCreated = false;
            onStartView();
        }
    }

    public abstract int getLayoutResId();

    public abstract void initViews(View rootView);

    public abstract void onStartView();

}
