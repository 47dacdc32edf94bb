package com.mibevan.truyencv.reader.core.views.chap;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.nightwhistler.htmlspanner.HtmlSpanner;

import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;
import org.jsoup.select.Selector;

/**
 * Parses one chapter's HTML and emits the pages that paginate() builds for the range from
 * startPage to endPage.
 */
public final class HtmlChapterParser implements SingleOnSubscribe<List<Object>>
{
    public final ChapterPresenter presenter;
    public final String html;
    public final int startPage;
    public final int endPage;

    public HtmlChapterParser(int start, int end, ChapterPresenter chapterPresenter, String chapterContent)
    {
        presenter = chapterPresenter;
        html = chapterContent;
        startPage = start;
        endPage = end;
    }

    @Override
    public final void subscribe(SingleEmitter<List<Object>> emitter)
    {
        String content = html;
        int start = startPage;
        int end = endPage;
        ChapterPresenter p = presenter;
        try
        {
            Element doc = Parser.parse(content, "");
            Elements links = Selector.select("a", doc);
            // Links are numbered in document order, and the number as a string keys spanCache. The
            // third link gets key "2". Touch handling looks up a character's link in spanCache
            // under that key.
            for (int i = 0; i < links.size(); i++)
            {
                Element node = links.get(i);
                node.attr("index", String.valueOf(i)); // Tag each link with its position and remember its target
                p.spanCache.put(String.valueOf(i), resolveLink(p.chapterId, node.attr("href")));
            }

            String innerHtml = doc.html();
            // Turn inline SVG images into plain paragraphs with images
            if (innerHtml.contains("<svg"))
                innerHtml = innerHtml.replaceAll("<svg", "<p").replaceAll("/svg>", "/p>").replaceAll("<image", "<img").replaceAll("xlink:href", "src");

            HtmlSpanner hs = p.htmlSpanner;
            // An empty page list counts as failure, so subscribers never receive zero pages.
            List<Object> contents = p.paginate(hs.fromTagNode(hs.htmlCleaner.clean(innerHtml)), start, end);
            if (contents.isEmpty())
            {
                if (!emitter.isDisposed())
                    emitter.onError(new NullPointerException());
            } else
            {
                if (!emitter.isDisposed())
                    emitter.onSuccess(contents);
            }
        }
        catch (Exception e)
        {
            if (!emitter.isDisposed())
                emitter.onError(e);
        }
    }

    /**
     * A link in a book's chapter is written relative to the chapter's own path, while the reader
     * knows chapters by their full path in the book: "ch2.xhtml#n1" in "OEBPS/Text/ch1.xhtml" is
     * "OEBPS/Text/ch2.xhtml#n1". Links with a scheme (http:, mailto:...) and links of a chapter
     * that is itself a web address stay as written.
     */
    public static String resolveLink(String chapterPath, String href)
    {
        if (chapterPath == null || href.isEmpty() || href.contains(":") || chapterPath.contains(":"))
            return href;
        if (href.startsWith("#"))
            return chapterPath + href;
        ArrayList<String> segments = new ArrayList<>(Arrays.asList(chapterPath.split("/")));
        segments.remove(segments.size() - 1);
        if (href.startsWith("/"))
            segments.clear();
        for (String segment : href.split("/"))
        {
            if (segment.equals("..") && !segments.isEmpty())
                segments.remove(segments.size() - 1);
            else if (!segment.isEmpty() && !segment.equals(".") && !segment.equals(".."))
                segments.add(segment);
        }
        return String.join("/", segments);
    }
}
