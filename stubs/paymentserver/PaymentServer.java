// Plain in-memory stand-in for the payment service, used by the tests and the start.
// It is not the real service.
package paymentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaymentServer {
    private static final Set<String> USER_FIELDS =
            Set.of("firstName", "lastName", "email", "phoneNumber", "address", "city", "country");

    private static final class Device {
        String key;
        String devicePK;
        int accountId;
        String pinHash;
        boolean remember;
        final Map<String, String> user = new HashMap<>();
        final JSONArray fundSources = new JSONArray();
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Device> devices = new HashMap<>();
    private static HttpServer server;
    private static volatile boolean paying;
    private static int nextId;

    private PaymentServer() {
    }

    public static synchronized void start(int port) {
        stop();
        synchronized (LOCK) {
            devices.clear();
            nextId = 1;
        }
        paying = false;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        server.createContext("/", PaymentServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void setPaying(boolean value) {
        paying = value;
    }

    private static void handle(HttpExchange ex) throws IOException {
        JSONObject out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = new HashMap<>();
            for (String pair : body.split("&")) {
                if (pair.isEmpty())
                    continue;
                String[] kv = pair.split("=", 2);
                p.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String appKey = ex.getRequestHeaders().getFirst("X-App-Key");
            synchronized (LOCK) {
                out = new JSONObject().put("responseStatus", 0)
                        .put("responseObject", dispatch(p, appKey));
            }
        } catch (Exception e) {
            out = new JSONObject();
            try {
                out.put("responseStatus", 1).put("errorMessage", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JSONObject dispatch(Map<String, String> p, String appKey) throws Exception {
        String cmd = p.get("cmd");
        String udid = p.get("udid");
        if (udid == null)
            throw new IllegalArgumentException("Missing udid");
        Device d = devices.get(udid);
        if (appKey != null) {
            if (d == null)
                throw new IllegalStateException("Unknown device");
            try {
                decrypt(appKey, d.key);
            } catch (Exception e) {
                throw new IllegalStateException("Invalid app key");
            }
        }
        JSONObject r = new JSONObject();
        if ("init".equals(cmd)) {
            r.put("pointOfSales", new JSONObject().put("name", "Default App Manager Pro").put("processor", "PayPal"));
            if (d != null && d.pinHash != null)
                r.put("isPinCodeRequired", true);
            if (appKey != null) {
                r.put("account", new JSONObject().put("id", d.accountId));
                r.put("userDetails", new JSONObject(d.user));
                r.put("systemVariables", new JSONObject());
                r.put("fundSources", d.fundSources);
            }
            return r;
        }
        if ("addUserAndPayPal".equals(cmd)) {
            d = new Device();
            KeyGenerator gen = KeyGenerator.getInstance("AES");
            gen.init(128);
            d.key = Base64.getEncoder().encodeToString(gen.generateKey().getEncoded());
            d.devicePK = UUID.randomUUID().toString();
            d.accountId = nextId++;
            d.remember = Boolean.parseBoolean(p.get("rememberUserDetails"));
            devices.put(udid, d);
            keepUser(d, p);
            return r.put("symmetricKey", d.key).put("devicePK", d.devicePK)
                    .put("fundSourceId", addSource(d, "PayPal")).put("preapprovalKey", preapproval());
        }
        if (appKey == null)
            throw new IllegalStateException("Unsigned call");
        switch (cmd == null ? "" : cmd) {
            case "addPayPal":
                return r.put("fundSourceId", addSource(d, "PayPal")).put("preapprovalKey", preapproval());
            case "rememberMe":
                d.remember = Boolean.parseBoolean(p.get("rememberUserDetails"));
                return r;
            case "checkPinCode":
                if (d.pinHash != null && !d.pinHash.equals(p.get("pinCode")))
                    throw new IllegalStateException("Wrong PIN code");
                return r;
            case "addCreditCardAndPay":
                if (d.pinHash == null)
                    d.pinHash = p.get("pinCode");
                keepUser(d, p);
                d.remember = Boolean.parseBoolean(p.get("rememberUserDetails"));
                try {
                    decrypt(p.get("cardNumber"), d.key);
                } catch (Exception e) {
                    throw new IllegalStateException("Invalid card number");
                }
                addSource(d, "CreditCard");
                if (!paying)
                    throw new IllegalStateException("Payment declined");
                return r.put("paymentId", UUID.randomUUID().toString());
            default:
                throw new IllegalArgumentException("Unknown command: " + cmd);
        }
    }

    private static void keepUser(Device d, Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet())
            if (USER_FIELDS.contains(e.getKey()))
                d.user.put(e.getKey(), e.getValue());
    }

    private static int addSource(Device d, String type) throws Exception {
        int id = nextId++;
        d.fundSources.put(new JSONObject().put("fundSourceType", type).put("fundSourceId", id));
        return id;
    }

    private static String preapproval() {
        return "PA-" + UUID.randomUUID().toString().replace("-", "").substring(0, 17).toUpperCase();
    }

    private static String decrypt(String data, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"));
        return new String(c.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
