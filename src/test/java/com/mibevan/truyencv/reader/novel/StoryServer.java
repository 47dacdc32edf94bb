package com.mibevan.truyencv.reader.novel;

import com.mibevan.truyencv.reader.novel.api.Client;
import com.mibevan.truyencv.reader.novel.api.models.BookInformation;
import com.mibevan.truyencv.reader.novel.api.models.ChapterContent;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The outside parts a download talks to, on this machine: an image host (the JDK's HttpServer on
 * 127.0.0.1, any free port; "/missing/..." answers 404) and a chapter source handing out chapter
 * texts that name its images.
 */
public final class StoryServer implements AutoCloseable {

    public final HttpServer server;
    /** Paths asked for, with the Referer each request carried ("path referer"). */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public StoryServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + exchange.getRequestHeaders().getFirst("Referer"));
            byte[] body = ("image bytes of " + path).getBytes();
            exchange.sendResponseHeaders(path.startsWith("/missing/") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** A chapter source whose chapter i reads "Text i" and shows the image /img/<i>.png. */
    public Client client(int chapters) {
        return new Client() {
            @Override
            public ArrayList getBookChapters() {
                ArrayList<ChapterContent> list = new ArrayList<>();
                for (int i = 0; i < chapters; i++) {
                    ChapterContent content = new ChapterContent();
                    content.position = i;
                    content.title = "Title " + i;
                    content.content = "<p>Text " + i + "</p><img src=\"" + url("/img/" + i + ".png") + "\">";
                    list.add(content);
                }
                return list;
            }

            @Override
            public BookInformation getBookInformation(String url) {
                BookInformation information = new BookInformation();
                information.chapters = new ArrayList();
                return information;
            }

            @Override
            public ChapterContent getChapterContent() {
                ChapterContent content = new ChapterContent();
                content.content = "";
                return content;
            }
        };
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
