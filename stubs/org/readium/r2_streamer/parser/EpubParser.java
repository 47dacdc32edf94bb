// Replacement for the unserved library readium r2-streamer, written from its callers in this app.
package org.readium.r2_streamer.parser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.readium.r2_streamer.model.container.Container;
import org.readium.r2_streamer.model.publication.EpubPublication;
import org.readium.r2_streamer.model.publication.contributor.Contributor;
import org.readium.r2_streamer.model.publication.link.Link;
import org.readium.r2_streamer.model.publication.metadata.MetaData;
import org.readium.r2_streamer.model.tableofcontents.TOCLink;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an EPUB through its container: META-INF/container.xml names the package document (OPF),
 * whose metadata, manifest, spine and cover are read, then the table of contents comes from the
 * EPUB 3 navigation document or, failing that, from the NCX. Every href is resolved to the path
 * of the resource inside the container, written with a leading slash ("/OEBPS/Text/ch1.xhtml").
 */
public class EpubParser {
    public static final String NCX_MEDIA_TYPE = "application/x-dtbncx+xml";

    public Container container;
    /** Handed in by the caller with its lists and maps made; parse fills it. */
    public EpubPublication publication;

    /**
     * Parses the book at path (the file the container reads) into publication and returns it.
     * Throws IllegalStateException when the container holds no readable package document.
     */
    public EpubPublication parse(String path) {
        String containerXml = container.readText("META-INF/container.xml");
        if (containerXml == null) {
            throw new IllegalStateException("No META-INF/container.xml in " + path);
        }
        String opfPath = null;
        for (Element rootfile : Jsoup.parse(containerXml, "", Parser.xmlParser()).getAllElements()) {
            if (is(rootfile, "rootfile") && rootfile.hasAttr("full-path")) {
                opfPath = normalize(decode(rootfile.attr("full-path")));
                if ("application/oebps-package+xml".equals(rootfile.attr("media-type"))) break;
            }
        }
        String opf = opfPath == null ? null : container.readText(opfPath);
        if (opf == null) {
            throw new IllegalStateException("No package document in " + path);
        }
        EpubPublication pub = publication;
        pub.internalData.put("rootfile", opfPath);

        Document opfDoc = Jsoup.parse(opf, "", Parser.xmlParser());
        Element metadataElement = first(opfDoc, "metadata");
        pub.metadata = parseMetadata(metadataElement);

        Element manifest = first(opfDoc, "manifest");
        if (manifest != null) {
            for (Element item : childrenNamed(manifest, "item")) {
                Link link = new Link(item.attr("id"), resolve(opfPath, item.attr("href")), null,
                        item.attr("media-type"), item.attr("properties"));
                pub.resources.add(link);
                pub.resourcesById.put(link.id, link);
            }
        }

        String tocId = null;
        Element spine = first(opfDoc, "spine");
        if (spine != null) {
            tocId = spine.attr("toc");
            for (Element itemref : childrenNamed(spine, "itemref")) {
                Link link = pub.resourcesById.get(itemref.attr("idref"));
                if (link != null) pub.spine.add(link);
            }
        }

        pub.coverLink = findCover(pub, metadataElement);

        pub.tableOfContents = new ArrayList<>();
        Link nav = findByProperty(pub.resources, "nav");
        if (nav != null) {
            String html = container.readText(containerPath(nav.href));
            if (html != null) parseNavigationDocument(html, containerPath(nav.href), pub);
        }
        if (pub.tableOfContents.isEmpty()) {
            Link ncx = tocId == null || tocId.isEmpty() ? null : pub.resourcesById.get(tocId);
            if (ncx == null) {
                for (Link link : pub.resources) {
                    if (NCX_MEDIA_TYPE.equals(link.mediaType)) {
                        ncx = link;
                        break;
                    }
                }
            }
            if (ncx != null) {
                String xml = container.readText(containerPath(ncx.href));
                if (xml != null) parseNcx(xml, containerPath(ncx.href), pub);
            }
        }
        publication = pub;
        return pub;
    }

    private static MetaData parseMetadata(Element metadataElement) {
        MetaData metaData = new MetaData();
        if (metadataElement == null) return metaData;
        for (Element e : metadataElement.getAllElements()) {
            String text = e.text().trim();
            if (text.isEmpty()) continue;
            if (is(e, "title")) {
                if (metaData.title == null) metaData.title = text;
            } else if (is(e, "creator")) {
                metaData.authors.add(new Contributor(text));
            } else if (is(e, "description")) {
                if (metaData.description == null) metaData.description = text;
            }
        }
        return metaData;
    }

    /** The EPUB 3 cover-image item, else the item that an EPUB 2 {@code <meta name="cover">} names. */
    private static Link findCover(EpubPublication pub, Element metadataElement) {
        Link cover = findByProperty(pub.resources, "cover-image");
        if (cover == null && metadataElement != null) {
            for (Element meta : metadataElement.getAllElements()) {
                if (is(meta, "meta") && "cover".equals(meta.attr("name"))) {
                    cover = pub.resourcesById.get(meta.attr("content"));
                    if (cover != null) break;
                }
            }
        }
        return cover != null ? cover : new Link();
    }

