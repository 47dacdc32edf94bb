/*
 * Delivers a built link list to the presenter's view, on the main thread where the presenter
 * observes. Either type value calls setTableOfContent with the presenter's current selectedIndex,
 * so view must still be set; disposing the observer in detachView stops later deliveries.
 */
package com.mibevan.truyencv.reader.core.views.drawer.toc;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class TableOfContentPresenterConsumer implements Consumer {
    public final int type;
    public final TableOfContentPresenter presenter;

    public TableOfContentPresenterConsumer(TableOfContentPresenter presenter, int type) {
        this.type = type;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object value) {
        switch (this.type) {
            case 0: {
                List links = (List) value;
                this.presenter.view.setTableOfContent(this.presenter.selectedIndex, links);
                return;
            }
            default: {
                List links = (List) value;
                this.presenter.view.setTableOfContent(this.presenter.selectedIndex, links);
                return;
            }
        }
    }
}
