/*
 * A Single source with two jobs chosen by action. Action 0 serializes the fragment's trash entries
 * to JSON, writes them to the public Downloads folder and emits the path to display. Any other
 * action reads all entries from the database through the shared data source, stores them on the
 * fragment and emits that list.
 */
package com.mibevan.truyencv.reader.core.views.setting.trash;

import android.os.Environment;

import com.mibevan.truyencv.reader.core.BookDataSource;
import com.mibevan.truyencv.reader.core.utils.FileUtils;
import com.mibevan.truyencv.reader.core.utils.SystemUtils;
import com.google.gson.GsonBuilder;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The fragment field holds a TrashExportPermissionListener for action 0 and a TrashFragment otherwise; a
 * mismatch fails the cast.
 */
public final class TrashExportOrLoadSingle implements SingleOnSubscribe {
    public final int action;
    public final Object fragment;

    public TrashExportOrLoadSingle(Object fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    // action 0 exports the entries to a JSON file, otherwise they are loaded from the database
    @Override
    public void subscribe(@NonNull SingleEmitter emitter) {
        switch (action) {
            case 0: {
                TrashExportPermissionListener task = (TrashExportPermissionListener) fragment;
                // Only fields annotated with @Expose go into the JSON, so other fields of the
                // entity are left out of the export.
                String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                        .toJson(task.fragment.trashEntries);
                // A timestamp in the name separates exports made at different times; the file gets
                // a .txt extension even though its MIME type is JSON.
                String fileName = "trash_" + SystemUtils.getTimestamp() + ".txt";
                FileUtils.saveFile(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), fileName,
                        "application/json", Environment.DIRECTORY_DOWNLOADS);
                if (!emitter.isDisposed()) {
                    // The emitted path is assembled here from Downloads, a Reader folder and the
                    // file name, rather than being taken from saveFile.
                    emitter.onSuccess(Environment.DIRECTORY_DOWNLOADS + File.separator + "Reader" + File.separator
                            + fileName);
                }
                return;
            }
            default: {
                TrashFragment trashFragment = (TrashFragment) fragment;
                // The fragment's list is replaced with a fresh one from the DAO before emitting,
                // so the subscriber receives that same list object.
                trashFragment.trashEntries = BookDataSource.getInstance().trashDao.getAll();
                if (!emitter.isDisposed()) emitter.onSuccess(trashFragment.trashEntries);
                return;
            }
        }
    }
}
