/*
 * Stand-in for the outside weather and location services. From the city files under
 * stubs/data/weather (one .properties file per city: place, coordinates, weather now, and dayN =
 * condition|description|low|high in Celsius for today and the next five days) it answers:
 *  /api/weather?q=City,Country  the city's weather now and for today plus the next five days,
 *                               dated from today; an error answer for a city it has no file for;
 *  /api/geocode?latlng=lat,lng  the nearest city within 50 km in Google's geocode form
 *                               (ZERO_RESULTS when none);
 *  /api/location                the city of the caller's address from ip_locations.properties.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Every handler reloads the city files on each call through cities and load, and find matches city
 * and country case-insensitively after trimming the request's two parts. weather builds its JSON
 * by hand, taking the current low and high from day0 and dating the dayN entry N days after the
 * server's current date. location uses the first ip_locations key the map yields that prefixes the
 * caller's address, so overlapping prefixes are resolved by map order.
 */
class WeatherEndpoints {
    static final File DIR = new File(StubServer.DATA, "weather");

    static void register(StubServer stub) {
        stub.handle("/api/weather", WeatherEndpoints::weather);
        stub.handle("/api/geocode", WeatherEndpoints::geocode);
        stub.handle("/api/location", WeatherEndpoints::location);
    }

    static Properties load(File file) throws IOException {
        Properties p = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        return p;
    }

    static List<Properties> cities() throws IOException {
        List<Properties> cities = new ArrayList<>();
        for (File file : DIR.listFiles((dir, name) -> name.endsWith(".properties") && !name.startsWith("ip_"))) {
            cities.add(load(file));
        }
        return cities;
    }

    static Properties find(String city, String country) throws IOException {
        for (Properties p : cities()) {
            if (p.getProperty("city").equalsIgnoreCase(city.trim()) && p.getProperty("country").equalsIgnoreCase(country.trim())) {
                return p;
            }
        }
        return null;
    }

    static void weather(HttpExchange exchange) throws IOException {
        String q = StubServer.query(exchange).getOrDefault("q", "");
        int comma = q.indexOf(',');
        Properties p = comma < 0 ? null : find(q.substring(0, comma), q.substring(comma + 1));
        if (p == null) {
            StubServer.json(exchange, "{\"error\":1,\"message\":" + StubServer.quote("no weather data for " + q) + "}");
            return;
        }
        String[] today = p.getProperty("day0").split("\\|");
        StringBuilder sb = new StringBuilder("{\"error\":0,\"data\":{\"city\":").append(StubServer.quote(p.getProperty("city")))
                .append(",\"country\":").append(StubServer.quote(p.getProperty("country")))
                .append(",\"update_time\":").append(System.currentTimeMillis())
                .append(",\"current\":{\"condition\":").append(StubServer.quote(p.getProperty("condition")))
                .append(",\"low\":\"").append(today[2]).append("\",\"high\":\"").append(today[3]).append('"');
        for (String key : new String[] {"temp", "humidity", "visibility", "wind_speed", "wind_degree", "sunrise", "sunset"}) {
            sb.append(",\"").append(key).append("\":").append(StubServer.quote(p.getProperty(key)));
        }
        sb.append("},\"forecast\":[");
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        for (int i = 0; p.containsKey("day" + i); i++) {
            String[] d = p.getProperty("day" + i).split("\\|");
            sb.append(i == 0 ? "" : ",").append("{\"date\":\"").append(format.format(day.getTime()))
                    .append("\",\"condition\":").append(StubServer.quote(d[0])).append(",\"desc\":").append(StubServer.quote(d[1]))
                    .append(",\"low\":\"").append(d[2]).append("\",\"high\":\"").append(d[3]).append("\"}");
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        StubServer.json(exchange, sb.append("]}}").toString());
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static void geocode(HttpExchange exchange) throws IOException {
        String[] latlng = StubServer.query(exchange).getOrDefault("latlng", "").split(",");
        Properties nearest = null;
        double best = 50;
        if (latlng.length == 2) {
            double lat = Double.parseDouble(latlng[0]), lng = Double.parseDouble(latlng[1]);
            for (Properties p : cities()) {
                double km = distance(lat, lng, Double.parseDouble(p.getProperty("lat")), Double.parseDouble(p.getProperty("lng")));
                if (km < best) {
                    best = km;
                    nearest = p;
                }
            }
        }
        if (nearest == null) {
            StubServer.json(exchange, "{\"results\":[],\"status\":\"ZERO_RESULTS\"}");
            return;
        }
        String city = StubServer.quote(nearest.getProperty("city"));
        // The answer carries only address_components and status, with one locality and one country
        // component. Google's geocode results also include fields such as formatted_address and
        // geometry, so a client that reads those gets nothing from this stub.
        StubServer.json(exchange, "{\"results\":[{\"address_components\":["
                + "{\"long_name\":" + city + ",\"short_name\":" + city + ",\"types\":[\"locality\",\"political\"]},"
                + "{\"long_name\":" + StubServer.quote(nearest.getProperty("country")) + ",\"short_name\":"
                + StubServer.quote(nearest.getProperty("country_code")) + ",\"types\":[\"country\",\"political\"]}]}],\"status\":\"OK\"}");
    }

    static void location(HttpExchange exchange) throws IOException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        for (Map.Entry<Object, Object> e : load(new File(DIR, "ip_locations.properties")).entrySet()) {
            if (address.startsWith((String) e.getKey())) {
                String[] place = ((String) e.getValue()).split(",");
                Properties p = find(place[0], place[1]);
                StubServer.json(exchange, "{\"error\":0,\"data\":{\"city\":" + StubServer.quote(place[0]) + ",\"country\":"
                        + StubServer.quote(place[1]) + ",\"country_code\":" + StubServer.quote(p == null ? "" : p.getProperty("country_code")) + "}}");
                return;
            }
        }
        StubServer.json(exchange, "{\"error\":1,\"message\":\"unknown address\"}");
    }
}
