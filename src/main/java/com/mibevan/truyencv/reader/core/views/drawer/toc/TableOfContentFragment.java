/*
 * Shows the reader's table of contents in a drawer page and keeps it in step with readView, which
 * calls it as an observer. Raw contents arriving in onTableOfContentChanged go to a
 * TableOfContentPresenter created in onCreate. setTableOfContent, the contract view method,
 * receives a TocLink list with the current row and submits it to the adapter. onScrollChapter and
 * setTableOfContent both update currentChapterIndex, which a scroll listener compares with the
 * visible rows to show or hide the scroll button.
 */
package com.mibevan.truyencv.reader.core.views.drawer.toc;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.customviews.RecyclerViewFastScroller;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.ChapListObserver;
import com.mibevan.truyencv.reader.core.observers.ScrollChapObserver;
import com.mibevan.truyencv.reader.core.observers.TableOfContentObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;
import com.mibevan.truyencv.reader.core.views.drawer.DrawerFragment;
import com.mibevan.truyencv.reader.core.views.drawer.toc.models.TocLink;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

/**
 * Drawer page showing the table of contents, the count of chapters waiting to download, and a
 * button driven by how currentChapterIndex compares with the visible rows.
 */
public class TableOfContentFragment extends ReadFragment implements TableOfContentContract.View, TableOfContentObserver, ChapListObserver, BackgroundObserver, TextColorObserver, ScrollChapObserver, TableOfContentAdapter.OnTableOfContentListener {
    public TableOfContentAdapter adapter;
    public View chapterCountContainer;
    public TextView chapterCountText;
    /**
     * This is the row index the scroll button aims at. It starts at 0 and is set by
     * onScrollChapter, and by setTableOfContent when that method is given a non-negative index.
     */
    public int currentChapterIndex = 0;
    public View divider;
    /**
     * Kept in a field because the scroll listener reads it on each scroll; scrollToCurrentChapter
     * replaces it, and the listener follows because it reads the field every time.
     */
    public LinearLayoutManager layoutManager;
    public RecyclerViewFastScroller fastScroller;
    public FloatingActionButton scrollFab;

