/*
 * Stand-in endpoints for the settings screens: the update check (the answer is computed from the
 * version_code asked and the newest release in stubs/data/settings/update.properties), feedback
 * (messages are stored per deviceId; a reply is posted through api/feedback/answer, as the
 * support desk would), the release file it offers (stubs/data/settings/launcher-<version>.apk) and
 * the pages under stubs/data/web/.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class SettingsEndpoints {
    /** One feedback message and, once answered, its reply. */
    static class Message {
        final String content;
        String reply;

        Message(String content) {
            this.content = content;
        }
    }

    static void register(StubServer stub) {
        Map<String, List<Message>> feedback = new HashMap<>();
        stub.handle("/api/update", exchange -> {
            Properties latest = new Properties();
            try (FileInputStream in = new FileInputStream(new File(StubServer.DATA, "settings/update.properties"))) {
                latest.load(in);
            }
            int asked;
            try {
                asked = Integer.parseInt(StubServer.query(exchange).get("version_code"));
            } catch (NumberFormatException e) {
                StubServer.json(exchange, "{\"error\":1,\"message\":\"version_code missing\"}");
                return;
            }
            boolean isLatest = asked >= Integer.parseInt(latest.getProperty("version_code"));
            String data = "{\"is_latest\":" + isLatest
                    + ",\"version_name\":" + StubServer.quote(latest.getProperty("version_name"))
                    + ",\"apk\":" + StubServer.quote(stub.getBaseUrl() + latest.getProperty("apk"))
                    + ",\"upgrade_info\":" + StubServer.quote(latest.getProperty("upgrade_info")) + "}";
            StubServer.json(exchange, "{\"error\":0,\"data\":" + data + "}");
        });
        stub.handle("/api/feedback", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = StubServer.query(exchange);
            String device = query.getOrDefault("deviceId", "");
            synchronized (feedback) {
                List<Message> messages = feedback.computeIfAbsent(device, k -> new ArrayList<>());
                if (path.equals("/api/feedback/replies")) {
                    StringBuilder data = new StringBuilder();
                    for (Message m : messages) {
                        data.append(data.length() == 0 ? "" : ",").append("{\"status\":").append(m.reply == null ? 0 : 1)
                                .append(",\"feedback_content\":").append(StubServer.quote(m.content));
                        if (m.reply != null) {
                            data.append(",\"reply_content\":").append(StubServer.quote(m.reply));
                        }
                        data.append('}');
                    }
                    StubServer.json(exchange, "{\"error\":0,\"data\":[" + data + "]}");
                } else if (path.equals("/api/feedback/answer")) {
                    // The support desk answers the oldest unanswered message of the device.
                    Message open = messages.stream().filter(m -> m.reply == null).findFirst().orElse(null);
                    if (open != null) {
                        open.reply = query.get("reply");
                    }
                    StubServer.json(exchange, "{\"error\":0,\"data\":{\"message\":\"" + (open == null ? "NONE" : "OK") + "\"}}");
                } else {
                    String content = query.getOrDefault("content", "").trim();
                    if (!content.isEmpty()) {
                        messages.add(new Message(content));
                    }
                    StubServer.json(exchange, "{\"error\":0,\"data\":{\"message\":\"" + (content.isEmpty() ? "EMPTY" : "OK") + "\"}}");
                }
            }
        });
        stub.handle("/files/launcher-", exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            StubServer.file(exchange, new File(StubServer.DATA, "settings/" + name), "application/vnd.android.package-archive");
        });
        stub.handle("/web/", exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            StubServer.file(exchange, new File(StubServer.DATA, "web/" + name), "text/html; charset=utf-8");
        });
    }
}
