/*
 * Runs one of sixteen click actions, chosen by the integer type fixed at construction. The target
 * holds the object that action works on, and each case casts it to the class it needs, so a type
 * and target that do not match fail with ClassCastException only when the click happens. Most
 * cases close a screen or dialog, toggle a checkbox, or build and show a dialog. Case 12 gives its
 * dialog's secondary button a further ClickDispatcher. A type outside 0 to 15 matches no case, so
 * the click does nothing.
 */
package com.mibevan.truyencv.reader.comic;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.mibevan.truyencv.reader.comic.views.setting.SettingFragment;
import com.mibevan.truyencv.reader.core.base.Navigator;
import com.mibevan.truyencv.reader.core.customviews.EditText;
import com.mibevan.truyencv.reader.core.customviews.ListPopupView;
import com.mibevan.truyencv.reader.core.customviews.setting.CheckBoxLayout;
import com.mibevan.truyencv.reader.core.dialogs.AddNoteDialog;
import com.mibevan.truyencv.reader.core.dialogs.ChangePageDialog;
import com.mibevan.truyencv.reader.core.dialogs.DownloadBookDialog;
import com.mibevan.truyencv.reader.core.dialogs.DownloadLimitDialog;
import com.mibevan.truyencv.reader.core.dialogs.FileInfoDialog;
import com.mibevan.truyencv.reader.core.dialogs.SingleListDialog;
import com.mibevan.truyencv.reader.core.dialogs.TextToSpeechConfigDialog;
import com.mibevan.truyencv.reader.core.utils.ColorUtils;
import com.mibevan.truyencv.reader.core.utils.DrawableUtils;
import com.mibevan.truyencv.reader.core.utils.ScreenUtils;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.base.ReadFragment;
import com.mibevan.truyencv.reader.core.views.drawer.note.NoteFragment;
import com.mibevan.truyencv.reader.core.views.font.FontConfigFragment;
import com.mibevan.truyencv.reader.core.views.header.PagePositionFragment;
import com.mibevan.truyencv.reader.core.views.setting.music.BackgroundMusicFragment;
import com.mibevan.truyencv.reader.core.views.setting.music.BackgroundMusicPickerFragment;
import com.mibevan.truyencv.reader.core.views.theme.ColorPickerDialog;
import com.mibevan.truyencv.reader.core.views.tts.BackgroundMusicPopupWindow;
/* Library part left out of the build (see README):
import com.google.android.material.datepicker.MaterialDatePicker;
*/

import java.util.List;

/**
 * One class serves many unrelated views, so each instance is bound to one action by the type and
 * target pair its caller passes in.
 */
public final class ComicClickListener implements View.OnClickListener {
    /**
     * Picks the case in onClick; only the values 0 through 15 are handled.
     */
    public final int type;
    /**
     * The runtime class of this object must be the one the chosen case casts to; for example, type
     * 3 needs a CheckBoxLayout and type 4 an AddNoteDialog.
     */
    public final Object target;

