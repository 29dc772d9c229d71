/*
 * Stand-in for the token-coin servers: the account server (a stable account id per username), the coin server
 * (each account's balance; operType 1 reads it, 2 adds, 3 spends: refused when short, a commodity bought again
 * answered as already bought; a transaction id is applied once), the purchase-record server (what each account
 * bought, by commodity id and by transaction id) and the service prices (from prices.json beside this file).
 * State lives in memory for the life of the server.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class CoinEndpoints {
    /** The key of the client's CryptUtils, which encrypts the coin server's "oper" parameter. */
    private static final byte[] OPER_KEY = "IntegralWallOper".getBytes(StandardCharsets.UTF_8);
    private static final long DAY = 24L * 3600 * 1000;

    /** One account on the coin server: coins earned, coins spent, what was bought. */
    private static final class Account {
        int total;
        int used;
        final List<JSONObject> purchases = new ArrayList<>();
    }

    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Set<String> mTransactions = new HashSet<>();

    private CoinEndpoints() {
    }

    static void register(StubServer server) {
        CoinEndpoints coin = new CoinEndpoints();
        server.on("user-server.example/api/v2/register", CoinEndpoints::register);
        server.on("api.example/IntegralWall/accountOper", coin::accountOper);
        server.on("record-server.example/consume_record/common", coin::records);
        server.on("ads-server.example/service_price/query", CoinEndpoints::servicePrices);
    }

    private static StubServer.Response register(StubServer.Request request) throws Exception {
        String username = request.param("username");
        JSONObject answer = new JSONObject();
        if (username == null || username.isEmpty()) {
            return StubServer.Response.json(answer.put("status", 0));
        }
        String accountId = UUID.nameUUIDFromBytes(username.getBytes(StandardCharsets.UTF_8)).toString();
        return StubServer.Response.json(answer.put("status", 1).put("data", new JSONObject().put("account_id", accountId)));
    }

    private synchronized StubServer.Response accountOper(StubServer.Request request) throws Exception {
        JSONObject oper;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(OPER_KEY, "AES"));
            oper = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(request.param("oper"))),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            oper = null;
        }
        String accountId = oper == null ? null : oper.optString("userAccount", null);
        if (accountId == null || accountId.isEmpty() || "null".equals(accountId)) {
            return StubServer.Response.json(new JSONObject().put("success", 0).put("errorCode", "0001"));
        }
        Account account = mAccounts.computeIfAbsent(accountId, id -> new Account());
        int type = oper.optInt("operType");
        int num = oper.optInt("operNum");
        String transaction = oper.optString("transactionIden");
        String commodityId = oper.optString("commodityId");
        int success = 1;
        String errorCode = "0000";
        if (type != 1 && !mTransactions.contains(transaction)) {
            if (type == 2) {
                account.total += num;
                mTransactions.add(transaction);
            } else if (type == 3) {
                if (!commodityId.isEmpty() && findValid(account, commodityId) != null) {
                    errorCode = "0005";
                } else if (account.total - account.used < num) {
                    success = 0;
                    errorCode = "0004";
                } else {
                    account.used += num;
                    mTransactions.add(transaction);
                    account.purchases.add(new JSONObject().put("commodityId", commodityId)
                            .put("transactionIden", transaction).put("opTime", System.currentTimeMillis())
                            .put("tdays", oper.optInt("effectiveTime", -1)));
                }
            }
        }
        return StubServer.Response.json(new JSONObject().put("success", success).put("errorCode", errorCode)
                .put("integral", account.total - account.used).put("totalIntegral", account.total)
                .put("usedIntegral", account.used));
    }

    /** The account's purchase of the commodity that has not expired, or null. */
    private static JSONObject findValid(Account account, String commodityId) {
        for (JSONObject purchase : account.purchases) {
            if (commodityId.equals(purchase.optString("commodityId")) && isValid(purchase)) {
                return purchase;
            }
        }
        return null;
    }

    private static boolean isValid(JSONObject purchase) {
        int days = purchase.optInt("tdays");
        return days < 0 || System.currentTimeMillis() < purchase.optLong("opTime") + days * DAY;
    }

    private synchronized StubServer.Response records(StubServer.Request request) throws Exception {
        JSONObject data = new JSONObject(request.param("data"));
        Account account = mAccounts.get(data.optString("userAccount"));
        boolean byTransaction = "2".equals(request.param("funid"));
        JSONObject datas = new JSONObject();
        String ids = data.optString(byTransaction ? "transactionIds" : "commodityIds");
        for (String id : ids.split("#")) {
            if (id.isEmpty() || account == null) {
                continue;
            }
            for (JSONObject purchase : account.purchases) {
                if (id.equals(purchase.optString(byTransaction ? "transactionIden" : "commodityId"))) {
                    JSONObject item = new JSONObject().put("status", isValid(purchase) ? 1 : 0)
                            .put("tdays", purchase.optInt("tdays"));
                    if (byTransaction) {
                        item.put("commodityId", purchase.optString("commodityId"))
                                .put("opTime", purchase.optLong("opTime"));
                    }
                    datas.put(id, item);
                }
            }
        }
        return StubServer.Response.json(new JSONObject().put("result", new JSONObject().put("status", 1))
                .put("datas", datas));
    }

    private static StubServer.Response servicePrices(StubServer.Request request) throws Exception {
        JSONArray prices;
        try (InputStream in = CoinEndpoints.class.getResourceAsStream("prices.json")) {
            prices = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray services = new JSONObject(request.param("data")).getJSONArray("services");
        JSONArray datas = new JSONArray();
        for (int i = 0; i < services.length(); i++) {
            JSONObject service = services.getJSONObject(i);
            for (int j = 0; j < prices.length(); j++) {
                JSONObject price = prices.getJSONObject(j);
                if (price.getInt("serviceId") == service.getInt("serviceId")
                        && price.getInt("adPosId") == service.getInt("adPosId")) {
                    datas.put(price);
                }
            }
        }
        return StubServer.Response.json(new JSONObject().put("result", new JSONObject().put("status", 1))
                .put("datas", datas));
    }
}
