/*
 * Overlay for the reader that consumes every touch, feeds it to a gesture detector, and then
 * either forwards it for page turning or runs text selection. A long press collects the on-screen
 * characters of the page text views into parallel lists, picks the word around the press and
 * enters selection mode. Later drags, taps and gesture ends move the range, toggle the popup and
 * place it beside the selection, and clearSelection leaves the mode and empties the lists.
 * readView and popupView are used without null checks, and rootView is too when no horizontal page
 * view is set.
 */
package com.mibevan.truyencv.reader.core.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.customviews.justify.JustifyTextView;
import com.mibevan.truyencv.reader.core.pagination.models.Char;
import com.mibevan.truyencv.reader.core.tranforms.HorizontalPageView;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.utils.SimpleGestureDetector;
import com.mibevan.truyencv.reader.core.utils.TouchEventUtils;
import com.mibevan.truyencv.reader.core.views.ReadView;

import java.util.ArrayList;
import java.util.List;

public class TouchEventView extends View implements SimpleGestureDetector.SimpleGestureListener {
    /**
     * Height of the bands at the top and bottom edges; a touch that starts inside them is not
     * forwarded for page turning or to rootView.
     */
    public final int mHeightVer = ScreenUtils.dpToPxRounded(20.0F);
    /**
     * Shift between this view's x and the characters' x: it is subtracted from touch x before hit
     * testing and added back when placing the popup.
     */
    public final int mLeftOffset = ScreenUtils.dpToPxRounded(15.0F);

    public boolean mIsSelecting;
    /**
     * mStartSelect and mEndSelect are inclusive indices into chars, or -1 for no selection.
     * mAnchor is the fixed end while dragging, and the other end follows the finger.
     */
    public int mStartSelect;
    public int mEndSelect;
    public int mAnchor;
    /**
     * chars and painTops are parallel: painTops.get(i) is the top of chars.get(i) in this view's
     * coordinates. textViews holds the views to invalidate when highlighting changes.
     */
    public final ArrayList<Char> chars = new ArrayList<>();
    public final ArrayList<JustifyTextView> textViews = new ArrayList<>();
    public final ArrayList<Float> painTops = new ArrayList<>();
    public SelectionPopup popupView;
    public HorizontalPageView horizontalPageView;
    public View rootView;
    public final SimpleGestureDetector mSimpleGestureDetector = new SimpleGestureDetector(getContext(), this);

    public boolean mIsContent;
    public ReadView readView;

    public TouchEventView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onScroll2(MotionEvent e) {
        if (readView.isAutoScrolling()) return;
        if (mIsSelecting) {
            int cIndex = findCharIndex(e.getX() - mLeftOffset, e.getY());
            if (cIndex != -1) {
                if (mAnchor == -1) {
                    mAnchor = cIndex;
                }

                int anchor = mAnchor;
                // Example: with anchor 5, a finger on index 2 gives the range 2..5 and a finger on
                // 8 gives 5..8, so crossing the anchor flips which end moves.
                if (cIndex < anchor) {
                    mEndSelect = anchor;
                    mStartSelect = cIndex;
                } else {
                    mStartSelect = anchor;
                    mEndSelect = cIndex;
                }
            }
            // The popup stays hidden while dragging; refreshSelection sets mIsRefresh, so
            // onGestureEnd shows it again when the gesture ends.
            if (popupView.isShowing()) {
                popupView.hide();
            }

            refreshSelection();
        }
    }

    @Override
    public final void onDown2(MotionEvent e) {
        if (mIsSelecting) {
            int index = findCharIndex(e.getX() - mLeftOffset, e.getY());
            if (index != -1) {
                // The end farther from the touch becomes the anchor, so the drag moves the nearer
                // end. Example: for range 3..10 and a touch at 9, |3-9|=6 > |10-9|=1, so the
                // anchor is 3.
                mAnchor = Math.abs(mStartSelect - index) > Math.abs(mEndSelect - index) ? mStartSelect : mEndSelect;
            }
        } else {
            if (horizontalPageView != null) {
                // Re-enables the page turning that a long press disabled.
                horizontalPageView.enabled = true;
            }
        }
    }


    @Override
    public final void onSingleTapUp2(MotionEvent e) {
        if (mIsSelecting) {
            int touchIndex = findCharIndex(e.getX() - mLeftOffset, e.getY());
            // A miss returns -1, which is below any valid start, so tapping outside the text
            // clears the selection.
            if (touchIndex >= mStartSelect && touchIndex <= mEndSelect) {
                if (popupView.isShowing()) {
                    popupView.hide();
                } else {
                    popupView.show();
                }
            } else {
                clearSelection();
            }
        } else {
            readView.onSingleTap(e);
        }
    }

