/*
 * A Completable source that changes the fragment's in-memory trashEntries list. Depending on
 * action, it either removes the given entity or inserts or replaces it, keyed by its search text.
 * Only the list is changed; nothing is written to storage here.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import com.mibevan.truyencv.reader.core.databases.entities.TrashEntity;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;

public final class TrashEntitySaveTask implements CompletableOnSubscribe {
    public final int action;
    public final TrashFragment fragment;
    public final TrashEntity entity;

    public TrashEntitySaveTask(TrashFragment fragment, TrashEntity entity, int action) {
        this.action = action;
        this.fragment = fragment;
        this.entity = entity;
    }

    // action 0 removes the entity, otherwise it replaces the entry with the same search text or is appended
    @Override
    public void subscribe(@NonNull CompletableEmitter emitter) {
        switch (action) {
            case 0:
                // Removal relies on TrashEntity.equals; when no entry matches, the list is
                // unchanged and completion still fires.
                fragment.trashEntries.remove(entity);
                if (!emitter.isDisposed()) emitter.onComplete();
                return;
            default:
                boolean saved = false;
                for (int i = 0; i < fragment.trashEntries.size(); i++) {
                    TrashEntity trashEntry = fragment.trashEntries.get(i);
                    // Matching is by exact, case-sensitive findWhat text. For example, saving
                    // "abc" while an "abc" entry exists replaces that entry at the same index.
                    if (trashEntry.getFindWhat().equals(entity.getFindWhat())) {
                        // Copying the old id gives the new object the identity of the record it
                        // replaces.
                        entity.id =  trashEntry.id;
                        fragment.trashEntries.set(i, entity);
                        saved = true;
                        // The loop stops at the first match, so any later entries with the same
                        // text are left unchanged.
                        break;
                    }
                }
                // An entry with new search text goes to the end of the list.
                if (!saved)
                    fragment.trashEntries.add(entity);

                if (!emitter.isDisposed()) emitter.onComplete();
                return;
        }
    }
}
