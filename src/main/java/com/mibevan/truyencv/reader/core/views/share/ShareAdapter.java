/*
 * A view pager adapter that creates one ShareFragment per Share. Each Share is placed in the
 * fragment's arguments under the key that the fragment reads back.
 */
package com.mibevan.truyencv.reader.core.views.share;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends FragmentStatePagerAdapter {

    public final List<Share> shares;

    public ShareAdapter(FragmentManager fm, ArrayList<Share> shares) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT makes the pager report page visibility through the older
        // user-visible-hint callbacks.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.shares = shares;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // The key "content" must match the one ShareFragment reads in onViewCreated.
        args.putParcelable("content", shares.get(position));
        Fragment fragment = new ShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return shares.size();
    }

}
