/*
 * Forwards a tap on a row's delete or edit area to the adapter's listener, reading the word and
 * replacement from the adapter's list at the stored position when the tap happens.
 */
package com.mibevan.truyencv.reader.core.views.setting.skipword;

import android.view.View;

public final class SkipWordItemClickListener implements View.OnClickListener {

    public final int actionType;
    public final SkipWordAdapter adapter;
    public final int position;

    /**
     * @param actionType 0: onDelete, any other value: onEdit
     */
    public SkipWordItemClickListener(SkipWordAdapter adapter, int position, int actionType) {
        this.actionType = actionType;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        switch (this.actionType) {
            case 0: {
                // Taps are ignored while no listener is set.
                if (adapter.listener != null) {
                    adapter.listener.onDeleteSkipWord(adapter.skipWords.get(position).getWord());
                }
                break;
            }

            // Every actionType other than 0, including the 1 used for the edit area, lands here.
            default: {
                if (adapter.listener != null) {
                    adapter.listener.onEditSkipWord(adapter.skipWords.get(position).getWord(), adapter.skipWords.get(position).getReplace());
                }
                break;
            }
        }
    }
}
