/*
 * Callback that receives a new table-of-contents list as a raw List.
 */
package com.mibevan.truyencv.reader.comic.observers;

import java.util.List;

public interface TableOfContentObserver {

    void onTableOfContentChanged(List tocList);
}
