/*
 * Builds the reader's side drawer: a header with the current book's title, author and cover, above
 * a tabbed ViewPager of contents, bookmarks and notes. bindViews finds the views, wires both
 * header buttons to RevertClickListener and attaches the pager to the tabs, whose page-change
 * listener keeps the revert icon matched to the visible tab's order flag. While registered on
 * readView it receives book updates for the header and background colours that restyle every
 * header control.
 */
package com.mibevan.truyencv.reader.core.views.drawer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.BookObserver;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.FontUtils;
import com.mibevan.truyencv.reader.core.utils.ImageUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;
import com.google.android.material.tabs.TabLayout;

public class DrawerFragment extends ReadFragment implements BookObserver, BackgroundObserver
{
    /**
     * Index of the first pager page, used to set the revert icon before any page-change event
     * fires.
     */
    public static final int TOC_PAGE_INDEX = 0;

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TextView titleView;
    public TextView authorView;
    public ImageView coverView;
    public View backgroundView;

    public ImageView menuButton;
    public ImageView revertButton;
    public DrawerAdapter pagerAdapter;

    @Override
    public int getLayoutId()
    {
        return R.layout.ex_layout_reader_panel;
    }

    @Override
    public void onViewReady(View view)
    {
        // Paired with removeObserver in onViewDestroyed; between the two, book and background
        // callbacks update the header views.
        readView.addObserver(this);
        FontUtils.applyTypeface(tabLayout, FontUtils.getDefaultTypeface());
    }

    @Override
    public void onViewDestroyed()
    {
        readView.removeObserver(this);
    }

    @Override
    public void bindViews(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        titleView = view.findViewById(R.id.txt_title);
        authorView = view.findViewById(R.id.txt_author);
        coverView = view.findViewById(R.id.img_cover);
        backgroundView = view.findViewById(R.id.view_background);

        menuButton = view.findViewById(R.id.btn_menu);
        revertButton = view.findViewById(R.id.btn_revert);

        // Mode 0 makes the menu button close the drawer through the read view. Mode 1 makes the
        // revert button flip the order of whichever tab is showing.
        menuButton.setOnClickListener(new RevertClickListener(this, 0));
        revertButton.setOnClickListener(new RevertClickListener(this, 1));

        pagerAdapter = new DrawerAdapter(getChildFragmentManager());
        // Titles must be assigned before setAdapter because getCount reads this array.
        pagerAdapter.tabTitles = Reader.appContext.getResources().getStringArray(R.array.tab_titles);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                updateRevertIcon(position);
            }
        });

        // ViewPager does not call onPageSelected for the initial page, so the first tab's icon is
        // set here by hand.
        updateRevertIcon(TOC_PAGE_INDEX);
    }

    /**
     * Shows the green icon when the given tab's order flag is on and the gray one otherwise; page
     * 0 reads prefs.isRevertToc, pages 1 and 2 read the bookmark and note keys that
     * RevertClickListener toggles, and any other page leaves the icon as it was. E.g. page 1 with
     * key.revert.bookmark true gives green.
     */
    public void updateRevertIcon(int page)
    {
        int resId = R.drawable.act_ic_reverse_gray_32dp;
        switch (page)
        {
            case 0:
                if (prefs.isRevertToc())
                {
                    resId = R.drawable.act_ic_reverse_green_32dp;
                }
                revertButton.setImageResource(resId);
                break;
            case 1:
                if (prefs.prefs.getBoolean("key.revert.bookmark", false))
                {
                    resId = R.drawable.act_ic_reverse_green_32dp;
                }
                revertButton.setImageResource(resId);
                break;
            case 2:
                if (prefs.prefs.getBoolean("key.revert.note", false))
                {
                    resId = R.drawable.act_ic_reverse_green_32dp;
                }
                revertButton.setImageResource(resId);
                break;
        }
    }

    @Override
    public void onBookUpdated(BookEntity book)
    {
        titleView.setText(book.getName());
        authorView.setText(book.getAuthor());
        // Cover corners are rounded by 5dp converted to pixels for this screen.
        ImageUtils.loadRoundedUrl(requireContext(), book.getCover(), ScreenUtils.dpToPxRounded(5f), coverView);
    }

    @Override
    public void onBackgroundChanged(int color)
    {
        backgroundView.setBackgroundColor(color);
        // One text colour derived from the background goes to title, author, tabs, indicator and
        // both button tints; unselected tab text uses it with alpha value 100.
        int fontColor = ColorUtils.getTextColorFor(color);
        titleView.setTextColor(fontColor);
        authorView.setTextColor(fontColor);
        tabLayout.setTabTextColors(ColorUtils.withAlphaInt(fontColor, 100), fontColor);
        tabLayout.setSelectedTabIndicatorColor(fontColor);
        menuButton.setColorFilter(fontColor);
        revertButton.setColorFilter(fontColor);
    }
}
