/*
 * Stand-in for the native-ad server (the ad service is not rebuilt) and for the app's rule,
 * partner-app and popup settings. POST /api/ad answers with up to imp.ext.ads of the ads held in
 * stubs/data/ads/ad*.json, in the answer format the app parses (pubContent: the Base64 of the ad's
 * JSON), with tracking urls that point back here; GET /api/ad/track/<event> counts each ping.
 * /api/rules, /api/innerapp and /api/popup answer from rules.json, innerapp.json and popup.json.
 */
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdEndpoints {
    static final File ADS = new File(StubServer.DATA, "ads");
    private static final Map<String, AtomicInteger> pings = new ConcurrentHashMap<>();
    private static final AtomicInteger requests = new AtomicInteger();

    /** How many tracking pings of the event type (1, 8, 18, 120) the last started stub received. */
    public static int pings(String event) {
        AtomicInteger n = pings.get(event);
        return n == null ? 0 : n.get();
    }

    static void register(StubServer stub) {
        pings.clear();
        stub.handle("/api/ad/track/", exchange -> {
            String event = exchange.getRequestURI().getPath().substring("/api/ad/track/".length());
            pings.computeIfAbsent(event, e -> new AtomicInteger()).incrementAndGet();
            StubServer.send(exchange, 200, "text/plain", new byte[0]);
        });
        stub.handle("/api/ad", exchange -> {
            String request = StubServer.body(exchange);
            Matcher count = Pattern.compile("\"ads\":(\\d+)").matcher(request);
            if (!"POST".equals(exchange.getRequestMethod()) || !count.find()
                    || !request.matches("(?s).*\"device\":\\{\"(gpid|o1)\":\"[^\"]+\".*")) {
                StubServer.send(exchange, 400, "text/plain", "bad ad request".getBytes(StandardCharsets.UTF_8));
                return;
            }
            File[] files = ADS.listFiles((dir, name) -> name.matches("ad\\d+\\.json"));
            Arrays.sort(files);
            StringBuilder ads = new StringBuilder();
            for (int i = 0; i < Math.min(files.length, Integer.parseInt(count.group(1))); i++) {
                String ad = new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8)
                        .replace("{base}", stub.getBaseUrl());
                Matcher landing = Pattern.compile("\"landingURL\":(\"[^\"]*\")").matcher(ad);
                landing.find();
                String track = stub.getBaseUrl() + "api/ad/track/";
                ads.append(i == 0 ? "" : ",").append("{\"pubContent\":\"")
                        .append(Base64.getEncoder().encodeToString(ad.getBytes(StandardCharsets.UTF_8)))
                        .append("\",\"landingPage\":").append(landing.group(1)).append(",\"eventTracking\":{")
                        .append("\"1\":{\"urls\":[\"").append(track).append("1?ad=").append(i).append("\"]},")
                        .append("\"8\":{\"urls\":[\"").append(track).append("8?ad=").append(i).append("&n=1\",\"")
                        .append(track).append("8?ad=").append(i).append("&n=2\"]},")
                        .append("\"18\":{\"urls\":[\"").append(track).append("18?ad=").append(i).append("\"]},")
                        .append("\"120\":{\"urls\":[\"").append(track).append("120?ad=").append(i).append("\"]}}}");
            }
            StubServer.json(exchange, "{\"data\":{\"requestId\":\"r" + requests.incrementAndGet()
                    + "\",\"ads\":[" + ads + "]}}");
        });
        stub.handle("/files/ads/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/ads/".length());
            StubServer.file(exchange, new File(ADS, name.matches("[a-z0-9]+\\.png") ? name : "none"), "image/png");
        });
        stub.handle("/api/rules", exchange -> StubServer.json(exchange, "{\"data\":" + read("rules.json") + "}"));
        stub.handle("/api/innerapp", exchange -> StubServer.json(exchange, "{\"data\":{\"data\":" + read("innerapp.json") + "}}"));
        stub.handle("/api/popup", exchange -> StubServer.json(exchange, "{\"data\":{\"data\":" + read("popup.json") + "}}"));
    }

    private static String read(String name) throws java.io.IOException {
        return new String(Files.readAllBytes(new File(ADS, name).toPath()), StandardCharsets.UTF_8);
    }
}
