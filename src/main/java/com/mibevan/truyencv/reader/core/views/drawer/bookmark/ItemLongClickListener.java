/*
 * Handles long presses on bookmark and note rows: mode 0 consumes the press with no action, other
 * modes forward the note to the NoteAdapter's itemLongClickListener when one is set.
 */
package com.mibevan.truyencv.reader.core.views.drawer.bookmark;

import android.view.View;

import androidx.recyclerview.widget.ListAdapter;

import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity;
import com.mibevan.truyencv.reader.core.views.drawer.note.NoteAdapter;

public final class ItemLongClickListener implements View.OnLongClickListener
{

    public final int mode;
    public final ListAdapter adapter;
    public final Object item;


    public ItemLongClickListener(ListAdapter adapter, Object item, int mode)
    {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v)
    {
        switch (mode)
        {
            case 0:
                return true;
            default:
                // Other modes need a NoteAdapter and a NoteEntity, or these casts throw
                // ClassCastException.
                NoteAdapter noteAdapter = (NoteAdapter) adapter;
                NoteEntity noteEntity = (NoteEntity) item;
                if (noteAdapter.itemLongClickListener != null)
                {
                    noteAdapter.itemLongClickListener.onItemLongClick(noteEntity);
                }
                // Returning true in every branch marks the long press consumed, so no click
                // follows it.
                return true;
        }
    }
}
