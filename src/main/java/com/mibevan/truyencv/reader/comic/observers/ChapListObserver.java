/*
 * Callback that receives a new chapter list as a raw List.
 */
package com.mibevan.truyencv.reader.comic.observers;

import java.util.List;

public interface ChapListObserver {
    void onChapListChanged(List chapters);
}
