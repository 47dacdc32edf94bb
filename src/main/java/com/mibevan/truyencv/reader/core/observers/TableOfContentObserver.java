/*
 * Callback interface receiving a raw List of table-of-contents entries when it changes.
 */
package com.mibevan.truyencv.reader.core.observers;

import java.util.List;

public interface TableOfContentObserver {
    void onTableOfContentChanged(List tocList);
}
