package app.ui.setting;

import com.mibevan.truyencv.reader.comic.prefs.ComicConfigPrefs;
import com.mibevan.truyencv.reader.core.customviews.setting.CheckBoxLayout;

/**
 * Each option stores one boolean: 0 "always.on", 1 "double.tap", 2 "back.twice.exit", 4
 * "volume.control.reverse", any other value "page.info".
 */
public final class ComicPrefsCheckListener implements CheckBoxLayout.OnCheckChangeListener {

    public final int option;
    public final ComicConfigPrefs prefs;

    public ComicPrefsCheckListener(ComicConfigPrefs prefs, int option)
    {
        this.option = option;
        this.prefs = prefs;
    }

    // Each option persists the check state under its own preference key
    @Override
    public final void onCheckChanged(boolean checked) {
        // Every option without a case falls to the default case, so a new option needs its own
        // case before it.
        switch (this.option) {
            case 0:
                android.support.v4.media.ReaderHelpers.commitBoolean(this.prefs.preferences, "always.on", checked);
                return;
            case 1:
                this.onDoubleTapChanged(checked);
                return;
            case 2:
                this.onBackTwiceExitChanged(checked);
                return;
            case 4:
                android.support.v4.media.ReaderHelpers.commitBoolean(this.prefs.preferences, "volume.control.reverse", checked);
                return;
            default:
                this.onPageInfoChanged(checked);
        }
    }

    private void onPageInfoChanged(boolean checked) {
        android.support.v4.media.ReaderHelpers.commitBoolean(this.prefs.preferences, "page.info", checked);
    }

    private void onBackTwiceExitChanged(boolean checked) {
        android.support.v4.media.ReaderHelpers.commitBoolean(this.prefs.preferences, "back.twice.exit", checked);
    }

    private void onDoubleTapChanged(boolean checked) {
        android.support.v4.media.ReaderHelpers.commitBoolean(this.prefs.preferences, "double.tap", checked);
    }
}
