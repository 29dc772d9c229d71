/*
 * Stand-in for the ads server: the app ads of the asked ad position ("advposid" in the "data" parameter), from
 * ads.json beside this file, in the shape {"result":{"status":1},"datas":[ad, ...]}.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

final class AdsEndpoints {
    private AdsEndpoints() {
    }

    static void register(StubServer server) {
        server.on("ads-server.example/app_ads/query", AdsEndpoints::appAds);
    }

    private static StubServer.Response appAds(StubServer.Request request) throws Exception {
        JSONArray ads;
        try (InputStream in = AdsEndpoints.class.getResourceAsStream("ads.json")) {
            ads = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        int advPosId = new JSONObject(request.param("data")).getInt("advposid");
        JSONArray datas = new JSONArray();
        for (int i = 0; i < ads.length(); i++) {
            if (ads.getJSONObject(i).getInt("advposid") == advPosId) {
                datas.put(ads.getJSONObject(i));
            }
        }
        return StubServer.Response.json(new JSONObject().put("result", new JSONObject().put("status", 1))
                .put("datas", datas));
    }
}
