/*
 * Passes RecyclerView drag gestures to an ItemMoveHelperCallback. Starting a drag calls
 * onItemSwiped, each move over another item reports both adapter positions through onItemMoved,
 * and the end of the gesture calls onDragFinished. Swipes do nothing.
 */
package com.mibevan.truyencv.reader.core.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("unused")
public class ItemMoveHelper extends ItemTouchHelper.Callback {

    @SuppressWarnings("unused")
    public interface ItemMoveHelperCallback {
        void onItemSwiped();
        void onItemMoved(int fromPosition, int toPosition);
        void onDragFinished();
    }

    @SuppressWarnings("unused")
    public interface MoveHandler {
    }

    public final ItemMoveHelperCallback callback;

    public ItemMoveHelper(ItemMoveHelperCallback callback) {
        this.callback = callback;
    }

    /**
     * The flags are fixed, whatever the holder, so every item can be dragged.
     */
    @Override
    public final int getMovementFlags(final RecyclerView recyclerView,
                                      final RecyclerView.ViewHolder viewHolder) {
        // Drag up and down only, swiping disabled
        return 196611;
    }

    @Override
    public final void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
    }

    @Override
    public final void onSelectedChanged(final RecyclerView.ViewHolder holder, final int i) {
        // Any non-idle state triggers the callback; the return to idle is reported by clearView
        // instead.
        if (i != ItemTouchHelper.ACTION_STATE_IDLE) {
            callback.onItemSwiped();
        }
    }

    @Override
    public final boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source,
                                final RecyclerView.ViewHolder target) {
        // Either position can be RecyclerView.NO_POSITION (-1) while adapter updates are pending;
        // it is passed on as is.
        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();

        callback.onItemMoved(fromPosition, toPosition);
        // Returning true tells ItemTouchHelper that the move happened; the adapter data is
        // reordered only by the callback.
        return true;
    }

    @Override
    public final void clearView(final RecyclerView recyclerView,
                                final RecyclerView.ViewHolder viewHolder) {
        // super.clearView() runs first, so the callback sees the view already cleared.
        super.clearView(recyclerView, viewHolder);
        callback.onDragFinished();
    }
}