    public ComicClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        // The static field reads below only force class initialization
        switch (type) {
            case 0:
                {
                    ComicActivity activity = (ComicActivity) target;
                    activity.dismissOverlays();
                    return;
                }
            case 1:
                {
                    // requireActivity throws IllegalStateException if the fragment is not attached
                    // to an activity when the click arrives.
                    Fragment fragment = (SettingFragment) target;
                    fragment.requireActivity().finish();
                    return;
                }
            case 2:
                {
                    ListPopupView popupView = (ListPopupView) target;
                    List list = popupView.entries;
                    // A null or empty entry list shows no dialog, so the click is ignored.
                    if (list != null && !list.isEmpty()) {
                        Context context = popupView.getContext();
                        List items = popupView.entries;
                        int selectedIndex = popupView.position;
                        // The popup's entries and its current position are both handed to the
                        // dialog.
                        SingleListDialog dialog = new SingleListDialog(context, items, selectedIndex);
                        dialog.setTitle(popupView.title);
                        // The listener gets the popup itself and the type code 8.
                        dialog.onItemSelectedListener = new androidx.core.view.inputmethod.ReaderListener(popupView, 8);
                        dialog.show();
                    }
                    return;
                }
            case 3:
                ((CheckBoxLayout) target).checkBox.toggle();
                return;
            case 4:
                {
                    AddNoteDialog dialog = (AddNoteDialog) target;
                    // Both inputs are read before dismiss, with the content text passed first and
                    // the note text second; listener is not checked for null before the call.
                    dialog.listener.onConfirm(dialog.contentInput.getText().toString(), dialog.noteInput.getText().toString());
                    dialog.dismiss();
                    return;
                }
            case 5:
                ((DownloadBookDialog) target).checkBox.toggle();
                return;
            case 6:
                {
                    Dialog dialog = (DownloadLimitDialog) target;
                    int i = DownloadLimitDialog.DEFAULT_VALUE;
                    dialog.dismiss();
                    return;
                }
            case 7:
                {
                    Dialog dialog = (FileInfoDialog) target;
                    int i = FileInfoDialog.DEFAULT_VALUE;
                    dialog.dismiss();
                    return;
                }
            case 8:
                // The static helper receives the dialog itself as its argument.
                TextToSpeechConfigDialog.speakSample((TextToSpeechConfigDialog) target);
                return;
            case 9:
                {
                    ReadActivity activity = (ReadActivity) target;
                    activity.hideControls();
                    return;
                }
            case 10:
                {
                    // The target is cast to NoteFragment but used only through the readView it has
                    // as a ReadFragment.
                    ReadFragment fragment = (NoteFragment) target;
                    fragment.readView.addNoteFromSelection();
                    return;
                }
            case 11:
                {
                    // As in type 10, only the ReadFragment readView of the target is used.
                    ReadFragment fragment = (FontConfigFragment) target;
                    fragment.readView.openOnlineFonts();
                    return;
                }
            case 12:
                {
                    PagePositionFragment fragment = (PagePositionFragment) target;
                    // getClass has no use here except to throw NullPointerException right away
                    // when the target is null.
                    fragment.getClass();
                    Context context = fragment.requireContext();
                    // Both page values are read from the fragment when the click happens, so the
                    // dialog shows the position at that moment.
                    int currentPage = fragment.currentPage;
                    int pageCount = fragment.totalPages;
                    ChangePageDialog dialog = new ChangePageDialog(context, 2131558506);
                    dialog.pageInput = (EditText) dialog.findViewById(2131362082);
                    dialog.pageCountView = (TextView) dialog.findViewById(2131362639);
                    dialog.setTitle(2131951681);
                    // The input is filled with the current page, and the counter shows the total
                    // after a slash; for example, page 7 of 120 gives "7" and "/120".
                    dialog.pageInput.setText(String.valueOf(currentPage));
                    dialog.pageCountView.setText("/" + pageCount);
                    // The input and the counter take the same text colour from the dialog.
                    dialog.pageInput.setTextColor(dialog.textColor);
                    dialog.pageCountView.setTextColor(dialog.textColor);
                    EditText text = dialog.pageInput;
                    int color = dialog.backgroundColor;
                    // The input's background is a rounded rectangle built from the dialog's
                    // background colour and a second colour that shade derives from it with 0.06.
                    ViewCompat.setBackground(text,
                            DrawableUtils.createRoundRect(color, ColorUtils.shade(0.06, color), ScreenUtils.dpToPx(1.0F), ScreenUtils.dpToPx(5.0F)));
                    // The primary button is given a null argument. The secondary button gets a
                    // ClickDispatcher with code 13 that holds both the fragment and this dialog.
                    dialog.showPrimaryButton(null);
                    dialog.showSecondaryButton(2131951761, new ClickDispatcher(13, fragment, dialog));
                    // show is called last, after every view has been filled in and styled.
                    dialog.show();
                    return;
                }
            case 13:
                {
                    Fragment fragment = (BackgroundMusicPickerFragment) target;
                    // As in type 1, requireActivity throws if the fragment is detached.
                    fragment.requireActivity().finish();
                    return;
                }
            case 14:
                {
                    Dialog dialog = (ColorPickerDialog) target;
                    // Type 14 just closes the colour picker.
                    dialog.dismiss();
                    return;
                }
            case 15:
                {
                    // Type 15 needs only a Context as its target, so an activity or any other
                    // Context works.
                    Context context = (Context) target;
                    int i = BackgroundMusicPopupWindow.defaultValue;
                    // Navigator opens the BackgroundMusicFragment screen from that context.
                    Navigator.open(context, BackgroundMusicFragment.class);
                    return;
                }
            /* Library part (Material date picker's header toggle), left out of the build (see README):
            default:
                {
                    // Switch the date picker between calendar and text input
                    MaterialDatePicker picker = (MaterialDatePicker) target;
                    // The confirm button is re-evaluated before the mode swap, so an incomplete
                    // selection cannot be confirmed in the new mode.
                    picker.confirmButton.setEnabled(picker.getDateSelector().isSelectionComplete());
                    picker.headerToggleButton.toggle();
                    // Only 1 maps to 0; every other value, including 0, becomes 1.
                    picker.inputMode = picker.inputMode == 1 ? 0 : 1;
                    picker.updateToggleContentDescription(picker.headerToggleButton);
                    picker.startPickerFragment();
                    return;
                }
            */
        }
    }
}
