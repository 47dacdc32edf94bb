/*
 * A small stand-in for the online font host, for tries and tests only (no part of the app and no
 * library replacement). The online font screen reads its list from a placeholder URL; the system
 * property reader.font.list.url points it here instead. Built on the JDK's HttpServer, bound to
 * 127.0.0.1 on a free port. It serves /font.json, the JSON array of {name, thumb, url, size} the
 * screen expects, with one entry per .ttf file of a folder of this machine's fonts (by default
 * /usr/share/fonts/truetype/dejavu), each file under /fonts/<name> and a picture of its name drawn
 * in that font under /thumbs/<name>.png.
 * Run alone: java fontserver.FontServer [folder] prints the list URL and serves until stopped.
 */
package fontserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class FontServer implements Closeable {
    public final HttpServer server;
    /** The fonts served, sorted by name. */
    public final File[] fonts;

    public FontServer(File folder, int count) throws IOException {
        File[] all = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".ttf"));
        if (all == null || all.length == 0) {
            throw new IOException("no .ttf fonts in " + folder);
        }
        Arrays.sort(all);
        fonts = Arrays.copyOf(all, Math.min(count, all.length));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/font.json", exchange -> send(exchange, "application/json", list().getBytes(StandardCharsets.UTF_8)));
        server.createContext("/fonts/", exchange -> {
            File font = find(exchange, "/fonts/", "");
            send(exchange, "font/ttf", font == null ? null : Files.readAllBytes(font.toPath()));
        });
        server.createContext("/thumbs/", exchange -> {
            File font = find(exchange, "/thumbs/", ".png");
            send(exchange, "image/png", font == null ? null : thumb(font));
        });
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String listUrl() {
        return base() + "/font.json";
    }

    private String list() {
        StringBuilder json = new StringBuilder("[");
        for (File font : fonts) {
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"name\":\"").append(font.getName())
                    .append("\",\"thumb\":\"").append(base()).append("/thumbs/").append(font.getName()).append(".png")
                    .append("\",\"url\":\"").append(base()).append("/fonts/").append(font.getName())
                    .append("\",\"size\":\"").append(font.length() / 1024).append(" KB\"}");
        }
        return json.append("]").toString();
    }

    private File find(HttpExchange exchange, String prefix, String suffix) {
        String path = exchange.getRequestURI().getPath();
        for (File font : fonts) {
            if (path.equals(prefix + font.getName() + suffix)) {
                return font;
            }
        }
        return null;
    }

    private static byte[] thumb(File file) throws IOException {
        BufferedImage image = new BufferedImage(160, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 48);
        g.setColor(Color.BLACK);
        try {
            g.setFont(Font.createFont(Font.TRUETYPE_FONT, file).deriveFont(18f));
        } catch (Exception e) {
            g.setFont(new Font(Font.SERIF, Font.PLAIN, 18));
        }
        g.drawString("Aa Bb Cc", 8, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FontServer server = new FontServer(new File(args.length > 0 ? args[0] : "/usr/share/fonts/truetype/dejavu"), 4);
        System.out.println("-Dreader.font.list.url=" + server.listUrl());
    }
}
