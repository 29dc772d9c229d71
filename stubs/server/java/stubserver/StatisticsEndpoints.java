/*
 * Stand-in for the statistics server: takes each event the statistics SDK sends (goid, event, data) and keeps it;
 * what arrived is read back through StubServer.received("stat-server.example/stat").
 */
package stubserver;

import org.json.JSONObject;

final class StatisticsEndpoints {
    private StatisticsEndpoints() {
    }

    static void register(StubServer server) {
        server.on("stat-server.example/stat", request -> request.param("event") == null
                ? StubServer.Response.status(400)
                : StubServer.Response.json(new JSONObject().put("result", 1)));
    }
}
