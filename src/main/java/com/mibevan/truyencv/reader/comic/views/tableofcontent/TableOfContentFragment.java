package com.mibevan.truyencv.reader.comic.views.tableofcontent;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.reader.comic.observers.BookObserver;
import com.mibevan.truyencv.reader.comic.observers.ChapListObserver;
import com.mibevan.truyencv.reader.comic.observers.ScrollChapObserver;
import com.mibevan.truyencv.reader.comic.observers.TableOfContentObserver;
import com.mibevan.truyencv.reader.comic.observers.ThemeObserver;
import com.mibevan.truyencv.reader.comic.views.ComicFragment;
import com.mibevan.truyencv.reader.comic.views.tableofcontent.models.TocLink;
import com.mibevan.truyencv.reader.core.customviews.RecyclerViewFastScroller;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.utils.ImageUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class TableOfContentFragment extends ComicFragment implements TableOfContentContract.View, ThemeObserver, BookObserver, TableOfContentObserver, ScrollChapObserver, ChapListObserver, TableOfContentAdapter.OnChapSelectListener {

    public TextView bookTitle;
    public TextView bookAuthor;
    public ImageView backButton;
    public ImageView sortButton;
    public View toolbarView;
    public RecyclerView chapterList;
    public RecyclerViewFastScroller fastScroller;
    public FloatingActionButton scrollFab;
    public TableOfContentAdapter adapter;
    public ImageView countIcon;
    public TextView countText;
    public LinearLayout countLayout;
    public ImageView bookCover;
    public LinearLayoutManager layoutManager;
    public TableOfContentPresenter presenter;
    public View countDivider;
    public int currentChapterIndex = 0;

    @Override
    public int getLayoutResId() {
        return 2131558516;
    }

    @Override
    public void initViews(View view) {
        layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, configPrefs.isRevertTocKey());
        chapterList.setLayoutManager(layoutManager);
        adapter = new TableOfContentAdapter(new DiffUtil.ItemCallback<TocLink>() {
            @Override
            public boolean areContentsTheSame(@NonNull TocLink oldItem, @NonNull TocLink newItem) {
                return oldItem.current == newItem.current && oldItem.downloaded == newItem.downloaded;
            }

            @Override
            public boolean areItemsTheSame(@NonNull TocLink oldItem, @NonNull TocLink newItem) {
                return oldItem.id.equals(newItem.id);
            }

            @Nullable
            @Override
            public Object getChangePayload(@NonNull TocLink oldItem, @NonNull TocLink newItem) {
                return true;
            }
        });
        chapterList.setAdapter(adapter);
        adapter.chapSelectListener = this;
        fastScroller.setRecyclerView(chapterList);
        fastScroller.init();
        chapterList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Shows the jump button while the current chapter is off screen, pointing toward it.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (currentChapterIndex > layoutManager.findLastVisibleItemPosition()) {
                    scrollFab.show();
                    if (layoutManager.getReverseLayout()) {
                        scrollFab.setImageResource(2131231014);
                    } else {
                        scrollFab.setImageResource(2131230944);
                    }
                } else if (currentChapterIndex >= layoutManager.findFirstVisibleItemPosition()) {
                    scrollFab.hide();
                } else {
                    scrollFab.show();
                    if (layoutManager.getReverseLayout()) {
                        scrollFab.setImageResource(2131230944);
                    } else {
                        scrollFab.setImageResource(2131231014);
                    }
                }
            }
        });
        sortButton.setImageResource(configPrefs.isRevertTocKey() ? 2131231002 : 2131231003);
        sortButton.setOnClickListener(new TocClickListener(this, 3));

        presenter.attachView(this);
        comicView.addObserver(this);
    }

    @Override
    public void onStartView() {
        presenter.detachView();
        comicView.removeObserver(this);
    }

    @Override
    public void updateChapters(int startIndex, List chapters) {
        adapter.submitList(chapters, new androidx.core.content.res.ChapterListScroll(startIndex, 1, this));
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        presenter = new TableOfContentPresenter();
        presenter.startIndex = 0;
    }

    @Override
    public void onChapSelected(String chapterId) {
        comicView.showChapter(chapterId);
    }

    @Override
    public void onBookChanged(BookEntity book) {
        bookTitle.setText(book.getName());
        bookAuthor.setText(book.getAuthor());
        ImageUtils.loadRoundedUrl(requireContext(), book.getCover(), ScreenUtils.dpToPxRounded(5.0F), bookCover);
    }

    @Override
    public void onThemeChanged(int bgColor, int fontColor) {
        bookTitle.setTextColor(fontColor);
        bookAuthor.setTextColor(fontColor);
        backButton.setColorFilter(fontColor);
        countIcon.setColorFilter(fontColor);
        countText.setTextColor(fontColor);

        toolbarView.setBackgroundColor(bgColor);
        adapter.textColor = fontColor;
        adapter.notifyDataSetChanged();
        sortButton.setColorFilter(fontColor);
        scrollFab.setSupportBackgroundTintList(ColorStateList.valueOf(fontColor));
        scrollFab.setSupportImageTintList(ColorStateList.valueOf(bgColor));
    }

    @Override
    public void onTableOfContentChanged(List chapters) {
        int v = chapters != null && !chapters.isEmpty() ? View.VISIBLE : View.GONE;
        fastScroller.setVisibility(v);
        presenter.setChapters(chapters);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bookCover = view.findViewById(2131362171);
        bookTitle = view.findViewById(2131362678);
        bookAuthor = view.findViewById(2131362597);
        backButton = view.findViewById(2131362199);
        toolbarView = view.findViewById(2131362244);
        chapterList = view.findViewById(2131362576);
        fastScroller = view.findViewById(2131362577);
        scrollFab = view.findViewById(2131361908);
        countDivider = view.findViewById(2131362042);
        countIcon = view.findViewById(2131362173);
        countText = view.findViewById(2131362619);
        countLayout = view.findViewById(2131362247);
        sortButton = view.findViewById(2131362206);
        countLayout.setOnClickListener(new TocClickListener(this, 0));
        backButton.setOnClickListener(new TocClickListener(this, 1));
        scrollFab.setOnClickListener(new TocClickListener(this, 2));
    }

    @Override
    public void showChapterCount(int count) {
        if (count > 0) {
            countLayout.setVisibility(View.VISIBLE);
            countDivider.setVisibility(View.VISIBLE);
            countText.setText(getString(2131951725, count));
        } else {
            countLayout.setVisibility(View.GONE);
            countDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollChapChanged(int index, int scroll, String chapterTitle, String chapterId) {
        currentChapterIndex = index;
        presenter.chapterId = chapterId;
        presenter.updateUnreadCount();
    }

    @Override
    public void onChapListChanged(List chapters) {
        presenter.countUnread(chapters);
    }
}
