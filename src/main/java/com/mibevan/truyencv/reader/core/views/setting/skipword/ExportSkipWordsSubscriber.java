/*
 * Serializes the skip-word list held by the fragment's adapter to JSON and writes it to the
 * Downloads directory, as the body of an RxJava Single. After the write returns, it emits a path
 * string built from the Downloads name, a "Reader" folder and the generated filename.
 */
package com.mibevan.truyencv.reader.core.views.setting.skipword;

import android.os.Environment;

import com.mibevan.truyencv.reader.core.utils.FileUtils;
import com.mibevan.truyencv.reader.core.utils.SystemUtils;
import com.google.gson.GsonBuilder;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

public final class ExportSkipWordsSubscriber implements SingleOnSubscribe {

    public final SkipWordExportPermissionListener permissionListener;

    public ExportSkipWordsSubscriber(SkipWordExportPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        SkipWordExportPermissionListener listener = this.permissionListener;

        // Gson skips any field without the Expose annotation, so only annotated TtsSkipWord fields
        // reach the file.
        var gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        var json = gson.toJson(listener.fragment.adapter.skipWords);
        // The name comes from the current time, e.g. tts_skip_word_<timestamp>.txt; the MIME type
        // passed below is JSON although the extension is .txt.
        var filename = "tts_skip_word_" + SystemUtils.getCurrentTimestamp() + ".txt";
        FileUtils.saveFile(
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))
                , filename
                , "application/json"
                , Environment.DIRECTORY_DOWNLOADS
        );

        // The emitted path is assembled here rather than returned by saveFile; onSuccess is
        // skipped once the subscriber has disposed.
        if (!emitter.isDisposed()) {
            emitter.onSuccess(
                    Environment.DIRECTORY_DOWNLOADS + File.separator + "Reader"
                            + File.separator + filename);
        }
    }
}
