/*
 * Stand-in endpoints for the city database: where to download it (an error answer when the
 * stub holds none), and the file itself (stubs/data/citys.db, table city_country(id, city, country)).
 */
package stubserver;

import java.io.File;

class CityEndpoints {
    static void register(StubServer stub) {
        stub.handle("/api/citydb", exchange -> StubServer.json(exchange, new File(StubServer.DATA, "citys.db").isFile()
                ? "{\"error\":0,\"data\":{\"city_db_url\":" + StubServer.quote(stub.getBaseUrl() + "files/citys.db") + "}}"
                : "{\"error\":1,\"message\":\"no city database\"}"));
        stub.handle("/files/citys.db", exchange ->
                StubServer.file(exchange, new File(StubServer.DATA, "citys.db"), "application/octet-stream"));
    }
}
