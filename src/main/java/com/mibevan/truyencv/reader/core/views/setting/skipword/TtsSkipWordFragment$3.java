package com.mibevan.truyencv.reader.core.views.setting.skipword;

import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

/**
 * Storage-permission listener of the skip-word export (TtsSkipWordFragment.onExport). The export
 * task and its result toasts reach the screen through fragment.
 */
public class TtsSkipWordFragment$3 extends BaseMultiplePermissionsListener {
    public final TtsSkipWordFragment fragment;

    public TtsSkipWordFragment$3(TtsSkipWordFragment fragment) {
        this.fragment = fragment;
    }
}
