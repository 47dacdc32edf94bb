package com.mibevan.truyencv.reader.comic.views.tableofcontent;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class TocClickListener implements View.OnClickListener {

    // 0 = count bar, 1 = back button, 2 = scroll button, other = sort button
    private final int kind;

    private final TableOfContentFragment fragment;

    public TocClickListener(TableOfContentFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0 : {
                fragment.comicView.saveReadingState();
                break;
            }
            case 1 : {
                fragment.comicView.releaseResources();
                break;
            }
            case 2 : {
                fragment.chapterList.scrollToPosition(fragment.currentChapterIndex);
                break;
            }
            default : {
                android.support.v4.media.ReaderHelpers.commitBoolean(fragment.configPrefs.preferences, "key.revert.toc", !fragment.configPrefs.isRevertTocKey());
                fragment.sortButton.setImageResource(fragment.configPrefs.isRevertTocKey() ? 2131231002 : 2131231003);
                fragment.chapterList.setLayoutManager(fragment.layoutManager = new LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.VERTICAL, fragment.configPrefs.isRevertTocKey()));
                fragment.chapterList.scrollToPosition(fragment.configPrefs.isRevertTocKey() ? fragment.adapter.getItemCount() - 1 : 0);
            }
        }
    }
}
