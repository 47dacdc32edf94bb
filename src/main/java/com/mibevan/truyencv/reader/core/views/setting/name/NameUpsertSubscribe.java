/*
 * Edits a NameFragment's names list in place and emits that same list, not a copy. Mode 0 deletes
 * entries, and other modes insert or replace one. Matching uses case-sensitive String.equals on
 * getName, so the given Name must have a non-null name.
 */
package com.mibevan.truyencv.reader.core.views.setting.name;

import com.mibevan.truyencv.reader.core.views.setting.name.model.Name;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class NameUpsertSubscribe implements SingleOnSubscribe {
    public final int mode;
    public final NameFragment fragment;
    public final Name name;

    public NameUpsertSubscribe(NameFragment fragment, Name name, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.name = name;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        switch (mode) {
            case 0:
                // remove every entry with the same name
                for (int i = this.fragment.names.size() - 1; i >= 0; i--) {
                    // Walking down from the end keeps the unvisited indices stable after a
                    // removal. For example, [A, B, A] loses index 2, keeps B, then loses index 0,
                    // leaving [B].
                    if (this.name.getName().equals(((Name) this.fragment.names.get(i)).getName())) {
                        this.fragment.names.remove(i);
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(this.fragment.names);
                }
                return;
            default: {
                // replace the last entry with the same name, or append a new one
                int i = this.fragment.names.size() - 1;
                // The scan stops at the highest matching index, so with [A, B, A] a new A
                // overwrites only index 2. With no match, i ends at -1 and the Name is appended.
                while (i >= 0 && !this.name.getName().equals(((Name) this.fragment.names.get(i)).getName())) {
                    i--;
                }
                if (i < 0) {
                    this.fragment.names.add(this.name);
                } else {
                    this.fragment.names.set(i, this.name);
                }
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(this.fragment.names);
                }
                return;
            }
        }
    }
}
