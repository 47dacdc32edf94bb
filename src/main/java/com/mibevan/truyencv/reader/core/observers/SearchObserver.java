/*
 * Callback interface receiving the search query string whenever it changes.
 */
package com.mibevan.truyencv.reader.core.observers;

public interface SearchObserver{
    void onSearchQueryChanged(String query);
}
