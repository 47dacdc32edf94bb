package com.mibevan.truyencv.reader.core.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.connection.GetHttp;
import com.mibevan.truyencv.reader.core.connection.OkHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * App files live under the app's private files directory (Context.getFilesDir()): "/books/<id>"
 * holds a book's data.db and images, "/font" the downloaded fonts. A path marked relative is taken
 * from that root; any other path is used as it is. Exports (saveFile) go to the shared
 * "<directory>/Reader" folder instead.
 */
public class FileUtils {

    public static String getPath(String path, boolean relative) {
        return relative ? new File(Reader.appContext.getFilesDir(), path).getPath() : path;
    }

    public static File getFile(String path) {
        return new File(getPath(path, true));
    }

    /**
     * Deletes a file, or a folder with everything in it. Returns false when something could not be
     * deleted; a missing path counts as deleted.
     */
    public static boolean deleteFile(String path, boolean relative) {
        return delete(new File(getPath(path, relative)));
    }

    private static boolean delete(File file) {
        if (!file.exists()) return true;
        boolean deleted = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted &= delete(child);
            }
        }
        return file.delete() && deleted;
    }

    /**
     * GETs url with referer as the Referer header and writes the body to file. Returns false, and
     * leaves no file behind, when the request fails or the answer is not 2xx.
     */
    public static boolean downloadFile(File file, String url, String referer) {
        try {
            GetHttp http = OkHttp.get(url);
            if (referer != null) {
                http.headers.put("Referer", referer);
            }
            Response response = http.execute();
            if (response == null) return false;
            try (ResponseBody body = response.body()) {
                if (!response.isSuccessful() || body == null) return false;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }

    /**
     * The reading themes: a JSON array of {"color": text colour, "background": background} read
     * from the asset themes.json.
     */
    public static String readThemes() {
        try (InputStream in = Reader.appContext.getAssets().open("themes.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Writes the stream to "<directory>/Reader/<fileName>" in shared storage, directory being one
     * of the Environment.DIRECTORY_* names: through MediaStore from Android 10 on, as a plain file
     * before that. Returns false when the file could not be written.
     */
    public static boolean saveFile(InputStream in, String fileName, String mimeType, String directory) {
        String relativePath = directory + File.separator + "Reader";
        try {
            OutputStream out;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = Reader.appContext.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                Uri collection = Environment.DIRECTORY_PICTURES.equals(directory)
                        ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                Uri uri = resolver.insert(collection, values);
                out = uri == null ? null : resolver.openOutputStream(uri);
            } else {
                File folder = new File(Environment.getExternalStorageDirectory(), relativePath);
                if (!folder.exists()) folder.mkdirs();
                out = new FileOutputStream(new File(folder, fileName));
            }
            if (out == null) return false;
            try (OutputStream target = out; InputStream source = in) {
                copy(source, target);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
