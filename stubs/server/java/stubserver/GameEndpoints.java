/*
 * Stand-in for the game server's login and crash-report endpoints: an access token (with expires_in) for a client's
 * device, an openid stable per device id for a token it issued, and crash reports taken in.
 * State lives in memory for the life of the server.
 */
package stubserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class GameEndpoints {
    /** Issued access token -> the device id it was issued to. */
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();

    private GameEndpoints() {
    }

    static void register(StubServer server) {
        GameEndpoints game = new GameEndpoints();
        server.on("game-server.example/oauth/token", game::token);
        server.on("game-server.example/oauth/openid", game::openId);
        server.on("game-server.example/crash/report", GameEndpoints::crashReport);
    }

    /** The device id ("did") in the client's device param: Base64 of a JSON object. */
    private static String deviceId(StubServer.Request request) {
        String device = request.param("device");
        if (device == null) {
            return null;
        }
        try {
            String json = new String(Base64.getDecoder().decode(device), StandardCharsets.UTF_8);
            String did = new JSONObject(json).optString("did");
            return did.isEmpty() ? null : did;
        } catch (Exception e) {
            return null;
        }
    }

    private StubServer.Response token(StubServer.Request request) throws Exception {
        String did = deviceId(request);
        String clientId = request.param("client_id");
        if (did == null || clientId == null || clientId.isEmpty()) {
            return new StubServer.Response(400, "application/json",
                    "{\"error\":\"invalid_request\"}".getBytes(StandardCharsets.UTF_8));
        }
        String token = UUID.randomUUID().toString();
        mTokens.put(token, did);
        return StubServer.Response.json(new JSONObject().put("access_token", token).put("expires_in", 7200));
    }

    private StubServer.Response openId(StubServer.Request request) throws Exception {
        String token = request.param("access_token");
        String did = token == null ? null : mTokens.get(token);
        if (did == null) {
            return StubServer.Response.status(401);
        }
        String openId = UUID.nameUUIDFromBytes(("openid:" + did).getBytes(StandardCharsets.UTF_8)).toString();
        return StubServer.Response.json(new JSONObject().put("openid", openId));
    }

    private static StubServer.Response crashReport(StubServer.Request request) throws Exception {
        String report = request.param("report");
        return report == null || report.isEmpty() ? StubServer.Response.status(400)
                : StubServer.Response.json(new JSONObject().put("received", true));
    }
}
