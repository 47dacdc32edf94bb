/*
 * Callback interface receiving the full raw List of notes after they change.
 */
package com.mibevan.truyencv.reader.core.observers;

import java.util.List;

public interface NoteObserver {
    void onNotesChanged(List notes);
}
