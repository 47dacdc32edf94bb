/*
 * Reads an EPUB archive for the reader engine: the zip is opened at construction, and the package
 * is parsed lazily on the first getPublication call and then reused. The table of contents becomes
 * a tree of TOCReference objects whose hrefs and titles are also recorded in titleByHref.
 * getChapters then uses that map to give each spine entry its title. loadContent reads one XHTML
 * entry, inserts a chapter marker before each element with an id, and inlines local stylesheets
 * into a single style block. Hrefs are normalised by stripLeadingSlash, and files are looked up as
 * given and then under the package's root directory.
 */
package com.mibevan.truyencv.reader.epub;

import android.text.TextUtils;
import android.util.Base64;

import androidx.privacysandbox.ads.adservices.java.internal.ReaderTask;

import com.mibevan.truyencv.reader.comic.ReaderCallbacks;
import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;
import com.mibevan.truyencv.reader.core.models.Book;
import com.mibevan.truyencv.reader.core.models.ChapReference;
import com.mibevan.truyencv.reader.core.models.TOCReference;
import com.mibevan.truyencv.reader.core.utils.Collections;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.io.File;
import java.io.InputStream;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.util.InternalZipConstants;

import okio.Okio;
import okio.RealBufferedSource;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import org.jsoup.select.Selector;
import org.readium.r2_streamer.model.container.EpubContainer;
import org.readium.r2_streamer.model.publication.EpubPublication;
import org.readium.r2_streamer.model.publication.link.Link;
import org.readium.r2_streamer.model.publication.metadata.MetaData;
import org.readium.r2_streamer.model.tableofcontents.TOCLink;
import org.readium.r2_streamer.parser.EpubParser;

public class EpubEngine implements Engine {
    /**
     * Holds the open zip for the engine's lifetime; close() releases it.
     */
    public final EpubContainer container;
    public EpubImageFetcher imageFetcher;
    /**
     * Guards the one-time parse in getPublication.
     */
    public final Object lock = new Object();
    public volatile EpubPublication publication;
    public final String path;
    /**
     * Maps a normalised href to its table-of-contents title. It is filled as a side effect of
     * loadTocReferences and read by getChapters.
     */
    public final HashMap<String, String> titleByHref;
    public final EpubParser parser;
    public ArrayList<ChapReference> chapters;
    public ArrayList tocCache;

    public EpubEngine(String bookPath) {
        path = bookPath;
        titleByHref = new HashMap();
        EpubContainer epubContainer = new EpubContainer();
        File file = new File(bookPath);
        ZipFile zipFile = new ZipFile(file, null);
        // Entry names inside the archive are decoded as UTF-8.
        zipFile.setCharset(InternalZipConstants.CHARSET_UTF_8);
        epubContainer.zipFile = zipFile;
        container = epubContainer;
        parser = new EpubParser();
        parser.container = container;
        // The parser starts from a publication whose lists and maps are empty, not null, before
        // parse fills it.
        EpubPublication emptyPublication = new EpubPublication();
        emptyPublication.resources = new ArrayList<>();
        emptyPublication.links = new ArrayList<>();
        emptyPublication.spine = new ArrayList<>();
        emptyPublication.listOfIllustrations = new ArrayList<>();
        emptyPublication.pageList = new ArrayList<>();
        emptyPublication.landmarks = new ArrayList<>();
        emptyPublication.internalData = new HashMap<>();
        emptyPublication.resourcesById = new HashMap<>();
        parser.publication = emptyPublication;
    }

    @Override // com.mibevan.truyencv.reader.core.engine.Engine
    public final void close() {
        // Close errors are swallowed, so closing twice or after a failed open does not throw.
        try {
            container.zipFile.close();
        } catch (Exception unused) {
        }
    }

    @Override // com.mibevan.truyencv.reader.core.engine.Engine
    public final List getReferences() {
        return loadTocReferences();
    }

