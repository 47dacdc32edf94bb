/*
 * Same current-page tracking as ExFragmentPagerAdapter, on the state-saving adapter, with the
 * behavior flag passed straight to it. currentFragment holds the fragment ViewPager last made
 * primary and is null until the first call.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class ExFragmentPagerStateAdapter extends FragmentStatePagerAdapter {
    public Fragment currentFragment;

    public ExFragmentPagerStateAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public final void setPrimaryItem(@NonNull ViewGroup container, final int position, @NonNull final Object object) {
        // The cast relies on the item object being a Fragment, which this adapter's
        // instantiateItem returns.
        if (currentFragment != object) {
            currentFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }
}
