/*
 * A full-screen dialog that builds six share cards from the same book and chapter data, one for
 * each background image. It shows them in a swipeable pager and wires the close and save buttons
 * to ShareDialogClickListener with actions 0 and 1.
 */
package com.mibevan.truyencv.reader.core.views.share;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.base.FullScreenFragment;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogFragment extends FullScreenFragment {
    public static final int DEFAULT_VALUE = 0;

    public AppCompatImageView saveButton;
    public AppCompatImageView closeButton;
    public ViewPager viewPager;
    /**
     * Kept as a field so that the save listener can look up the fragment on the current page
     * through the adapter and pager.
     */
    public ShareAdapter shareAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_share_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewPager = view.findViewById(R.id.view_pager);
        closeButton = view.findViewById(R.id.button_close);
        saveButton = view.findViewById(R.id.save_button);

        // getArguments must not be null. A missing key yields null; for content, that null later
        // fails when ShareFragment calls replace on it.
        String name = getArguments().getString("name");
        String chap_name = getArguments().getString("chap.name");
        String cover = getArguments().getString("cover");
        String content = getArguments().getString("content");
        String author = getArguments().getString("author");

        List<Share> shares = new ArrayList<>();

        int[] images = new int[]{
                R.drawable.img_1,
                R.drawable.img_2,
                R.drawable.img_3,
                R.drawable.img_4,
                R.drawable.img_5,
                R.drawable.img_6};

        // Every card gets the same text and black text color and differs only in its background,
        // so the pager holds one page per drawable, six in all.
        for (int img : images) {
            Share share = new Share();
            share.title = name;
            share.chapter = chap_name;
            share.content = content;
            share.cover = cover;
            share.author = author;
            share.textColor = Color.BLACK;
            share.backgroundRes = img;
            shares.add(share);
        }

        // The cast succeeds because shares was created as an ArrayList.
        shareAdapter = new ShareAdapter(getChildFragmentManager(), (ArrayList<Share>) shares);
        viewPager.setAdapter(shareAdapter);

        // Action 0 dismisses the dialog; action 1 falls into the save branch of
        // ShareDialogClickListener.
        closeButton.setOnClickListener(new ShareDialogClickListener(this, 0));

        saveButton.setOnClickListener(new ShareDialogClickListener(this, 1));
    }
}
