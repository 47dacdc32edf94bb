/*
 * Forwards a click on a bound note row to one of NoteAdapter's listeners, passing the row's
 * NoteEntity. An actionType of 0 goes to itemClickListener and every other value goes to
 * deleteClickListener. The listener fields are read from the adapter when the click happens, not
 * when the row is bound, and a null listener turns the click into a no-op.
 */
package com.mibevan.truyencv.reader.core.views.drawer.note;

import android.view.View;

import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity;

public final class NoteActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final NoteAdapter adapter;
    public final NoteEntity entity;

    public NoteActionClickListener(NoteAdapter adapter, NoteEntity entity, int actionType) {
        this.actionType = actionType;
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public final void onClick(View view) {
        int actionType = this.actionType;
        NoteEntity entity = this.entity;
        NoteAdapter adapter = this.adapter;
        switch (actionType) {
            case 0:
                if (adapter.itemClickListener != null) {
                    adapter.itemClickListener.onDeleteClick(entity);
                    return;
                }
                return;
            default:
                if (adapter.deleteClickListener != null) {
                    adapter.deleteClickListener.onDeleteClick(entity);
                    return;
                }
                return;
        }
    }
}
