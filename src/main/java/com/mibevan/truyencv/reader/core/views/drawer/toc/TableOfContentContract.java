/*
 * Pairs a presenter, which declares no methods, with a view that can replace the shown table of
 * contents and scroll to the current chapter.
 */
package com.mibevan.truyencv.reader.core.views.drawer.toc;

import androidx.annotation.NonNull;

import com.mibevan.truyencv.reader.core.views.drawer.toc.models.TocLink;

import java.util.List;

public interface TableOfContentContract {
    interface Presenter {
    }

    interface View {

        void scrollToCurrentChapter();

        void setTableOfContent(int i, @NonNull List<TocLink> list);
    }
}
