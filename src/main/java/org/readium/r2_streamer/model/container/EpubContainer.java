/*
 * Container backed by a zip4j ZipFile. readText and openStream turn a caller's path into an entry
 * name the same way: spaces become %20, the path is normalised, then URI.getPath decodes it.
 * readText returns the entry as text with the BOM skipped, openStream copies the whole entry into
 * memory on a worker thread, and listEntries returns the entry names. zipFile must be set before
 * any call.
 */
package org.readium.r2_streamer.model.container;

import android.os.Build;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import org.readium.r2_streamer.parser.UnicodeBOMInputStream;

public class EpubContainer implements Container {

    /**
     * Set from outside and dereferenced by every method.
     */
    public ZipFile zipFile;

    @Override
    public final String readText(String path) {

        // Spaces are encoded so new URI accepts the path, and getPath decodes them again, so
        // "OEBPS/my file.html" → "OEBPS/my%20file.html" → entry "OEBPS/my file.html".
        String filePath = path.replaceAll(" ", "%20");

        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                filePath = Paths.get(filePath).normalize().toString();
            } else {
                // Below API 26, everything up to the last "../" is cut, then up to the last "./";
                // "../Text/ch1.xhtml" becomes "Text/ch1.xhtml".
                if (filePath.contains("../")) {
                    filePath = filePath.substring(filePath.lastIndexOf("../") + 3);
                }
                if (filePath.contains("./")) {
                    filePath = filePath.substring(filePath.lastIndexOf("./") + 2);
                }
            }

            ZipFile zf = this.zipFile;
            FileHeader fileHeader = zf.getFileHeader((new URI(filePath)).getPath());

            // A missing entry yields null rather than an exception.
            if (fileHeader == null) return null;

            ZipInputStream zipInputStream = zf.getInputStream(fileHeader);

            UnicodeBOMInputStream unicodeIn = null;
            try {
                unicodeIn = new UnicodeBOMInputStream(zipInputStream);
                unicodeIn.skipBOM();

                // InputStreamReader without a charset uses the platform default, UTF-8 on Android.
                BufferedReader br = new BufferedReader(new InputStreamReader(unicodeIn));
                String line;
                StringBuilder content = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    content.append(line).append('\n');
                }
                // readLine drops line endings, so each line gets '\n' and the trailing one is
                // removed; CRLF text comes back with LF only.
                if (content.length() > 0) content.deleteCharAt(content.length() - 1);

                return content.toString();
            } finally {
                zipInputStream.close();
                if (unicodeIn != null) unicodeIn.close();
            }
        } catch (URISyntaxException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final InputStream openStream(final String data) {

        String path2 = data.replaceAll(" ", "%20");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            path2 = Paths.get(path2).normalize().toString();
        } else {
            if (path2.contains("../")) {
                path2 = path2.substring(path2.lastIndexOf("../") + 3);
            }
            if (path2.contains("./")) {
                path2 = path2.substring(path2.lastIndexOf("./") + 2);
            }
        }
        final String data2 = path2;

        // A new cached pool is made per call. get() blocks the caller until the copy finishes, and
        // finally shuts the pool down.
        ExecutorService executor = Executors.newCachedThreadPool();
        try {
            return executor.submit(new Callable<InputStream>() {
                @Override
                public InputStream call() throws IOException, URISyntaxException {

                    String path = new URI(data2).getPath();
                    FileHeader fileHeader = zipFile.getFileHeader(path);
                    ZipInputStream inputStream = zipFile.getInputStream(fileHeader);

                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    // The entry is copied in 16384-byte reads into a byte array, so the returned
                    // stream is served from memory.
                    int bufferSize = (int) 16384;
                    byte[] buffer = new byte[bufferSize];
                    int len;
                    try {
                        while ((len = inputStream.read(buffer, 0, bufferSize)) != -1)
                            output.write(buffer, 0, len);
                    } finally {
                        inputStream.close();
                    }
                    output.flush();

                    byte[] arr = output.toByteArray();
                    return new ByteArrayInputStream(arr);
                }
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        } finally {
            executor.shutdown();
        }
        return null;
    }

    @Override
    public final List<String> listEntries() {
        List<String> entries = new ArrayList<>();

        List<FileHeader> headers = null;
        try {
            // A ZipException or a null header list gives an empty list; otherwise names follow the
            // order getFileHeaders returns.
            headers = zipFile.getFileHeaders();
        } catch (ZipException e) {
            e.printStackTrace();
            return entries;
        }

        if (headers == null) return entries;

        for (FileHeader h : headers)
            entries.add(h.getFileName());

        return entries;
    }
}