    @Override // com.mibevan.truyencv.reader.core.engine.Engine
    public final Book getBook() {
        EpubPublication ePubObject = getPublication();
        MetaData metaData = ePubObject.metadata;
        Book book = new Book();
        book.type = 3;
        book.name = metaData.title;
        book.authors = Collections.map(metaData.authors, new ReaderCallbacks(15));
        book.description = metaData.description;
        String coverUrl = ePubObject.coverLink == null ? "" : stripLeadingSlash(ePubObject.coverLink.href);
        if (!TextUtils.isEmpty(coverUrl)) {
            StringBuilder sb = new StringBuilder();
            sb.append("data:image/*;base64,");
            InputStream inputStream = container.openStream(coverUrl);
            String encodeToString = null;
            try (RealBufferedSource source = new RealBufferedSource(Okio.source(inputStream))) {
                encodeToString = Base64.encodeToString(source.readByteArray(), 0);
            } catch (Exception unused) {
            }
            if (encodeToString != null) {
                sb.append(encodeToString);
                book.cover = sb.toString();
            }
        }
        return book;
    }

    @Override // com.mibevan.truyencv.reader.core.engine.Engine
    public final void reset() {
    }

    @Override // com.mibevan.truyencv.reader.core.engine.Engine
    public final List getChapters() {
        // The spine is read before the cache check, so even a cached call makes sure the
        // publication is parsed.
        ArrayList spine = getPublication().spine;
        if (chapters == null) {
            chapters = new ArrayList();
            // Builds the table of contents first so titleByHref is filled. A spine entry whose
            // href has no table-of-contents entry gets a null title.
            loadTocReferences();
            Iterator it = spine.iterator();
            while (it.hasNext()) {
                Link link = (Link) it.next();
                ChapReference chapReference = new ChapReference();
                String url = stripLeadingSlash(link.href);
                chapReference.url = url;
                chapReference.title = titleByHref.get(url);
                chapReference.downloaded = true;
                chapters.add(chapReference);
            }
        }
        return chapters;
    }

    @Override // com.mibevan.truyencv.reader.core.engine.Engine
    public final void saveChapter(String fileName, String html, boolean isRedownload) {
    }

    @Override
    public final Observable loadChapter(String fileName) {
        // Nothing is read until the returned Observable is subscribed.
        return new ObservableCreate<>(new ReaderTask(15, this, fileName));
    }

    @Override // com.mibevan.truyencv.reader.core.engine.Engine
    public final ArrayList getDownloads() {
        // Returns the same list as getChapters, which is null until getChapters has run once.
        return chapters;
    }

    @Override // com.mibevan.truyencv.reader.core.engine.Engine
    public final synchronized ImageFetcher getImageFetcher() {
        // Created once under the instance lock and reused afterwards.
        if (imageFetcher == null) {
            imageFetcher = new EpubImageFetcher(path, container, publication);
        }
        return imageFetcher;
    }

    @Override // com.mibevan.truyencv.reader.core.engine.Engine
    public final String loadContent(String fileName, boolean isOnline) {
        // The href is tried as given, then under the root directory, e.g. "Text/ch1.xhtml" and
        // then "OEBPS/Text/ch1.xhtml".
        String content = container.readText(stripLeadingSlash(fileName));
        if (content == null) {
            content = container.readText(getRootDirectory() + stripLeadingSlash(fileName));
        }
        Document review = Jsoup.parse(content);
        Iterator it = Selector.select("[id]", review).iterator();
        while (it.hasNext()) {
            Element element = (Element) it.next();
            // Each element with an id gets an empty chapter tag before it whose value is that id,
            // so an anchor such as "sec2" can be found in the returned HTML.
            element.before("<chapter value=\"" + element.attr("id") + "\" />");
        }
        StringBuilder stylesheet = new StringBuilder();
        AbstractCollection links = Selector.select("link[rel=stylesheet]", review.head());
        Iterator it2 = links.iterator();
        while (it2.hasNext()) {
            String href = ((Element) it2.next()).attr("href");
            // Stylesheets with absolute http(s) hrefs are not read, but the loop below still
            // removes their link tags.
            if (!href.startsWith("http")) {
                String link = container.readText(stripLeadingSlash(href));
                if (link == null) {
                    link = container.readText(getRootDirectory() + stripLeadingSlash(href));
                }
                stylesheet.append(link);
            }
        }
        Iterator it3 = links.iterator();
        while (it3.hasNext()) {
            ((Element) it3.next()).remove();
        }
        // All local stylesheets end up in one style element, in the order their links appeared in
        // the head.
        review.head().append("<style>\n" + ((Object) stylesheet) + "\n</style>");
        return review.html();
    }

