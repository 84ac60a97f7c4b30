// Stand-in for the ringtone API server, which can't be had here: serves the API from catalog.json on loopback.
package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Serves, under /ringtoneapps:
 * api/get_home_ringtone_List, api/get_ringtone_search, api/get_slider_items, api/get_app_details,
 * images/&lt;any&gt; (placeholder PNG) and each catalog ringtone's file (a short generated WAV tone).
 */
public class RingtoneApiServer {
    static final String BASE = "/ringtoneapps";
    static final int PAGE_SIZE = 10;

    static class Category { int id; String name; String image; }
    static class Ringtone { int rid; String rname; int cat; int download; String file; }
    static class Catalog { List<Category> categories = new ArrayList<>(); List<Ringtone> ringtones = new ArrayList<>(); }

    private static final Gson GSON = new Gson();

    private final Catalog catalog;
    private final byte[] png = placeholderPng();
    private final byte[] wav = toneWav();

    private RingtoneApiServer(Catalog catalog) { this.catalog = catalog; }

    /** Starts the server on 127.0.0.1:port (0 = any free port); base URL is http://127.0.0.1:&lt;port&gt;/ringtoneapps. */
    public static HttpServer start(int port) {
        String path = System.getProperty("ringtones.catalog", "stubs/apiserver/catalog.json");
        try {
            Catalog catalog;
            try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
                catalog = GSON.fromJson(in, Catalog.class);
            }
            RingtoneApiServer api = new RingtoneApiServer(catalog);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", api::handle);
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + BASE);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (!"GET".equals(ex.getRequestMethod()) || !path.startsWith(BASE + "/")) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String rest = path.substring(BASE.length() + 1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (rest) {
                case "api/get_home_ringtone_List": {
                    int cat = intParam(q, "innercatid", 0);
                    json(ex, page(r -> cat == 0 || r.cat == cat, intParam(q, "page", 1)));
                    return;
                }
                case "api/get_ringtone_search": {
                    String needle = q.getOrDefault("search_value", "").toLowerCase(Locale.ROOT);
                    json(ex, page(r -> r.rname.toLowerCase(Locale.ROOT).contains(needle), intParam(q, "page", 1)));
                    return;
                }
                case "api/get_slider_items": {
                    List<Map<String, Object>> items = new ArrayList<>();
                    for (Category c : catalog.categories) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("id", c.id);
                        m.put("title", c.name);
                        m.put("image", c.image);
                        m.put("url", c.name);
                        items.add(m);
                    }
                    json(ex, Map.of("video-status-image", items));
                    return;
                }
                case "api/get_app_details": {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("app_name", "Marathi Ringtones");
                    m.put("version_code", "1.0");
                    json(ex, m);
                    return;
                }
                default:
            }
            if (rest.startsWith("images/") && rest.length() > "images/".length()) {
                send(ex, 200, "image/png", png);
            } else if (catalog.ringtones.stream().anyMatch(r -> r.file.equals(rest))) {
                send(ex, 200, "audio/mpeg", wav);
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The given 1-based page (10 a page) of the ringtones matching, with the total count of matches. */
    private Map<String, Object> page(Predicate<Ringtone> filter, int page) {
        List<Ringtone> matches = catalog.ringtones.stream().filter(filter).collect(Collectors.toList());
        List<Map<String, Object>> items = new ArrayList<>();
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(from + PAGE_SIZE, matches.size()); i++) {
            Ringtone r = matches.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("download", r.download);
            m.put("ringtone", r.file);
            m.put("rid", r.rid);
            m.put("rname", r.rname);
            items.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("totalringtone", matches.size());
        out.put("video-status-image", items);
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static int intParam(Map<String, String> q, String name, int dflt) {
        try {
            return Integer.parseInt(q.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length); // fixed length: sets Content-Length
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 16x16 solid orange PNG. */
    private static byte[] placeholderPng() {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, 0xFF8C1A);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A 1-second 440 Hz sine tone: 8 kHz, mono, 8-bit unsigned PCM WAV. */
    private static byte[] toneWav() {
        int rate = 8000, n = rate;
        byte[] b = new byte[44 + n];
        put(b, 0, "RIFF"); le(b, 4, 36 + n, 4); put(b, 8, "WAVE");
        put(b, 12, "fmt "); le(b, 16, 16, 4); le(b, 20, 1, 2); le(b, 22, 1, 2); // PCM, mono
        le(b, 24, rate, 4); le(b, 28, rate, 4); le(b, 32, 1, 2); le(b, 34, 8, 2); // byte rate, align, bits
        put(b, 36, "data"); le(b, 40, n, 4);
        for (int i = 0; i < n; i++) b[44 + i] = (byte) (128 + Math.round(100 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b;
    }

    private static void put(byte[] b, int at, String s) {
        System.arraycopy(s.getBytes(StandardCharsets.US_ASCII), 0, b, at, s.length());
    }

    private static void le(byte[] b, int at, int v, int len) {
        for (int i = 0; i < len; i++) b[at + i] = (byte) (v >>> (8 * i));
    }
}
