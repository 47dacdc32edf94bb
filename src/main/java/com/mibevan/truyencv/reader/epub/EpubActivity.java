/*
 * Reader screen for EPUB books that builds on ReadActivity: it supplies the layout, the EpubEngine
 * that reads the file, the selection popup found in that layout, and a "more" menu created in
 * onCreate. It also shows a file-information dialog for the open book and an error toast that
 * closes the screen.
 */
package com.mibevan.truyencv.reader.epub;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.mibevan.truyencv.reader.comic.ComicClickListener;
import com.mibevan.truyencv.reader.core.dialogs.FileInfoDialog;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.reader.core.views.more.MorePopupWindow;
import com.mibevan.truyencv.reader.core.views.selection.SelectionPopupView;

import es.dmoral.toasty.Toasty;

import java.io.File;

public class EpubActivity extends ReadActivity {
    public SelectionPopupView selectionPopup;
    public MorePopupWindow morePopup;

    @Override
    public final void openBookInfo() {
        // Controls are hidden first so the dialog is not drawn over the open control bar.
        hideControlsIfVisible();
        String filePath = bookPath;
        File file = new File(filePath);
        FileInfoDialog dialog = new FileInfoDialog(this, 2131558523);
        dialog.nameView = (TextView) dialog.findViewById(2131362641);
        dialog.sizeView = (TextView) dialog.findViewById(2131362625);
        dialog.pathView = (TextView) dialog.findViewById(2131362662);
        // The extension is the text after the last dot, e.g. "novel.epub" gives "epub" (shown as
        // "EPUB"); a name with no dot gives the whole name.
        String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        dialog.setTitle(file.getName());
        dialog.nameView.setTextColor(dialog.textColor);
        dialog.sizeView.setTextColor(dialog.textColor);
        dialog.pathView.setTextColor(dialog.textColor);
        dialog.nameView.setText(Html.fromHtml(getString(2131951919, file.getAbsolutePath())));
        dialog.sizeView.setText(Html.fromHtml(getString(2131951753, extension.toUpperCase())));
        // The size is in KiB with a fractional part, e.g. 2048 bytes gives 2.0.
        dialog.pathView.setText(Html.fromHtml(getString(2131951752, file.length() / 1024.0f)));
        dialog.showSecondaryButton(2131951914, new ComicClickListener(dialog, 7));
        dialog.show();
    }

    @Override
    public final int getLayoutResId() {
        return 2131558438;
    }

    @Override
    public final void bindViews() {
        super.bindViews();
        selectionPopup = (SelectionPopupView) findViewById(2131362474);
    }

    @Override
    public final SelectionPopupView createPopupView() {
        // Returns the view found in bindViews, so it is null if asked for before bindViews has
        // run.
        return selectionPopup;
    }

    @Override
    public final void restorePosition() {}

    @Override
    public Engine createEngine(String bookPath) {
        return new EpubEngine(bookPath);
    }

    public final void showErrorAndFinish() {
        Typeface typeface = Toasty.currentTypeface;
        // The toast uses the activity as its context and is shown before finish() closes the
        // screen.
        Toasty.error(EpubActivity.this, getString(2131951736), 0).show();
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup is created here, so openMorePopup must not be called before onCreate.
        morePopup = new MorePopupWindow(this);
    }

    @Override
    public void openMorePopup(View anchorView) {
        morePopup.showAsDropDown(anchorView);
    }
}
