/*
 * Does the background work and the result handling for the name screens, and picks its job by
 * mode. As a SingleOnSubscribe it exports the fragment's names to a JSON file, loads the default
 * names, or loads a book by the fragment's argument. As a Consumer it takes a different value type
 * per mode: a String path for 0, a Throwable for 1 and a BookEntity otherwise. Each handler must
 * therefore be attached where that value type arrives. The tab branch builds the pager adapter
 * from the loaded book and links the tab layout to it.
 */
package com.mibevan.truyencv.reader.core.views.setting.name;

import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.utils.FileUtils;
import com.mibevan.truyencv.reader.core.utils.FontUtils;
import com.mibevan.truyencv.reader.core.utils.SystemUtils;
import com.google.gson.GsonBuilder;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * One handler per mode. The target's type depends on mode: a NameFragment for 0 and 1, and a NameTabFragment otherwise. A mismatch throws
 * ClassCastException.
 */
public final class NameFragmentTaskHandler implements SingleOnSubscribe, Consumer {
    public final int mode;
    public final Object target;

    public NameFragmentTaskHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void accept(Object object) {
        switch (mode) {
            case 0: {
                String path = (String) object;
                Fragment fragment = (NameFragment) target;
                // The string resource takes the saved path as its format argument.
                Toasty.success(fragment.requireContext(), fragment.getString(2131951955, path)).show();
                return;
            }
            case 1: {
                NameFragment task = (NameFragment) target;
                Throwable e = (Throwable) object;
                Timber.e(e);
                // A duration of 0 equals Toast.LENGTH_SHORT, and the text shown is the exception's
                // own message.
                Toasty.error(task.requireContext(), e.getMessage(), 0).show();
                return;
            }
            default: {
                NameTabFragment fragment = (NameTabFragment) target;
                BookEntity book = (BookEntity) object;
                ViewPager pager = fragment.viewPager;
                // The child fragment manager makes this fragment, not the activity, the owner of
                // the tab pages.
                NameTabAdapter adapter = new NameTabAdapter(fragment.getChildFragmentManager());
                adapter.book = book;
                fragment.tabAdapter = adapter;
                // The adapter must be set on the pager before setupWithViewPager, which builds the
                // tabs from the adapter's pages. The font is applied last so that it reaches the
                // tabs just created.
                pager.setAdapter(adapter);
                fragment.tabLayout.setupWithViewPager(fragment.viewPager);
                FontUtils.applyFont(fragment.tabLayout, FontUtils.getFont());
                return;
            }
        }
    }

    @Override
    public void subscribe(SingleEmitter singleEmitter) {
        switch (mode) {
            case 0: {
                // export the names as JSON into the downloads directory
                NameFragment task = (NameFragment) target;
                GsonBuilder builder = new GsonBuilder();
                // Only @Expose fields are written, so each Name appears with the keys name,
                // replace and ignore_case, and its enabled flag is left out.
                builder.excludeFieldsWithoutExposeAnnotation();
                String json = builder.create().toJson(task.names);
                String fileName = "name_" + SystemUtils.getTimestamp() + ".txt";
                FileUtils.saveFile(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), fileName,
                        "application/json", Environment.DIRECTORY_DOWNLOADS);
                // The path is built here from the same file name rather than returned by saveFile.
                // With DIRECTORY_DOWNLOADS being "Download", it reads like
                // Download/Reader/name_<timestamp>.txt. Nothing is emitted if the subscriber was
                // disposed during the write.
                if (!singleEmitter.isDisposed()) {
                    String directory = Environment.DIRECTORY_DOWNLOADS;
                    String separator = File.separator;
                    singleEmitter.onSuccess(directory + separator + "Reader" + separator + fileName);
                }
                return;
            }
            case 1: {
                NameFragment fragment = (NameFragment) target;
                // Each fragment overrides getDefaultNames. GeneralNameFragment's version reads the
                // database, which is why it is called inside subscribe.
                ArrayList names = fragment.getDefaultNames();
                if (!singleEmitter.isDisposed()) {
                    singleEmitter.onSuccess(names);
                }
                return;
            }
            default: {
                Fragment fragment = (NameTabFragment) target;
                BookDataSource source = BookDataSource.getInstance();
                // The fragment's arguments must hold the book id as a String under the key
                // "book.id".
                String bookId = fragment.getArguments().getString("book.id");
                BookEntity book = source.bookDao.getBook(bookId);
                if (!singleEmitter.isDisposed()) {
                    singleEmitter.onSuccess(book);
                }
                return;
            }
        }
    }
}
