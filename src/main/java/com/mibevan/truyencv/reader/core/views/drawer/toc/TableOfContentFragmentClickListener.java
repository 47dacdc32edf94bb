/*
 * Handles two kinds of click on the table-of-contents drawer, chosen by the action code: 0 scrolls
 * the fragment's list back to the current chapter, and any other value asks the read view to load
 * book info.
 */
package com.mibevan.truyencv.reader.core.views.drawer.toc;

import android.view.View;

public final class TableOfContentFragmentClickListener implements View.OnClickListener {
  public final int action;
  public final TableOfContentFragment fragment;

  public TableOfContentFragmentClickListener(TableOfContentFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    int i = this.action;
    TableOfContentFragment fragment = this.fragment;
    switch (i) {
      case 0:
        fragment.recyclerView.scrollToPosition(fragment.currentChapterIndex);
        return;
      default: {
        fragment.readView.loadBookInfo();
        return;
      }
    }
  }
}
