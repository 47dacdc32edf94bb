/*
 * Turns the note list's callbacks into calls on the fragment's readView. Because onDeleteClick
 * serves both click-listener roles, actionType picks the action: 0 deletes the note by id, and any
 * other value jumps to its chapter index and position. onItemLongClick ignores actionType and
 * opens the note for editing.
 */
package com.mibevan.truyencv.reader.core.views.drawer.note;

import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;

public final class NoteFragmentListener implements NoteAdapter.OnDeleteClickListener, NoteAdapter.OnItemClickListener, NoteAdapter.OnItemLongClickListener {
    public final int actionType;
    public final NoteFragment fragment;

    public NoteFragmentListener(NoteFragment fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public final void onDeleteClick(NoteEntity entity) {
        int actionType = this.actionType;
        ReadFragment readFragment = this.fragment;
        switch (actionType) {
            case 0:
                readFragment.readView.deleteNote(entity.getId());
                return;
            default:
                readFragment.readView.goToChapter(entity.getChapIndex(), entity.getPosition());
                return;
        }
    }

    @Override
    public final void onItemLongClick(NoteEntity entity) {
        fragment.readView.editNote(entity);
    }
}
