/*
 * Callback interface receiving a raw List when the chapter list changes.
 */
package com.mibevan.truyencv.reader.core.observers;

import java.util.List;

public interface ChapListObserver{
    void onChapterListChanged(List chapters);
}