    public final EpubPublication getPublication() {
        EpubPublication ePubObject = publication;
        // Double-checked locking: the volatile field lets threads skip the lock once a publication
        // is set, and the second check inside the lock stops two threads from both parsing.
        if (ePubObject == null) {
            synchronized (lock) {
                ePubObject = publication;
                if (ePubObject == null) {
                    ePubObject = parser.parse(path);
                    publication = ePubObject;
                }
            }
        }
        return ePubObject;
    }

    public final String getRootDirectory() {
        try {
            String rootFilePath = (String) getPublication().internalData.get("rootfile");
            // The root is the part of the path before the last slash, with the slash kept.
            // "OEBPS/content.opf" gives "OEBPS/", and "a/b/content.opf" gives "a/b/". A path with no
            // slash, or a missing entry, gives "".
            int lastIndex = rootFilePath.lastIndexOf("/");
            if (lastIndex != -1) {
                return rootFilePath.substring(0, lastIndex) + "/";
            }
            return "";
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Builds the TOCReference children of one entry recursively. Each id is the parent's id plus
     * the child's index, e.g. the third child of top entry 0 is "0/2" and its second child is
     * "0/2/1". An entry with no children gets null, not an empty list.
     */
    public final ArrayList buildSubReferences(TOCLink link, String baseId) {
        if (link.children == null || link.children.size() <= 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < link.children.size(); i++) {
            TOCLink child = (TOCLink) link.children.get(i);
            TOCReference chapReference = new TOCReference();
            chapReference.href = stripLeadingSlash(child.href);
            chapReference.title = child.title;
            chapReference.id = baseId + "/" + i;
            chapReference.expanded = true;
            chapReference.children = buildSubReferences(child, chapReference.id);
            arrayList.add(chapReference);
            // Children are recorded before their parent, so when several entries share an href,
            // the parent's title is the one kept.
            titleByHref.put(chapReference.href, chapReference.title);
        }
        return arrayList;
    }

    /**
     * The result is cached after the first call, so titleByHref is filled only once. The method is
     * synchronized so concurrent callers share one build.
     */
    public final synchronized List loadTocReferences() {
        ArrayList arrayList = tocCache;
        if (arrayList != null) {
            return arrayList;
        }
        ArrayList arrayList2 = getPublication().tableOfContents;
        tocCache = new ArrayList();
        for (int i = 0; i < arrayList2.size(); i++) {
            TOCLink link = (TOCLink) arrayList2.get(i);
            TOCReference chapReference = new TOCReference();
            chapReference.href = stripLeadingSlash(link.href);
            chapReference.title = link.title;
            chapReference.id = String.valueOf(i);
            chapReference.expanded = true;
            chapReference.children = buildSubReferences(link, chapReference.id);
            tocCache.add(chapReference);
            // Top-level entries are recorded after their subtrees, so a top-level title wins over
            // a nested entry with the same href.
            titleByHref.put(chapReference.href, chapReference.title);
        }
        return tocCache;
    }

    public static String stripLeadingSlash(String href) {
        // Removes one leading run of dots and a slash, e.g. "/a.html" and "./a.html" give "a.html"
        // and "../Text/a.html" gives "Text/a.html", while "../../a" keeps "../a". Null or empty
        // gives "".
        return TextUtils.isEmpty(href) ? "" : href.replaceAll("^\\.*/", "");
    }
}
