/*
 * Turns a menu button's fixed action code into one call on menu.readView; the code is set per
 * button at construction and only read here in onClick.
 */
package app.menu;

import android.view.View;

import com.mibevan.truyencv.reader.core.views.menu.MenuFragment;

/**
 * Routes a menu button click to readView by action: 0 chapter list, 1 and 2 previous and next
 * chapter, 3 font, 4 theme, 5 auto-scroll, 6 speech, 7 brightness.
 */
public final class MenuClickListener implements View.OnClickListener {

    public final MenuFragment menu;
    public final int action;

    public MenuClickListener(MenuFragment menu, int action) {
        this.action = action;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // Codes are matched exactly against the value stored at construction, so negative or
        // unassigned codes also reach the default branch.
        switch (action) {
            case 0: {
                menu.readView.openChapterDrawer();
                break;
            }
            case 1: {
                menu.readView.previousChapter();
                break;
            }
            case 2: {
                menu.readView.nextChapter();
                break;
            }
            case 3: {
                menu.readView.showSettingPanel();
                break;
            }
            case 4: {
                menu.readView.showBrightness();
                break;
            }
            case 5: {
                menu.readView.startAutoScroll();
                break;
            }
            case 6: {
                menu.readView.startTts();
                break;
            }
            case 7: {
                menu.readView.showBrightnessPanel();
                break;
            }
            // Any code other than 0 to 7 reopens the chapter at menu.savedPosition and then hides
            // loadingIndicator with INVISIBLE, which keeps its layout space, unlike GONE.
            default: {
                menu.readView.openChapter(menu.savedPosition);
                menu.loadingIndicator.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }
}
