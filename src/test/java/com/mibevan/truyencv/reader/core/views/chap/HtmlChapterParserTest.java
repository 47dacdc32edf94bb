package com.mibevan.truyencv.reader.core.views.chap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlChapterParserTest {

    /** Links in a chapter are relative to the chapter's path in the book; the reader knows full paths. */
    @Test
    public void chapterLinksResolveAgainstTheChaptersOwnPath() {
        String chapter = "OEBPS/Text/ch1.xhtml";
        assertEquals("OEBPS/Text/ch3.xhtml", HtmlChapterParser.resolveLink(chapter, "ch3.xhtml"));
        assertEquals("OEBPS/Text/ch4.xhtml#sec2", HtmlChapterParser.resolveLink(chapter, "./ch4.xhtml#sec2"));
        assertEquals("OEBPS/Notes/n.xhtml#n1", HtmlChapterParser.resolveLink(chapter, "../Notes/n.xhtml#n1"));
        assertEquals("OEBPS/Text/ch1.xhtml#top", HtmlChapterParser.resolveLink(chapter, "#top"));
        assertEquals("Root.xhtml", HtmlChapterParser.resolveLink(chapter, "/Root.xhtml"));
        assertEquals("ch2.xhtml", HtmlChapterParser.resolveLink("ch1.xhtml", "ch2.xhtml"));
        // Web links, and links of a chapter that is itself a web page, are left as written.
        assertEquals("https://example.org/a", HtmlChapterParser.resolveLink(chapter, "https://example.org/a"));
        assertEquals("c2.html", HtmlChapterParser.resolveLink("https://site.example/c1.html", "c2.html"));
    }
}
