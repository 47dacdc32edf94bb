package config;

import android.view.View;

import com.mibevan.truyencv.reader.comic.views.config.ConfigFragment;

/**
 * Each instance is bound to one option code that selects the action. Codes 0/1 turn the dark
 * theme on/off. Codes 2, 3 and 4 set reading modes 1, 2 and 0.
 */
public final class ConfigClickListener implements View.OnClickListener {
    public final int option;
    public final ConfigFragment fragment;

    public ConfigClickListener(ConfigFragment fragment, int option) {
        this.option = option;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int option = this.option;
        ConfigFragment configFragment = this.fragment;
        switch (option) {
            case 0: {
                configFragment.comicView.setDarkTheme(true);
                return;
            }
            case 1: {
                configFragment.comicView.setDarkTheme(false);
                return;
            }
            case 2: {
                configFragment.comicView.setReadingMode(1);
                return;
            }
            case 3: {
                configFragment.comicView.setReadingMode(2);
                return;
            }
            case 4: {
                configFragment.comicView.setReadingMode(0);
                return;
            }
            case 5: {
                // Codes 5 and 6 set the reading direction (right to left, left to right). Any
                // unlisted code flips the animation checkbox from its current state.
                configFragment.comicView.setReadingDirection(true);
                return;
            }
            case 6: {
                configFragment.comicView.setReadingDirection(false);
                return;
            }
            case 7: {
                // Codes 7 to 9 also pass the same value to the orientation buttons so they match
                // the view.
                configFragment.comicView.setOrientation(0);
                configFragment.updateOrientationButtons(0);
                return;
            }
            case 8: {
                configFragment.comicView.setOrientation(1);
                configFragment.updateOrientationButtons(1);
                return;
            }
            case 9: {
                configFragment.comicView.setOrientation(2);
                configFragment.updateOrientationButtons(2);
                return;
            }
            // Every code outside 0 to 9 ends up here, toggling the animation checkbox.
            default:
                configFragment.animationCheckBox.toggle();
                return;
        }
    }
}
