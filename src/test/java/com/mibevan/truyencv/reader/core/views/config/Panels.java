package com.mibevan.truyencv.reader.core.views.config;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mibevan.truyencv.Books;
import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.base.BlankActivity;
import com.mibevan.truyencv.reader.core.pagination.models.Char;
import com.mibevan.truyencv.reader.core.pagination.models.TextPage;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.chap.ChapterFragment;
import com.mibevan.truyencv.reader.core.views.chap.horizontal.HorizontalChapFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The reader's setting panels as a person reaches them: a tap in the middle of the page shows the
 * menu; its theme button opens the theme panel (text settings, theme presets, custom colours,
 * colour filter), whose previous and next buttons lead to the font and reading-mode panels.
 */
public final class Panels {
    private Panels() {
    }

    public static void menu(ReadActivity reader) {
        if (reader.overlayView.getVisibility() != View.VISIBLE) {
            Books.tap(reader, 0.5f, 0.5f);
        }
    }

    public static View themePanel(ReadActivity reader) {
        menu(reader);
        reader.bottomBarLayout.findViewById(R.id.themeButton).performClick();
        Books.frames(reader);
        return reader.brightnessLayout;
    }

    public static View fontPanel(ReadActivity reader) {
        themePanel(reader).findViewById(R.id.prv_btn).performClick();
        Books.frames(reader);
        return reader.bottomMenuLayout;
    }

    public static View modePanel(ReadActivity reader) {
        themePanel(reader).findViewById(R.id.nxt_btn).performClick();
        Books.frames(reader);
        return reader.moreLayout;
    }

    /** Clicks a view of a panel and waits until the chapter on screen has its pages again. */
    public static void click(ReadActivity reader, View panel, int id) {
        panel.findViewById(id).performClick();
        Idle.settle(100);
        Idle.until(() -> Books.loaded(reader));
    }

    /** How many characters the fullest text page of the chapter on screen holds. */
    public static int pageChars(ReadActivity reader) {
        int most = 0;
        for (Object page : Books.chapter(reader).presenter.pages) {
            if (page instanceof TextPage) {
                int count = 0;
                for (Char c : ((TextPage) page).lines) {
                    count += c.text.length();
                }
                most = Math.max(most, count);
            }
        }
        return most;
    }

    /** The next screen the app started (system screens are passed over). */
    public static Intent next() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        if (next == null) {
            throw new AssertionError("no screen started");
        }
        return next;
    }

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    /** Builds the screen the app started (a fragment on a BlankActivity) and lets it load. */
    public static BlankActivity blank() {
        ActivityController<BlankActivity> controller = Robolectric.buildActivity(BlankActivity.class, next()).setup();
        CONTROLLERS.put(controller.get(), controller);
        Idle.settle(300);
        return controller.get();
    }

    /** Leaves a screen built by blank() as Android does: pause, stop and destroy. */
    public static void close(BlankActivity activity) {
        CONTROLLERS.remove(activity).pause().stop().destroy();
        Idle.settle(300);
    }

    /** The text of a view in a row. */
    public static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens the drawer with the header's contents button (after a tap brings up the menu) and shows
     * its tab: 0 contents, 1 bookmarks, 2 notes.
     */
    public static androidx.fragment.app.Fragment drawerTab(ReadActivity reader, int tab) {
        Books.tap(reader, 0.5f, 0.5f);
        ((com.mibevan.truyencv.reader.core.views.header.HeaderFragment) reader.getSupportFragmentManager()
                .findFragmentById(R.id.topBarLayout)).chapterListButton.performClick();
        Books.frames(reader);
        com.mibevan.truyencv.reader.core.views.drawer.DrawerFragment drawer = (com.mibevan.truyencv.reader.core.views.drawer.DrawerFragment)
                reader.getSupportFragmentManager().findFragmentById(R.id.chapterDrawer);
        drawer.viewPager.setCurrentItem(tab);
        Books.frames(reader);
        return drawer.pagerAdapter.currentFragment;
    }

    /** Takes an action from a list screen's more menu. */
    public static void more(BlankActivity screen, int moreButton, int button) {
        screen.findViewById(moreButton).performClick();
        android.widget.PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(button).performClick();
        Idle.settle(100);
    }

    /** Imports a file through a list screen's more menu and the system file picker. */
    public static void importFile(BlankActivity screen, int moreButton, java.io.File file) {
        more(screen, moreButton, R.id.import_button);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        org.junit.Assert.assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        Idle.settle(300);
    }

    /** The text of the chapter on screen, without white space. */
    public static String text(ReadActivity reader) {
        return chapterText(Books.chapter(reader)).replaceAll("\\s", "");
    }

    /** The text of the page on screen (the reader pages horizontally), without white space. */
    public static String pageText(ReadActivity reader) {
        HorizontalChapFragment chapter = (HorizontalChapFragment) Books.chapter(reader);
        StringBuilder text = new StringBuilder();
        for (Char c : ((TextPage) chapter.adapter.items.get(chapter.pager.getCurrentItem())).lines) {
            text.append(c.text);
        }
        return text.toString().replaceAll("\\s", "");
    }

    /** The text of the chapter's pages as laid out, white space kept. */
    public static String chapterText(ChapterFragment chapter) {
        StringBuilder text = new StringBuilder();
        for (Object page : chapter.presenter.pages) {
            if (page instanceof TextPage) {
                for (Char c : ((TextPage) page).lines) {
                    text.append(c.text);
                }
            }
        }
        return text.toString();
    }

    /** Opens the settings screen from the reader's header, as a person does. */
    public static BlankActivity settings(ReadActivity reader) {
        Panels.menu(reader);
        reader.topBarLayout.findViewById(R.id.settingsButton).performClick();
        return Panels.blank();
    }

    /** Picks an entry of a list row. */
    public static void choose(BlankActivity settings, int row, int position) {
        settings.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
    }

    /** Types a value into a number row. */
    public static void type(BlankActivity settings, int row, String value) {
        settings.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.settle(50);
    }

    /** The first text field in a view tree. */
    public static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
