/*
 * Forwards a click on a table-of-contents row to the adapter's listener, with the action code
 * choosing the call. Action 0 reports the bound link through onTocLinkClick, and any other value
 * calls onNothingSelected without the link.
 */
package com.mibevan.truyencv.reader.core.views.drawer.toc;

import android.view.View;

import com.mibevan.truyencv.reader.core.views.drawer.toc.models.TocLink;

public final class TocLinkClickListener implements View.OnClickListener {
  public final int action;
  public final TableOfContentAdapter.OnTableOfContentListener listener;
  /**
   * Read only when action is 0.
   */
  public final TocLink link;

  public TocLinkClickListener(int action, TableOfContentAdapter.OnTableOfContentListener listener, TocLink link) {
    this.action = action;
    this.listener = listener;
    this.link = link;
  }

  @Override
  public final void onClick(View view) {
    int action = this.action;
    TableOfContentAdapter.OnTableOfContentListener listener = this.listener;
    switch (action) {
      case 0: {
        int defaultId = TableOfContentAdapter.TableOfContentViewHolder.DEFAULT_ID;
        listener.onTocLinkClick(this.link);
        return;
      }
      default: {
        int defaultId = TableOfContentAdapter.TableOfContentViewHolder.DEFAULT_ID;
        listener.onNothingSelected();
        return;
      }
    }
  }
}
