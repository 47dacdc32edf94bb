/*
 * Single-line search field whose keyboard action key is the search key; the search action or an
 * Enter key-down calls the stored listener's performSearch.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

/**
 * Search box whose keyboard shows a search key. Pressing it, or Enter, runs the listener's search.
 */
public class SearchInputView extends EditText {

    public interface OnKeyboardSearchKeyClickListener {
        void performSearch();
    }

    public OnKeyboardSearchKeyClickListener onSearchKeyListener;

    public SearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener((view, actionId, event) -> {
            // Only the key-down counts, so one Enter press does not search twice; the event is
            // null when the action comes from the keyboard's own key.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                if (onSearchKeyListener != null) {
                    onSearchKeyListener.performSearch();
                }
                // Consumed even with no listener set, so the key never falls through to the
                // default editor handling.
                return true;
            }
            return false;
        });
    }

    public void setOnSearchKeyListener(OnKeyboardSearchKeyClickListener listener) {
        onSearchKeyListener = listener;
    }
}
