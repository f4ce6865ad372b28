/*
 * Stand-in endpoints for the wallpaper server: the categories listed in
 * stubs/data/wallpapers/categories.txt and the image files of each category (<id>/<n>.png and the
 * thumbnail <id>/<n>_small.png), both paged as the app asks, with an empty page after the last;
 * and the image files themselves.
 */
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every request rereads the data folder, so added or removed images show up at once. Both list
 * handlers build each JSON row as a string and pass the rows to page, which returns only the
 * requested slice. Images are ordered by name length and then by text, so "10" follows "9". A
 * missing, unparsable or below-one page number is treated as page 1.
 */
class WallpaperEndpoints {
    static final int CATEGORY_PAGE_SIZE = 4;
    static final int LIST_PAGE_SIZE = 6;
    static final File DIR = new File(StubServer.DATA, "wallpapers");

    static void register(StubServer stub) {
        stub.handle("/api/wallpaper/category", exchange -> {
            List<String> rows = new ArrayList<>();
            for (String line : Files.readAllLines(new File(DIR, "categories.txt").toPath(), StandardCharsets.UTF_8)) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\|", 2);
                List<String> images = images(parts[0]);
                String picture = images.isEmpty() ? "" : imageUrl(stub, parts[0], images.get(0) + "_small");
                rows.add("{\"category_id\":" + StubServer.quote(parts[0]) + ",\"picture\":" + StubServer.quote(picture)
                        + ",\"amount\":" + StubServer.quote(String.valueOf(images.size()))
                        + ",\"category_name_en\":" + StubServer.quote(parts[1]) + "}");
            }
            StubServer.json(exchange, page(rows, StubServer.query(exchange), CATEGORY_PAGE_SIZE));
        });
        stub.handle("/api/wallpaper/list", exchange -> {
            Map<String, String> query = StubServer.query(exchange);
            String category = query.getOrDefault("category_id", "");
            List<String> rows = new ArrayList<>();
            for (String image : images(category)) {
                rows.add("{\"imageid\":" + StubServer.quote(category + "-" + image)
                        + ",\"url\":" + StubServer.quote(imageUrl(stub, category, image))
                        + ",\"url_small\":" + StubServer.quote(imageUrl(stub, category, image + "_small")) + "}");
            }
            StubServer.json(exchange, page(rows, query, LIST_PAGE_SIZE));
        });
        stub.handle("/files/wallpapers/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/wallpapers/".length());
            if (!name.matches("[0-9A-Za-z_]+/[0-9A-Za-z_]+\\.png")) {
                StubServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            StubServer.file(exchange, new File(DIR, name), "image/png");
        });
    }

    /** The names (without ".png") of a category's full images, in number order. */
    static List<String> images(String category) {
        List<String> names = new ArrayList<>();
        String[] files = category.matches("[0-9A-Za-z_]+") ? new File(DIR, category).list() : null;
        if (files != null) {
            for (String file : files) {
                if (file.endsWith(".png") && !file.endsWith("_small.png")) {
                    names.add(file.substring(0, file.length() - 4));
                }
            }
        }
        names.sort((a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
        return names;
    }

    static String imageUrl(StubServer stub, String category, String name) {
        return stub.getBaseUrl() + "files/wallpapers/" + category + "/" + name + ".png";
    }

    /** {"data":{"data":[...]}} holding page N (from 1) of the rows; past the end the array is empty. */
    static String page(List<String> rows, Map<String, String> query, int size) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        return "{\"data\":{\"data\":[" + String.join(",", rows.subList(from, to)) + "]}}";
    }
}
