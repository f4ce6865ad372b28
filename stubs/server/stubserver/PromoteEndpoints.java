/*
 * Stand-in endpoint for the promoted market app (the VShare tile): stubs/data/promote/promote.txt
 * lists the apps; the answer is the one whose turn it is (a new one every rotate_hours), with
 * update_time the start of its turn, and the icon files it names.
 */
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class PromoteEndpoints {
    static final File DIR = new File(StubServer.DATA, "promote");

    static void register(StubServer stub) {
        stub.handle("/api/promote", exchange -> {
            long period = 24;
            List<String[]> apps = new ArrayList<>();
            for (String line : Files.readAllLines(new File(DIR, "promote.txt").toPath(), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t");
                if (line.startsWith("#") || fields.length < 2) {
                    continue;
                }
                if (fields[0].equals("rotate_hours")) {
                    period = Long.parseLong(fields[1].trim());
                } else {
                    apps.add(fields);
                }
            }
            long turn = System.currentTimeMillis() / (period * 3600000L);
            String[] app = apps.get((int) (turn % apps.size()));
            StubServer.json(exchange, "{\"data\":{\"data\":[{\"update_time\":" + StubServer.quote(String.valueOf(turn * period * 3600000L))
                    + ",\"name\":" + StubServer.quote(app[0]) + ",\"package\":" + StubServer.quote(app[1])
                    + ",\"activity\":" + StubServer.quote(app[2])
                    + ",\"icon\":" + StubServer.quote(stub.getBaseUrl() + "files/promote/" + app[3])
                    + ",\"url\":" + StubServer.quote(app[4]) + "}]}}");
        });
        stub.handle("/files/promote/", exchange -> StubServer.file(exchange,
                new File(DIR, new File(exchange.getRequestURI().getPath()).getName()), "image/png"));
    }
}