    public final void clearSelection() {
        mIsSelecting = false;
        for (Char ch : chars) {
            ch.highlighted = false;
        }
        if (popupView.isShowing()) {
            popupView.hide();
        }
        mStartSelect = -1;
        mEndSelect = -1;
        // Highlighting is removed while the range is -1 and before textViews is emptied, so every
        // text view is still invalidated and repaints without highlight.
        refreshSelection();
        chars.clear();
        textViews.clear();
        painTops.clear();
        mStartSelect = -1;
        mEndSelect = -1;
        if (horizontalPageView != null && horizontalPageView.getVisibility() == View.INVISIBLE) {
            horizontalPageView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns the first character, in list order, whose span from top to top plus height contains
     * y and whose x is at or right of the given x, or -1. Example: on a line with top 100 and
     * height 20, with chars at x 10, 20 and 30, the query (15, 110) gives index 1.
     */
    public final int findCharIndex(float x, float y) {
        for (int i = 0; i < chars.size(); i++) {
            if (chars.get(i).x >= x && painTops.get(i) <= y && y <= painTops.get(i) + chars.get(i).height) {
                return i;
            }
        }
        return -1;
    }

    public boolean mIsRefresh;

    public final void refreshSelection() {
        // Marks the selection as changed so that onGestureEnd shows the popup once more.
        if (mIsSelecting) mIsRefresh = true;
        for (int i = 0; i < chars.size(); i++) {
            // With both ends at -1 no index qualifies, so every character is unhighlighted.
            chars.get(i).highlighted = (i >= mStartSelect && i <= mEndSelect);
        }
        for (JustifyTextView text : textViews) {
            text.invalidate();
        }
    }

    public String getTextSelection() {
        StringBuilder selectedText = new StringBuilder();
        // With no selection the range is -1..-1, and the start < 0 check stops the loop, so the
        // result is an empty string. An index past the end of chars also stops it.
        for (int i = mStartSelect; i <= mEndSelect; i++) {
            if (i >= chars.size()) break;
            if (mStartSelect < 0) break;
            selectedText.append(chars.get(i).text);
        }
        return selectedText.toString();
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        if (readView.isAutoReading()) return;

        // A long press during an ongoing selection does nothing.
        if (!mIsSelecting) {
            chars.clear();
            textViews.clear();
            painTops.clear();
            mStartSelect = -1;
            mEndSelect = -1;
            View menuView = readView.getCurrentView();
            if (menuView != null) {
                View coverView = menuView.findViewById(R.id.pageList);
                int[] menuLoc = new int[2];
                getLocationInWindow(menuLoc);

                RecyclerView rvPage = null;
                // The page list is either a RecyclerView or a ViewPager2 whose first child is cast
                // to RecyclerView.
                if (coverView instanceof RecyclerView) {
                    rvPage = (RecyclerView) coverView;
                } else if (coverView instanceof ViewPager2) {
                    ViewPager2 viewPager2 = (ViewPager2) coverView;
                    if (viewPager2.getChildCount() > 0) {
                        coverView = viewPager2.getChildAt(0);
                        rvPage = (RecyclerView) coverView;
                    }
                }
                if (rvPage != null) {
                    // A zoomed page is zoomed back out instead of starting a selection
                    if (rvPage instanceof ZoomRecyclerView) {
                        ZoomRecyclerView zoomerRecyclerView = (ZoomRecyclerView) rvPage;
                        if (zoomerRecyclerView.scaleFactor > zoomerRecyclerView.defaultScale) {
                            // Pivot is -translation / (scale - 1). For example, transX -100 at
                            // scale 2 gives pivot 100.
                            zoomerRecyclerView.scalePivotX = -zoomerRecyclerView.transX / (zoomerRecyclerView.scaleFactor - 1);
                            zoomerRecyclerView.scalePivotY = -zoomerRecyclerView.transY / (zoomerRecyclerView.scaleFactor - 1);
                            zoomerRecyclerView.zoom(zoomerRecyclerView.scaleFactor, zoomerRecyclerView.defaultScale);
                            return;
                        }
                    }

                    for (int i = 0; i < rvPage.getChildCount(); i++) {
                        View view = rvPage.getChildAt(i);
                        // Each page item is searched for the single-page text view, then the left
                        // page, then the right page.
                        JustifyTextView loadedTextView = view.findViewById(R.id.contentText);
                        if (loadedTextView == null) {
                            loadedTextView = view.findViewById(R.id.leftPageText);
                            if (loadedTextView == null) {
                                loadedTextView = view.findViewById(R.id.rightPageText);
                            }
                        }
                        if (loadedTextView != null) {
                            int[] viewLoc = new int[2];
                            loadedTextView.getLocationInWindow(viewLoc);
                            // The text view's top relative to this view, used to turn character
                            // positions into this view's coordinates.
                            int y = viewLoc[1] - menuLoc[1];
                            // A text view is collected only if its left edge in the window lies
                            // between 0 and the touch x.
                            if (viewLoc[0] >= 0 && viewLoc[0] <= e.getX()) {
                                JustifyTextView textView = loadedTextView;
                                textViews.add(textView);
                                for (Char ch : (List<Char>) textView.getPage().lines) {
                                    // Character top is ch.y minus its height plus the view offset.
                                    // Characters whose top falls outside this view's height are
                                    // skipped, so chars holds only on-screen characters.
                                    float painY = ch.y - ch.height + y;
                                    if (painY < 0 || painY > getMeasuredHeight()) {
                                        continue;
                                    }
                                    chars.add(ch);
                                    painTops.add(painY);

                                }
                            }
                        }
                    }
                }

                int index = findCharIndex(e.getX() - mLeftOffset, e.getY());
                mAnchor = index;
                if (mAnchor != -1) {
                    mIsSelecting = true;
                    int startAnchor = index;
                    // Walks back from the pressed character to the nearest newline, space, '.',
                    // '!' or '?' and starts just after it; if none is found, the anchor stays at
                    // the pressed character. Example: in "Hi there." pressed on the first 'e'
                    // (index 5), the walk stops at the space at 2, so the anchor is 3.
                    for (; startAnchor >= 0; startAnchor--) {
                        Char sChar = chars.get(startAnchor);
                        final char ch = sChar.text != null && sChar.text.length() > 0 ? sChar.text.charAt(0) : 0;
                        if (ch == '\n' || ch == ' ' || ch == '.' || ch == '!' || ch == '?') {
                            mAnchor = startAnchor + 1;
                            break;
                        }
                    }
                    mAnchor = Math.max(mAnchor, 0);

                    // The anchor is clamped to the last character. Otherwise a space at the
                    // anchor, possible when the pressed character was itself a delimiter, is
                    // skipped.
                    if (mAnchor >= chars.size() - 1) {
                        mAnchor = chars.size() - 1;
                    } else {
                        final char ch = (chars.get(mAnchor).text != null && chars.get(mAnchor).text.length() > 0) ? chars.get(mAnchor).text.charAt(0) : 0;
                        if (ch == ' ') {
                            mAnchor++;
                        }
                    }
                    mStartSelect = mAnchor;


                    // The forward scan ends the selection just before the next delimiter, or at
                    // the last collected character. In the example, '.' at 8 gives end 7, which
                    // selects "there".
                    mEndSelect = chars.size() - 1;
                    for (int i = mAnchor + 1; i < chars.size(); i++) {
                        if (!chars.get(i).text.isEmpty()) {
                            final char ch = (chars.get(i).text != null && chars.get(i).text.length() > 0) ? chars.get(i).text.charAt(0) : 0;
                            if (ch == '\n' || ch == ' ' || ch == '.' || ch == '!' || ch == '?') {
                                mEndSelect = i - 1;
                                break;
                            }
                        }
                    }
                    // Keeps at least one character selected.
                    if (mEndSelect < mStartSelect) {
                        mEndSelect = mStartSelect;
                    }

                    // While selecting, the page-turning view is hidden and disabled so drags
                    // select text instead of turning pages. clearSelection shows it again, and
                    // onDown2 re-enables it outside selection.
                    if (horizontalPageView != null && horizontalPageView.getVisibility() == View.VISIBLE) {
                        horizontalPageView.setVisibility(View.INVISIBLE);
                    }

                    if (horizontalPageView != null) {
                        horizontalPageView.enabled = false;
                    }
                    refreshSelection();
                    // FLAG_IGNORE_GLOBAL_SETTING asks for the vibration regardless of the system
                    // haptic setting.
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        }
    }

    @Override
    public final void onGestureEnd() {
        if (mIsSelecting) {
            // After each gesture the anchor falls back to the start; the next onDown2 picks it
            // again by distance.
            mAnchor = mStartSelect;
            // mIsRefresh is cleared here even when no valid range exists, so the popup appears
            // once per change.
            if (!popupView.isShowing() && mIsRefresh) {
                if (painTops.size() > 0 && mStartSelect != -1 && mEndSelect != -1) {
                    int[] location = new int[2];
                    getLocationInWindow(location);
                    Char startSelectChar = chars.get(mStartSelect);
                    Char endSelectChar = chars.get(mEndSelect);
                    // Example: with a start char at x 40, an end char at x 100 and width 10, and
                    // offset 15, startX is 115 and endX is 55. Since 115 is not less than 55 they
                    // are swapped, giving 55 and 125. When the end char lies left of the start
                    // char, the order is kept as computed.
                    float startX = endSelectChar.x + mLeftOffset;
                    float endX = startSelectChar.x + mLeftOffset;
                    if (!(startX < endX)) {
                        float tX = startX + endSelectChar.width;
                        startX = endX;
                        endX = tX;
                    }

                    // The popup spans from the top of the first selected character to the bottom
                    // of the last, in window coordinates after adding this view's window y.
                    popupView.showAt(this, startX, painTops.get(mStartSelect) + location[1], endX,
                            painTops.get(mEndSelect) + endSelectChar.height + location[1]);
                }
                mIsRefresh = false;
            }
        }
    }

    @Override
    public final void onDoubleTap(MotionEvent e) {
        readView.onDoubleTap(e);
    }

    public void setHorizontalPageView(HorizontalPageView horizontalPageView) {
        this.horizontalPageView = horizontalPageView;
    }


    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Every event reaches the gesture detector first, even during selection. This method
        // returns true on every path, so views below get touches only as forwarded here.
        mSimpleGestureDetector.handleTouchEvent(event);
        if (!mIsSelecting) {
            if (readView.isAutoScrolling()) return true;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // This is decided once per gesture on ACTION_DOWN, so a touch that starts in a top
                // or bottom band stays unforwarded for all its moves.
                mIsContent = event.getY() > mHeightVer && event.getY() < getMeasuredHeight() - mHeightVer;
            }
            if (mIsContent) {
                if (horizontalPageView != null) {
                    if (horizontalPageView.getVisibility() == View.VISIBLE) {
                        if (horizontalPageView.pageAnim == null) {
                            return true;
                        }
                        if (!horizontalPageView.enabled) {
                            return true;
                        }
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                horizontalPageView.moveX = 0;
                                horizontalPageView.moveY = 0;
                                horizontalPageView.lastX = x;
                                // The current page bitmap is captured on down, before the
                                // animation receives the event.
                                horizontalPageView.bitmap = horizontalPageView.readView.getCurrentBitmap();
                                horizontalPageView.pageAnim.onTouch(event);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                horizontalPageView.moveX = x;
                                horizontalPageView.moveY = y;
                                // A small move inside the centre tap zone is not passed on
                                if (Math.abs(x - horizontalPageView.lastX) <= horizontalPageView.touchSlop
                                        && TouchEventUtils.getTouchArea(event, horizontalPageView.getWidth(), horizontalPageView.getHeight(), horizontalPageView.tapZone) == 1) {
                                    return true;
                                }
                                horizontalPageView.pageAnim.onTouch(event);
                                break;
                            case MotionEvent.ACTION_UP:
                                if (horizontalPageView.enabled) {
                                    // A release after a plain tap in the centre zone is not passed on
                                    if ((horizontalPageView.moveX != 0 || horizontalPageView.moveY != 0)
                                            && Math.abs(horizontalPageView.moveX - horizontalPageView.lastX) >= horizontalPageView.touchSlop
                                            || TouchEventUtils.getTouchArea(event, horizontalPageView.getWidth(), horizontalPageView.getHeight(), horizontalPageView.tapZone) != 1) {
                                        // The test reads as (moved and beyond touch slop) or
                                        // outside the centre zone, because && binds tighter than
                                        // ||.
                                        horizontalPageView.pageAnim.onTouch(event);
                                    }
                                    // lastX is reset on every release, whether or not it was
                                    // forwarded.
                                    horizontalPageView.lastX = 0;
                                }
                                break;
                            default:
                                horizontalPageView.pageAnim.onTouch(event);
                                break;
                        }
                    }
                } else {
                    if (rootView.getVisibility() == View.VISIBLE) {
                        // Without a horizontal page view, content touches go to rootView while it
                        // is visible.
                        rootView.dispatchTouchEvent(event);
                    }
                }
            }
        }
        return true;
    }

    public void setReadView(ReadView readView) {
        this.readView = readView;
    }

    public void setPopupView(SelectionPopup popupView) {
        this.popupView = popupView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }
}
