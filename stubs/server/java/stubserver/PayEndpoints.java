/*
 * Stand-in for the game server's pay endpoints: a preorder issues a verification id for an openid's product; the
 * pay check matches the Play purchase data to that order and marks it paid; delivery hands a paid order out once;
 * the patcher restores an order from a patch code that support issued (patch-codes.json beside this file). Answers carry errorResult {errorCode, errorMsg}, and data when there is any (a failure has none). State lives in memory for the life of the
 * server.
 */
package stubserver;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class PayEndpoints {
    /** An order the preorder issued. */
    private static final class Order {
        final String openId;
        final String productId;
        volatile boolean paid;
        volatile boolean delivered;

        Order(String openId, String productId) {
            this.openId = openId;
            this.productId = productId;
        }
    }

    private final Map<String, Order> mOrders = new ConcurrentHashMap<>();
    private final AtomicInteger mCount = new AtomicInteger();
    private final JSONObject mPatchCodes;

    private PayEndpoints() throws Exception {
        try (InputStream in = PayEndpoints.class.getResourceAsStream("patch-codes.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            mPatchCodes = new JSONObject(out.toString(StandardCharsets.UTF_8));
        }
    }

    static void register(StubServer server) {
        PayEndpoints pay;
        try {
            pay = new PayEndpoints();
        } catch (Exception e) {
            throw new IllegalStateException("patch-codes.json", e);
        }
        server.on("game-server.example/pay/preorder", pay::preorder);
        server.on("game-server.example/pay/check", pay::check);
        server.on("game-server.example/pay/delivery", pay::delivery);
        server.on("game-server.example/pay/patcher", pay::patcher);
    }

    private static StubServer.Response answer(String errorCode, String errorMsg, JSONObject data) throws Exception {
        return StubServer.Response.json(new JSONObject()
                .put("errorResult", new JSONObject().put("errorCode", errorCode).put("errorMsg", errorMsg))
                .put("data", data));
    }

    private static boolean missing(String... values) {
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private StubServer.Response preorder(StubServer.Request request) throws Exception {
        String openId = request.param("openid");
        String productId = request.param("product_id");
        if (missing(openId, productId, request.param("package_name"))) {
            return answer("INVALID_PARAM", "openid, package_name and product_id are required", null);
        }
        String verificationId = "V-" + System.currentTimeMillis() + "-" + mCount.incrementAndGet();
        mOrders.put(verificationId, new Order(openId, productId));
        return answer("SUCCESS", "", new JSONObject().put("verificationId", verificationId));
    }

    /** The Play purchase must be for the order's product and completed (purchaseState 0). */
    private StubServer.Response check(StubServer.Request request) throws Exception {
        String purchaseData = request.param("purchase_data");
        if (missing(purchaseData, request.param("signature"), request.param("order_id"))) {
            return answer("INVALID_PARAM", "purchase_data, signature and order_id are required", null);
        }
        Order order = mOrders.get(request.param("order_id"));
        if (order == null || !order.openId.equals(request.param("openid"))) {
            return answer("FAIL", "unknown order", null);
        }
        JSONObject purchase = new JSONObject(purchaseData);
        boolean verified = order.productId.equals(purchase.optString("productId"))
                && order.productId.equals(request.param("product_id"));
        boolean paid = verified && purchase.optInt("purchaseState", -1) == 0;
        order.paid |= paid;
        return answer("SUCCESS", "", new JSONObject().put("verifySuccess", verified).put("paySuccess", paid));
    }

    private StubServer.Response delivery(StubServer.Request request) throws Exception {
        Order order = mOrders.get(String.valueOf(request.param("order_id")));
        if (order == null || !order.openId.equals(request.param("openid"))) {
            return answer("FAIL", "unknown order", null);
        }
        if (!order.paid) {
            return answer("FAIL", "order not paid", null);
        }
        synchronized (order) {
            if (order.delivered) {
                return answer("FAIL", "order already delivered", null);
            }
            order.delivered = true;
        }
        return answer("SUCCESS", "", new JSONObject().put("productId", order.productId));
    }

    private StubServer.Response patcher(StubServer.Request request) throws Exception {
        String code = request.param("patch_code");
        if (missing(code, request.param("email"))) {
            return answer("INVALID_PARAM", "patch_code and email are required", null);
        }
        JSONObject patch = mPatchCodes.optJSONObject(code);
        if (patch == null) {
            return answer("INVALID_CODE", "unknown patch code", null);
        }
        return answer("SUCCESS", "", new JSONObject().put("productId", patch.getString("productId"))
                .put("verificationId", patch.getString("verificationId")));
    }
}
