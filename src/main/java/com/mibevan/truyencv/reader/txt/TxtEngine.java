package com.mibevan.truyencv.reader.txt;

import android.text.TextUtils;

import androidx.privacysandbox.ads.adservices.java.internal.ReaderTask;

import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;
import com.mibevan.truyencv.reader.core.models.Book;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.models.TOCReference;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a plain-text book. The file is decoded once (UTF-8, or UTF-16 when it starts with a byte
 * order mark) and split into chapters at heading lines such as "Chương 12", "Chapter 3" or "第十章";
 * text before the first heading is a chapter of its own. A file without headings is cut into parts
 * of about PART_LENGTH characters at line ends. The key of a chapter is its index, as text; the
 * title of a chapter is its heading, or the first line of a part.
 */
public class TxtEngine implements Engine {
    public static final int PART_LENGTH = 10000;
    public static final int MAX_TITLE_LENGTH = 80;
    static final Pattern HEADING = Pattern.compile(
            "^[ \\t\\u3000]*(?:(?:chương|chuong|chapter|hồi|quyển|phần|tiết)[ \\t.:]*[0-9ivxlcdm]+\\b|第[0-9零〇一二三四五六七八九十百千两]+[章回节卷]).*$",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.MULTILINE);

    public final String path;
    /** The keys of the chapters in reading order; filled by getChapters. */
    public final ArrayList<String> chapterKeys = new ArrayList<>();
    public final ArrayList<String> chapterTitles = new ArrayList<>();
    /** Start and end of each chapter in the decoded text. */
    public final ArrayList<int[]> chapterRanges = new ArrayList<>();
    /** Whether each chapter begins with its heading line. */
    public final ArrayList<Boolean> chapterHeaded = new ArrayList<>();
    public ArrayList<ChapReference> chapters;
    public String text;

    /** Nothing is read here; the file is decoded and split on first use. */
    public TxtEngine(String path) {
        this.path = path;
    }

    @Override
    public Book getBook() {
        Book book = new Book();
        book.type = 4;
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        book.name = dot > 0 ? name.substring(0, dot) : name;
        book.authors = new ArrayList<String>();
        return book;
    }

    @Override
    public synchronized List getChapters() {
        if (chapters == null) {
            split();
            chapters = new ArrayList<>();
            for (int i = 0; i < chapterKeys.size(); i++) {
                ChapReference reference = new ChapReference();
                reference.url = chapterKeys.get(i);
                reference.title = chapterTitles.get(i);
                // The whole book is on the device.
                reference.downloaded = true;
                chapters.add(reference);
            }
        }
        return chapters;
    }

    /** The table of contents is the flat chapter list. */
    @Override
    public List getReferences() {
        getChapters();
        ArrayList<TOCReference> references = new ArrayList<>();
        for (int i = 0; i < chapterKeys.size(); i++) {
            TOCReference reference = new TOCReference();
            reference.id = String.valueOf(i);
            reference.href = chapterKeys.get(i);
            reference.title = chapterTitles.get(i);
            reference.expanded = true;
            references.add(reference);
        }
        return references;
    }

    @Override
    public ArrayList getDownloads() {
        return chapters;
    }

    /** A text book has no images. */
    @Override
    public ImageFetcher getImageFetcher() {
        return null;
    }

    /** Searches the chapters for a regular expression, as Search items. */
    @Override
    public Observable loadChapter(String query) {
        return new ObservableCreate<>(new ReaderTask(17, this, query));
    }

    @Override
    public String loadContent(String key, boolean download) {
        return readChapter(key, true);
    }

    @Override
    public void saveChapter(String chapterId, String content, boolean lastAsHome) {
    }

    @Override
    public void reset() {
    }

    /** Drops the decoded text; it is read again when a chapter is next needed. */
    @Override
    public synchronized void close() {
        text = null;
    }

    /**
     * The chapter's text: plain (html false), or as HTML with one paragraph per non-empty line and
     * the heading as a title. An unknown key gives "".
     */
    public synchronized String readChapter(String key, boolean html) {
        getChapters();
        int index = chapterKeys.indexOf(key);
        if (index < 0) return "";
        int[] range = chapterRanges.get(index);
        String body = loadText().substring(range[0], range[1]);
        if (!html) return body;
        StringBuilder sb = new StringBuilder();
        boolean heading = chapterHeaded.get(index);
        for (String line : body.split("\n")) {
            String trimmed = line.trim();
            if (trimmed.isEmpty()) continue;
            String tag = heading ? "h3" : "p";
            heading = false;
            sb.append('<').append(tag).append('>').append(TextUtils.htmlEncode(trimmed)).append("</").append(tag).append(">\n");
        }
        return sb.toString();
    }

    private String loadText() {
        if (text == null) {
            try {
                text = decode(java.nio.file.Files.readAllBytes(new File(path).toPath()));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + path, e);
            }
        }
        return text;
    }

    private void split() {
        String content = loadText();
        chapterKeys.clear();
        chapterTitles.clear();
        chapterRanges.clear();
        chapterHeaded.clear();
        ArrayList<Integer> starts = new ArrayList<>();
        Matcher matcher = HEADING.matcher(content);
        while (matcher.find()) {
            if (matcher.group().trim().length() <= MAX_TITLE_LENGTH) starts.add(matcher.start());
        }
        if (starts.isEmpty()) {
            int start = 0;
            while (start < content.length()) {
                int end = content.indexOf('\n', Math.min(content.length(), start + PART_LENGTH));
                end = end < 0 ? content.length() : end + 1;
                addChapter(content, start, end, false);
                start = end;
            }
            return;
        }
        if (!content.substring(0, starts.get(0)).trim().isEmpty()) {
            addChapter(content, 0, starts.get(0), false);
        }
        for (int i = 0; i < starts.size(); i++) {
            int end = i + 1 < starts.size() ? starts.get(i + 1) : content.length();
            addChapter(content, starts.get(i), end, true);
        }
    }

    private void addChapter(String content, int start, int end, boolean headed) {
        String part = content.substring(start, end).trim();
        if (part.isEmpty()) return;
        int lineEnd = part.indexOf('\n');
        String title = (lineEnd < 0 ? part : part.substring(0, lineEnd)).trim();
        if (title.length() > MAX_TITLE_LENGTH) title = title.substring(0, MAX_TITLE_LENGTH);
        chapterKeys.add(String.valueOf(chapterKeys.size()));
        chapterTitles.add(title);
        chapterRanges.add(new int[]{start, end});
        chapterHeaded.add(headed);
    }

    /** UTF-16 by its byte order mark, else UTF-8 (a UTF-8 mark is dropped); line ends become "\n". */
    static String decode(byte[] data) {
        Charset charset = StandardCharsets.UTF_8;
        int skip = 0;
        if (data.length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE) {
            charset = StandardCharsets.UTF_16LE;
            skip = 2;
        } else if (data.length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF) {
            charset = StandardCharsets.UTF_16BE;
            skip = 2;
        } else if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
            skip = 3;
        }
        return new String(data, skip, data.length - skip, charset).replace("\r\n", "\n").replace('\r', '\n');
    }
}
