/*
 * Drawer page listing the reader's notes. readView pushes note lists, text colour and background
 * colour to it as an observer, and the page feeds the notes into NoteAdapter. onViewCreated finds
 * the views and builds the list, the adapter and three NoteFragmentListener instances that turn
 * row clicks into readView calls to open, delete or edit a note.
 */
package com.mibevan.truyencv.reader.core.views.drawer.note;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.core.customviews.TextButton;
import com.mibevan.truyencv.reader.core.customviews.decoration.HorizontalDividerItemDecoration;
import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity;
import com.mibevan.truyencv.reader.core.observers.BackgroundObserver;
import com.mibevan.truyencv.reader.core.observers.NoteObserver;
import com.mibevan.truyencv.reader.core.observers.TextColorObserver;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;

import java.util.List;

public class NoteFragment extends ReadFragment implements TextColorObserver, NoteObserver, BackgroundObserver {
    // region variables
    public TextButton actionButton;

    public RecyclerView recyclerView;
    public TextView headerText;
    public View emptyView;
    public NoteAdapter adapter;
    public static final int ZERO_VALUE = 0;
    // endregion

    // region overrides
    @Override
    public final int getLayoutId() {
        return R.layout.fragment_note;
    }

    @Override
    public final void onViewReady(@NonNull View view) {
        // Registers this fragment with readView, and onViewDestroyed removes it again.
        readView.addObserver(this);
    }

    @Override
    public final void onBackgroundChanged(int backgroundColor) {
        // The count guard removes the old divider only when a decoration is present. The divider built below
        // follows the new colour.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        // The action button's text takes the background colour, and the divider uses the same
        // colour at 0.1 alpha; showLastDivider draws one under the final row too.
        actionButton.setTextColor(backgroundColor);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(requireContext()).color(ColorUtils.adjustAlpha(0.1, backgroundColor)).showLastDivider().build());
    }

    @Override
    public final void onTextColorChanged(int textColor) {
        this.headerText.setTextColor(textColor);
        // Rows are rebound instead of recoloured here because NoteAdapter reads its colour from
        // NovelConfigPrefs at bind time, not from this argument.
        this.adapter.notifyDataSetChanged();

        this.actionButton.setFlatColor(textColor);
    }

    @Override
    public final void onNotesChanged(@Nullable List notes) {
        // A null list clears the adapter, and a null or an empty list both reveal emptyView.
        adapter.submitList(notes);
        emptyView.setVisibility(notes == null || notes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        headerText = rootView.findViewById(R.id.headerTitleView);
        emptyView = rootView.findViewById(R.id.emptyView);
        actionButton = rootView.findViewById(R.id.actionButton);
        actionButton.setOnClickListener(new ComicClickListener(this, 10));
        // The stored key.revert.note flag, false when unset, reverses the list order.
        recyclerView.setLayoutManager(
                new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, prefs.prefs.getBoolean("key.revert.note", false))
        );
        // Notes count as the same item when their ids match. areContentsTheSame always answers
        // false, so every note kept across a submit is rebound. The non-null payload marks it as a
        // partial change, which NoteAdapter handles with its normal full bind.
        recyclerView.setAdapter(adapter = new NoteAdapter(new DiffUtil.ItemCallback<NoteEntity>() {
            @Override
            public boolean areContentsTheSame(@NonNull NoteEntity oldItem, @NonNull NoteEntity newItem) {
                return false;
            }

            @Override
            public boolean areItemsTheSame(@NonNull NoteEntity oldItem, @NonNull NoteEntity newItem) {
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public Object getChangePayload(@NonNull NoteEntity oldItem, @NonNull NoteEntity newItem) {
                return Boolean.TRUE;
            }
        }));

        // Type 0 deletes and type 1 jumps to the note's chapter and position; the long-press
        // listener edits regardless of its type. NoteActionClickListener routes the row click to
        // itemClickListener and the delete button to deleteClickListener.
        adapter.deleteClickListener = new NoteFragmentListener(this, 0);
        adapter.itemClickListener = new NoteFragmentListener(this, 1);
        adapter.itemLongClickListener = new NoteFragmentListener(this, 2);
    }

    @Override
    public final void onViewDestroyed() {
        // Undoes onViewReady and onViewCreated, stopping observer callbacks and detaching the adapter.
        readView.removeObserver(this);
        recyclerView.setAdapter(null);
    }
    // endregion
}
