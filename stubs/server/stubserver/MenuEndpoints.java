/*
 * Stand-in endpoint for the long-press menu's click report (api/menu/report?package_name=&menu_type=):
 * it records each report and answers how many it holds for that package and menu type.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

public class MenuEndpoints {
    private static final Map<StubServer, Map<String, Integer>> reports = new HashMap<>();

    static void register(StubServer stub) {
        stub.handle("/api/menu/report", exchange -> {
            Map<String, String> q = StubServer.query(exchange);
            int count;
            synchronized (reports) {
                Map<String, Integer> counts = reports.computeIfAbsent(stub, s -> new HashMap<>());
                count = counts.merge(q.get("package_name") + "/" + q.get("menu_type"), 1, Integer::sum);
            }
            StubServer.json(exchange, "{\"error\":0,\"data\":{\"count\":" + count + "}}");
        });
    }

    /** How many reports the stub holds for the package and menu type. */
    public static int count(StubServer stub, String packageName, String menuType) {
        synchronized (reports) {
            Map<String, Integer> counts = reports.get(stub);
            Integer n = counts == null ? null : counts.get(packageName + "/" + menuType);
            return n == null ? 0 : n;
        }
    }
}