    private static Link findByProperty(List<Link> links, String property) {
        for (Link link : links) {
            if (link.rel == null) continue;
            for (String p : link.rel.trim().split("\\s+")) {
                if (p.equals(property)) return link;
            }
        }
        return null;
    }

    /** The table of contents ({@code <nav epub:type="toc">}) of an EPUB 3 navigation document. */
    private static void parseNavigationDocument(String html, String navPath, EpubPublication pub) {
        Document doc = Jsoup.parse(html);
        for (Element nav : doc.getElementsByTag("nav")) {
            String type = " " + nav.attr("epub:type").trim() + " ";
            if (type.contains(" toc ")) {
                Element list = nav.getElementsByTag("ol").first();
                if (list != null && pub.tableOfContents.isEmpty()) {
                    pub.tableOfContents.addAll(parseNavList(list, navPath));
                }
            }
        }
    }

    private static ArrayList<TOCLink> parseNavList(Element list, String navPath) {
        ArrayList<TOCLink> links = new ArrayList<>();
        for (Element li : list.children()) {
            if (!li.tagName().equalsIgnoreCase("li")) continue;
            Element label = null;
            Element subList = null;
            for (Element child : li.children()) {
                String name = child.tagName();
                if (label == null && (name.equalsIgnoreCase("a") || name.equalsIgnoreCase("span"))) label = child;
                if (subList == null && name.equalsIgnoreCase("ol")) subList = child;
            }
            if (label == null) continue;
            String href = label.hasAttr("href") ? resolve(navPath, label.attr("href")) : null;
            TOCLink link = new TOCLink(label.text().trim(), href);
            if (subList != null) link.children.addAll(parseNavList(subList, navPath));
            links.add(link);
        }
        return links;
    }

    /** The EPUB 2 NCX: the nested navPoints of the navMap. */
    private static void parseNcx(String xml, String ncxPath, EpubPublication pub) {
        Document doc = Jsoup.parse(xml, "", Parser.xmlParser());
        Element navMap = first(doc, "navMap");
        if (navMap != null) pub.tableOfContents.addAll(parseNavPoints(navMap, ncxPath));
    }

    private static ArrayList<TOCLink> parseNavPoints(Element parent, String ncxPath) {
        ArrayList<TOCLink> links = new ArrayList<>();
        for (Element point : childrenNamed(parent, "navPoint")) {
            Element content = firstChild(point, "content");
            TOCLink link = new TOCLink(labelOf(point), content == null ? null : resolve(ncxPath, content.attr("src")));
            link.children.addAll(parseNavPoints(point, ncxPath));
            links.add(link);
        }
        return links;
    }

    private static String labelOf(Element point) {
        Element label = firstChild(point, "navLabel");
        Element text = label == null ? null : firstChild(label, "text");
        return text == null ? "" : text.text().trim();
    }

    private static boolean is(Element e, String localName) {
        String name = e.tagName();
        int colon = name.indexOf(':');
        return (colon < 0 ? name : name.substring(colon + 1)).equalsIgnoreCase(localName);
    }

    private static Element first(Element root, String localName) {
        for (Element e : root.getAllElements()) {
            if (is(e, localName)) return e;
        }
        return null;
    }

    private static Element firstChild(Element parent, String localName) {
        for (Element e : parent.children()) {
            if (is(e, localName)) return e;
        }
        return null;
    }

    private static List<Element> childrenNamed(Element parent, String localName) {
        List<Element> list = new ArrayList<>();
        for (Element e : parent.children()) {
            if (is(e, localName)) list.add(e);
        }
        return list;
    }

    /** The path that the container reads for an href made by resolve: no leading slash, no fragment. */
    private static String containerPath(String href) {
        int hash = href.indexOf('#');
        String path = hash < 0 ? href : href.substring(0, hash);
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /**
     * Resolves href against the file (a container path) it was written in. Paths keep their
     * #fragment and get a leading slash; external URLs are returned as they are.
     */
    static String resolve(String baseFile, String href) {
        if (href == null || href.isEmpty()) return null;
        if (href.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) return href;
        int hash = href.indexOf('#');
        String path = hash < 0 ? href : href.substring(0, hash);
        String fragment = hash < 0 ? null : href.substring(hash + 1);
        String resolved;
        if (path.isEmpty()) {
            resolved = baseFile;
        } else if (path.startsWith("/")) {
            resolved = path;
        } else {
            int slash = baseFile.lastIndexOf('/');
            resolved = (slash < 0 ? "" : baseFile.substring(0, slash + 1)) + path;
        }
        return "/" + normalize(decode(resolved)) + (fragment == null ? "" : "#" + fragment);
    }

    /** Drops "." segments, empty segments and the leading slash, and applies ".." segments. */
    static String normalize(String path) {
        ArrayList<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (segment.isEmpty() || segment.equals(".")) continue;
            if (segment.equals("..")) {
                if (!segments.isEmpty()) segments.remove(segments.size() - 1);
            } else {
                segments.add(segment);
            }
        }
        return String.join("/", segments);
    }

    /** Decodes %XX escapes as UTF-8; a '+' stays a '+', since these are paths, not form data. */
    static String decode(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                if (bytes.size() > 0) {
                    out.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                    bytes.reset();
                }
                out.append(c);
            }
        }
        if (bytes.size() > 0) out.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        return out.toString();
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}