    public RecyclerView recyclerView;
    public ImageView indicatorIcon;
    public TableOfContentPresenter presenter;
    public static final int DEFAULT_ID = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The presenter is created once per fragment instance, apart from the view; onViewReady
        // and onViewDestroyed attach and detach it as the view comes and goes.
        this.presenter = new TableOfContentPresenter();
    }


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_table_of_content;
    }

    @Override
    public final void onViewReady(View view) {
        // The presenter gets the view before readView starts sending callbacks, and onViewDestroyed
        // undoes both.
        this.presenter.attachView(this);
        this.readView.addObserver(this);
    }

    @Override
    public final void onBackgroundChanged(int backgroundColor) {
        // The divider uses the background colour at 0.1 alpha, and the scroll button's icon is
        // tinted with the background so that it stands out on the button body, which
        // onTextColorChanged tints with the text colour.
        this.divider.setBackgroundColor(ColorUtils.adjustAlpha(0.1, backgroundColor));
        this.scrollFab.setSupportImageTintList(ColorStateList.valueOf((int) backgroundColor));
    }

    @Override
    public final void onTextColorChanged(int textColor) {
        // textColor is set before the refresh so that rows bound afterwards use the new colour.
        this.adapter.textColor = textColor;
        this.adapter.notifyDataSetChanged();
        this.chapterCountText.setTextColor(textColor);
        this.indicatorIcon.setColorFilter(textColor);
        this.scrollFab.setSupportBackgroundTintList(ColorStateList.valueOf((int) textColor));
    }

    @Override
    public final void onScrollChapter(int chapIndex, int pages, String chapTitle, String fragment) {
        // Stored for the scroll listener set in onViewCreated, which compares it with the visible rows.
        this.currentChapterIndex = chapIndex;

        this.presenter.updateCurrentHref(fragment);
    }

    @Override
    public final void onViewDestroyed() {
        // Removing the observer first stops readView callbacks from reaching widgets of a view
        // that is going away.
        this.readView.removeObserver(this);
        this.recyclerView.setAdapter(null);
        this.presenter.detachView();
    }


    @Override
    public final void onChapterListChanged(@NonNull List references) {
        // Counts the references that are not yet downloaded. With 10 references of which 3 are not
        // downloaded, the container and divider show and the text is filled with 3; with none
        // pending, both are hidden. The list is cast unchecked, so its elements must be
        // ChapReference.
        int chapCount = 0;
        for (ChapReference reference : (List<ChapReference>) references) {
            if (!reference.downloaded) chapCount++;
        }
        if (chapCount > 0) {
            this.chapterCountContainer.setVisibility(View.VISIBLE);
            this.divider.setVisibility(View.VISIBLE);
            this.chapterCountText.setText(getString(R.string.placeholder_download_queue, chapCount));
        } else {
            this.chapterCountContainer.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setTableOfContent(int currentVolumeIndex, @Nullable List<TocLink> currentTocRef) {
        // The fast scroller hides for a null or empty list.
        this.fastScroller.setVisibility(currentTocRef == null || currentTocRef.isEmpty() ? View.GONE : View.VISIBLE);
        // The scroll button works in rows; in nested contents the current row is not the chapter index.
        if (currentVolumeIndex >= 0) this.currentChapterIndex = currentVolumeIndex;
        // scroll once the new list has been committed
        this.adapter.submitList(currentTocRef, () -> this.recyclerView.scrollToPosition(currentVolumeIndex));
    }

    @Override
    public final void onTableOfContentChanged(List tocs) {
        // This fragment builds no rows itself; the raw list goes to the presenter.
        this.presenter.loadLinks(tocs);
    }

    @Override
    public final void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        this.recyclerView = rootView.findViewById(R.id.tocRecyclerView);
        this.scrollFab = rootView.findViewById(R.id.scrollFab);
        this.fastScroller = rootView.findViewById(R.id.fastScroller);
        this.chapterCountContainer = rootView.findViewById(R.id.chapterCountContainer);
        this.indicatorIcon = rootView.findViewById(R.id.indicatorIcon);
        this.chapterCountText = rootView.findViewById(R.id.chapterCountText);
        this.divider = rootView.findViewById(R.id.divider);

        // Click type 1 on the download-count area and type 0 on the scroll button are both handled
        // by TableOfContentFragmentClickListener.
        this.chapterCountContainer.setOnClickListener(new TableOfContentFragmentClickListener(this, 1));

        // The isRevertToc preference decides whether the list is laid out reversed;
        // scrollToCurrentChapter reads the same setting again.
        this.recyclerView.setLayoutManager(
                this.layoutManager = new LinearLayoutManager(
                        this.requireContext(),
                        RecyclerView.VERTICAL,
                        this.prefs.isRevertToc()
                )
        );

        // Rows are matched by href. A matched row rebinds only when its expanded or current flag
        // changed, and the non-null payload 0 routes that rebind to the adapter's payload
        // overload.
        TableOfContentAdapter tocAdapter = new TableOfContentAdapter(new DiffUtil.ItemCallback<TocLink>() {
            @Override
            public boolean areContentsTheSame(@NonNull TocLink oldItem, @NonNull TocLink newItem) {
                return oldItem.expanded == newItem.expanded && oldItem.current == newItem.current;
            }

            @Override
            public boolean areItemsTheSame(@NonNull TocLink oldItem, @NonNull TocLink newItem) {
                return oldItem.href.equals(newItem.href);
            }

            @Override
            public Object getChangePayload(@NonNull TocLink oldItem, @NonNull TocLink newItem) {
                return 0;
            }
        });
        // Row clicks come back to onTocLinkClick. The listener has to be set before rows are
        // bound, since each bind copies it into new listeners.
        tocAdapter.tocListener = this;
        this.adapter = tocAdapter;
        this.recyclerView.setAdapter(tocAdapter);

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Past the last visible row the arrow points down, or up when the layout is reversed. Above the first visible row
                // the directions swap, and between the two the button hides.
                if (TableOfContentFragment.this.currentChapterIndex > TableOfContentFragment.this.layoutManager.findLastVisibleItemPosition()) {
                    TableOfContentFragment.this.scrollFab.show();
                    if (!TableOfContentFragment.this.layoutManager.getReverseLayout())
                        TableOfContentFragment.this.scrollFab.setImageResource(R.drawable.ic_direction_down_24dp);
                    else
                        TableOfContentFragment.this.scrollFab.setImageResource(R.drawable.ic_direction_up_24dp);
                } else if (TableOfContentFragment.this.currentChapterIndex < TableOfContentFragment.this.layoutManager.findFirstVisibleItemPosition()) {
                    TableOfContentFragment.this.scrollFab.show();
                    if (!TableOfContentFragment.this.layoutManager.getReverseLayout())
                        TableOfContentFragment.this.scrollFab.setImageResource(R.drawable.ic_direction_up_24dp);
                    else
                        TableOfContentFragment.this.scrollFab.setImageResource(R.drawable.ic_direction_down_24dp);
                } else
                    TableOfContentFragment.this.scrollFab.hide();
            }
        });

        // The adapter implements BubbleTextGetter, supplying href text for the scroller's bubble.
        this.fastScroller.setRecyclerView(this.recyclerView);
        this.fastScroller.init();

        this.scrollFab.setOnClickListener(new TableOfContentFragmentClickListener(this, 0));
    }

    @Override
    public final void onNothingSelected() { }

    @Override
    public final void onTocLinkClick(TocLink tocLink) {
        // TextUtils.isEmpty treats a null title and an empty one alike, so such links are ignored;
        // any other title is passed to readView.openLink.
        if (!TextUtils.isEmpty(tocLink.title)) {
            this.readView.openLink(tocLink.title);
        }
    }

    @Override
    public final void scrollToCurrentChapter() {
        // A fresh layout manager picks up a changed isRevertToc value. It is stored in the field
        // so that the scroll listener compares against the manager actually in use.
        this.layoutManager = new LinearLayoutManager(
                this.requireContext(),
                RecyclerView.VERTICAL,
                this.prefs.isRevertToc()
        );
        this.recyclerView.setLayoutManager(layoutManager);
        // With the preference on, the target index is the item count minus one, and otherwise it is 0.
        if (this.prefs.isRevertToc())
            this.recyclerView.scrollToPosition(this.adapter.getItemCount() - 1);
        else this.recyclerView.scrollToPosition(0);

        Fragment parentFragment = this.getParentFragment();
        // The revert icon is refreshed only when the parent is a DrawerFragment, using its pager's current
        // item.
        if (parentFragment instanceof DrawerFragment) {
            DrawerFragment drawerFragment = (DrawerFragment) parentFragment;
            drawerFragment.updateRevertIcon(drawerFragment.viewPager.getCurrentItem());
        }
    }
}
