package com.mibevan.truyencv.reader.core.views.config;

import android.view.View;

/**
 * View click adapter
 */
public final class ConfigClickListener implements View.OnClickListener {

    /**
     * Action code set by ConfigFragment, from 0 to 11.
     */
    public final int kind;

    public final ConfigFragment fragment;

    public ConfigClickListener(ConfigFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        // Line height and indent move in steps of 5, text size in steps of 10. The close button's
        // 9, and any code not listed, falls to default and closes.
        switch (kind) {
            case 0x0:
                fragment.readView.changeLineHeight(-5);
                break;
            case 0x1:
                fragment.readView.changeLineHeight(5);
                break;
            case 0x2:
                fragment.readView.toggleIndent();
                break;
            case 0x3:
                fragment.readView.changeIndent(-5);
                break;
            case 0x4:
                fragment.readView.changeIndent(5);
                break;
            case 0x5:
                // The label flips the checkbox itself rather than calling readView, so the
                // checkbox holds the state.
                fragment.autoBrightnessCheckBox.setChecked(!fragment.autoBrightnessCheckBox.isChecked());
                break;
            case 0x6:
                fragment.readView.switchToSettingPanel();
                break;
            case 0x7:
                fragment.readView.restoreDefaults();
                break;
            case 0x8:
                fragment.readView.showMorePanel();
                break;
            case 0xA:
                fragment.readView.changeTextSize(-10);
                break;
            case 0xB:
                fragment.readView.changeTextSize(10);
                break;
            default:
                fragment.readView.hideControls();
                break;
        }
    }

}
