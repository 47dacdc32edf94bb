/*
 * Callback interface with one argument-free notification that the trash changed.
 */
package com.mibevan.truyencv.reader.core.observers;

public interface TrashObserver {
    void onTrashChanged();
}
