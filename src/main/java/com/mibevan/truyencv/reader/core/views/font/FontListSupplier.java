/*
 * Builds the font choices for FontConfigFragment in this order: the system font, the bundled
 * Bookerly asset, then each readable .ttf or .otf file (case-insensitive) in the directory
 * FileUtils resolves for "/font". It marks as selected each entry whose path equals the typeface
 * stored in prefs. The list is wrapped in a SingleJust because SingleDefer expects a SingleSource.
 */
package com.mibevan.truyencv.reader.core.views.font;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.models.Font;
import com.mibevan.truyencv.reader.core.utils.FileUtils;

import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.operators.single.SingleJust;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class FontListSupplier implements Supplier {
    public final FontConfigFragment fragment;

    public FontListSupplier(FontConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object get() {
        int zeroIndex = FontConfigFragment.ZERO_INDEX;
        String currentPath = this.fragment.prefs.getTypeface();
        ArrayList fontList = new ArrayList();
        fontList.add(new Font(Reader.appContext.getString(R.string.system_font), 0, ""));
        fontList.add(new Font("Bookerly", 1, "Bookerly.ttf"));
        File file = FileUtils.getFile("/font");
        // A missing or unreadable directory leaves only the two built-in entries; listFiles
        // returns null on an I/O error and guarantees no order.
        if (file.canRead() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                int len = files.length;

                for (int index = 0; index < len; ++index) {
                    File _file = files[index];
                    if (_file.canRead() && (_file.getName().toLowerCase().endsWith(".ttf") || _file.getName().toLowerCase().endsWith(".otf"))) {
                        fontList.add(new Font(_file.getName(), 2, _file.getAbsolutePath()));
                    }
                }
            }
        }

        Iterator iterator = fontList.iterator();

        while(iterator.hasNext()) {
            Font item = (Font)iterator.next();
            // Uses an exact string match: a stored "Bookerly.ttf" selects only the second entry,
            // since disk fonts hold absolute paths, and a null stored typeface selects none.
            item.selected = item.path.equals(currentPath);
        }

        return new SingleJust(fontList);
    }
}
