/*
 * Stand-in endpoints for the theme server. The themes it holds are the folders under
 * stubs/data/themes, one a theme, named by theme id; each holds the files of the app's theme file
 * format (theme.properties, PNGs named after the drawables they replace, screenshots
 * preview_N.png) plus banner.png. The list is paged, newest (highest id) first; likes and
 * downloads it is told of are counted; each theme file is the folder zipped.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ThemeEndpoints {
    static final int PAGE_SIZE = 2;
    static final File THEMES = new File(StubServer.DATA, "themes");

    final StubServer stub;
    final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    ThemeEndpoints(StubServer stub) {
        this.stub = stub;
    }

    static void register(StubServer stub) {
        ThemeEndpoints themes = new ThemeEndpoints(stub);
        stub.handle("/api/theme/list", themes::list);
        stub.handle("/api/theme/detail", themes::detail);
        stub.handle("/api/theme/file/", themes::themeFile);
        stub.handle("/api/theme/image/", themes::image);
    }

    /** Theme ids, newest first. */
    static String[] ids() {
        String[] ids = THEMES.list((dir, name) -> new File(dir, name + "/theme.properties").isFile());
        Arrays.sort(ids, (a, b) -> b.compareTo(a));
        return ids;
    }

    int count(String id, String type) {
        AtomicInteger count = counts.get(id + "|" + type);
        return count == null ? 0 : count.get();
    }

    void list(HttpExchange exchange) throws IOException {
        int page = Integer.parseInt(StubServer.query(exchange).getOrDefault("page", "1"));
        String[] ids = ids();
        String base = stub.getBaseUrl() + "api/theme/";
        StringBuilder items = new StringBuilder();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(ids.length, page * PAGE_SIZE); i++) {
            String id = ids[i];
            Properties p = properties(id);
            StringBuilder breviary = new StringBuilder();
            for (String name : screenshots(id)) {
                breviary.append(breviary.length() == 0 ? "" : ",").append(StubServer.quote(base + "image/" + id + "/" + name));
            }
            items.append(items.length() == 0 ? "" : ",").append("{\"theme_id\":").append(StubServer.quote(id))
                    .append(",\"name\":").append(StubServer.quote(p.getProperty("name")))
                    .append(",\"banner\":").append(StubServer.quote(base + "image/" + id + "/banner.png"))
                    .append(",\"describe\":").append(StubServer.quote(p.getProperty("description")))
                    .append(",\"theme\":").append(StubServer.quote(base + "file/" + id + ".theme"))
                    .append(",\"show\":").append(StubServer.quote(base + "image/" + id + "/" + screenshots(id)[0]))
                    .append(",\"size\":").append(StubServer.quote((zip(id).length + 1023) / 1024 + "KB"))
                    .append(",\"version\":").append(StubServer.quote(p.getProperty("version")))
                    .append(",\"like\":").append(count(id, "like"))
                    .append(",\"download\":").append(count(id, "download"))
                    .append(",\"breviary\":[").append(breviary).append("]}");
        }
        StubServer.json(exchange, "{\"data\":{\"data\":[" + items + "]}}");
    }

    void detail(HttpExchange exchange) throws IOException {
        Map<String, String> q = StubServer.query(exchange);
        String id = q.getOrDefault("theme_id", "");
        String type = q.getOrDefault("type", "");
        if (!Arrays.asList(ids()).contains(id) || !(type.equals("like") || type.equals("download"))) {
            StubServer.json(exchange, "{\"error\":1,\"message\":\"unknown theme or type\"}");
            return;
        }
        counts.computeIfAbsent(id + "|" + type, k -> new AtomicInteger()).incrementAndGet();
        StubServer.json(exchange, "{\"data\":{\"data\":{\"theme_id\":" + StubServer.quote(id)
                + ",\"like\":" + count(id, "like") + ",\"download\":" + count(id, "download") + "}}}");
    }

    void themeFile(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        String id = name.endsWith(".theme") ? name.substring(0, name.length() - 6) : "";
        if (!Arrays.asList(ids()).contains(id)) {
            StubServer.send(exchange, 404, "text/plain", "not found".getBytes());
            return;
        }
        StubServer.send(exchange, 200, "application/octet-stream", zip(id));
    }

    void image(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String id = parts[parts.length - 2];
        String name = parts[parts.length - 1];
        boolean known = Arrays.asList(ids()).contains(id) && name.endsWith(".png");
        StubServer.file(exchange, known ? new File(new File(THEMES, id), name) : new File(""), "image/png");
    }

    static Properties properties(String id) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(new File(THEMES, id), "theme.properties"))) {
            p.load(in);
        }
        return p;
    }

    static String[] screenshots(String id) {
        String[] names = new File(THEMES, id).list((dir, name) -> name.startsWith("preview_"));
        Arrays.sort(names);
        return names;
    }

    /** The theme file: the folder's files, zipped flat, with fixed times so each copy is alike. */
    static byte[] zip(String id) throws IOException {
        File dir = new File(THEMES, id);
        String[] names = dir.list();
        Arrays.sort(names);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(new File(dir, name).toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
