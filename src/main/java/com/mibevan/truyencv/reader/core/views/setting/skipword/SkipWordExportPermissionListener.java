package com.mibevan.truyencv.reader.core.views.setting.skipword;

import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

/**
 * Storage-permission listener of the skip-word export (TtsSkipWordFragment.onExport). The export
 * task and its result toasts reach the screen through fragment.
 */
public class SkipWordExportPermissionListener extends BaseMultiplePermissionsListener {
    public final TtsSkipWordFragment fragment;

    public SkipWordExportPermissionListener(TtsSkipWordFragment fragment) {
        this.fragment = fragment;
    }
}
