/*
 * Stand-in for the device cloud: the HTTP API that ApiUtils calls (accounts, verification codes,
 * bound lights with their MQTT data, sharing, binding by MAC or QR, groups). Plain JDK HttpServer
 * on 127.0.0.1, state kept in memory. Answers {"code":0,"msg":"ok","data":{...}} or
 * {"code":N,"msg":"..."}. Verification codes are "sent" to an outbox read with lastCode().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServer {

    public volatile String mqttUrl = "";

    private HttpServer server;
    private final SecureRandom random = new SecureRandom();

    // account -> {password, uid}
    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    // did -> {pid, access, mac, name, fwver}
    private final Map<String, String[]> lights = new LinkedHashMap<>();
    // did -> remark
    private final Map<String, String> remarks = new HashMap<>();
    // did -> bound accounts, the first one is the owner
    private final Map<String, List<String>> bindings = new HashMap<>();
    private final Map<String, String> shares = new HashMap<>();
    // group id -> {owner, name, product key}, and its dids
    private final Map<String, String[]> groups = new LinkedHashMap<>();
    private final Map<String, List<String>> groupDids = new HashMap<>();
    private int groupCount;

    public CloudServer() {
    }

    public int start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/api", this::handle);
        server.start();
        System.setProperty("api.server", url());
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public synchronized void addKnownLight(String did, String pid, String access, String mac, String name, String fwver) {
        lights.put(did, new String[]{pid, access, mac, name, fwver});
    }

    public synchronized void addUser(String account, String password) {
        users.put(account, new String[]{password, "u" + hex(6)});
    }

    public synchronized void bind(String account, String did) {
        List<String> list = bindings.computeIfAbsent(did, k -> new ArrayList<>());
        if (!list.contains(account)) {
            list.add(account);
        }
    }

    public synchronized String lastCode(String account) {
        return outbox.get(account);
    }

    public synchronized String remark(String did) {
        return remarks.get(did);
    }

    public synchronized boolean isBound(String account, String did) {
        List<String> list = bindings.get(did);
        return list != null && list.contains(account);
    }

    private void handle(HttpExchange ex) throws IOException {
        String answer;
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            String path = ex.getRequestURI().getPath().substring("/api".length());
            synchronized (this) {
                answer = route(ex.getRequestMethod(), path, ex.getRequestURI().getQuery(), ex, body).toString();
            }
        } catch (ApiError e) {
            answer = "{\"code\":" + e.code + ",\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (JSONException e) {
            answer = "{\"code\":9001,\"msg\":\"bad request\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject route(String method, String path, String query, HttpExchange ex, JSONObject b) throws JSONException {
        String[] p = path.split("/");
        // p[0] is "", p[1] is "user" or "app"
        switch (path) {
            case "/user/SendVerification": {
                String account = account(b);
                outbox.put(account, String.format("%06d", random.nextInt(1000000)));
                return ok(null);
            }
            case "/user/register": {
                String account = account(b);
                if (users.containsKey(account)) {
                    throw new ApiError(9011, "Account already exists");
                }
                String code = b.optString("verification");
                // an e-mail account may register without a code (the cloud mails an activation link)
                if (!(code.isEmpty() && account.contains("@"))) {
                    checkCode(account, code);
                }
                addUser(account, need(b, "password"));
                return ok(null);
            }
            case "/user/auth": {
                String account = account(b);
                String[] user = users.get(account);
                if (user == null || !user[0].equals(b.optString("password"))) {
                    throw new ApiError(9020, "Username or password error");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, account);
                return ok(new JSONObject().put("token", token).put("uid", user[1]));
            }
            case "/user/changepwd":
                return changePassword(b);
            case "/user/setdevice": {
                String did = boundDid(login(ex, b), b.optString("did"));
                lights.get(did)[3] = need(b, "devname");
                remarks.put(did, b.optString("remark"));
                return ok(null);
            }
            case "/user/getbindeddev": {
                String account = login(ex, b);
                JSONArray devices = new JSONArray();
                for (String did : lights.keySet()) {
                    if (isBound(account, did)) {
                        devices.put(device(did));
                    }
                }
                return ok(new JSONObject().put("devices", devices));
            }
            case "/user/binddevice": {
                String account = login(ex, b);
                for (Map.Entry<String, String[]> e : lights.entrySet()) {
                    if (e.getValue()[0].equals(b.optString("pid")) && e.getValue()[1].equals(b.optString("access"))) {
                        bind(account, e.getKey());
                        return ok(device(e.getKey()));
                    }
                }
                throw new ApiError(9014, "Device not found");
            }
            case "/user/getdevinfo": {
                String account = login(ex, b);
                JSONArray in = b.optJSONArray("devices");
                JSONArray devices = new JSONArray();
                for (int i = 0; in != null && i < in.length(); i++) {
                    String did = boundDid(account, in.getJSONObject(i).optString("did"));
                    devices.put(new JSONObject().put("did", did).put("fwver", lights.get(did)[4]));
                }
                if (devices.length() == 0) {
                    throw new ApiError(9001, "No device given");
                }
                return ok(new JSONObject().put("devices", devices));
            }
            case "/user/unbinddevice": {
                String account = login(ex, b);
                bindings.get(boundDid(account, b.optString("did"))).remove(account);
                return ok(null);
            }
            case "/app/sharing": {
                String did = boundDid(login(ex, b), b.optString("did"));
                String code = hex(4);
                shares.put(code, did);
                return ok(new JSONObject().put("code", code).put("qr_content", "type=share&code=" + code));
            }
            case "/app/bind_mac":
                return bindByMac(ex, b);
            case "/app/bind_latest": {
                String account = login(ex, b);
                Map<String, String> q = params(b.optString("qr_content"));
                String[] light = lights.get(q.get("did"));
                if (light == null || !light[1].equals(q.get("passcode"))) {
                    throw new ApiError(9014, "Device not found");
                }
                bind(account, q.get("did"));
                return ok(device(q.get("did")));
            }
        }
        if (path.startsWith("/app/sharing/code/") && p.length == 5) {
            String account = login(ex, b);
            String did = shares.remove(p[4]);
            if (did == null) {
                throw new ApiError(9080, "Share code invalid");
            }
            bind(account, did);
            return ok(new JSONObject().put("did", did));
        }
        if (p.length >= 3 && p[1].equals("app") && p[2].equals("group")) {
            return group(method, p, login(ex, b), b);
        }
        if (p.length == 4 && p[1].equals("app") && p[3].equals("bindings")) {
            String account = login(ex, b);
            String did = boundDid(account, p[2]);
            List<String> list = bindings.get(did);
            if (method.equals("GET")) {
                JSONArray users = new JSONArray();
                for (String a : list) {
                    users.put(new JSONObject().put("uid", this.users.get(a)[1]).put("username", a)
                            .put("role", a.equals(list.get(0)) ? "owner" : "guest"));
                }
                return ok(new JSONObject().put("users", users));
            }
            if (method.equals("DELETE")) {
                if (!account.equals(list.get(0))) {
                    throw new ApiError(9016, "Only the owner may remove guests");
                }
                String guest = null;
                for (String a : list) {
                    if (this.users.get(a)[1].equals(params(query).get("uid")) && !a.equals(account)) {
                        guest = a;
                    }
                }
                if (guest == null) {
                    throw new ApiError(9015, "Guest not found");
                }
                list.remove(guest);
                return ok(null);
            }
        }
        throw new ApiError(9404, "Unknown request " + method + " " + path);
    }

    private JSONObject changePassword(JSONObject b) throws JSONException {
        if (b.has("password")) {
            // change: the logged-in user gives the old password
            String account = tokens.get(b.optString("token"));
            if (account == null) {
                throw new ApiError(9004, "Token invalid");
            }
            String[] user = users.get(account);
            if (!user[0].equals(b.optString("password"))) {
                throw new ApiError(9020, "Old password error");
            }
            user[0] = need(b, "new_password");
            return ok(null);
        }
        String account = account(b);
        String[] user = users.get(account);
        if (user == null) {
            throw new ApiError(9005, "User not exist");
        }
        if (account.contains("@") && b.optString("verification").isEmpty() && b.optString("new_password").isEmpty()) {
            // e-mail reset: the cloud mails a reset code
            outbox.put(account, String.format("%06d", random.nextInt(1000000)));
            return ok(null);
        }
        checkCode(account, b.optString("verification"));
        user[0] = need(b, "new_password");
        return ok(null);
    }

    private JSONObject bindByMac(HttpExchange ex, JSONObject b) throws JSONException {
        String time = ex.getRequestHeaders().getFirst("X-Gizwits-Timestamp");
        String sign = ex.getRequestHeaders().getFirst("X-Gizwits-Signature");
        for (Map.Entry<String, String[]> e : lights.entrySet()) {
            String[] light = e.getValue();
            if (light[0].equals(b.optString("product_key")) && light[2].equalsIgnoreCase(b.optString("mac"))) {
                // the product secret of a known light is its access code
                if (time == null || !md5(light[1] + time).equals(sign)) {
                    throw new ApiError(9030, "Signature error");
                }
                bind(login(ex, b), e.getKey());
                return ok(device(e.getKey()));
            }
        }
        throw new ApiError(9014, "Device not found");
    }

    private JSONObject group(String method, String[] p, String account, JSONObject b) throws JSONException {
        if (p.length == 3) {
            if (method.equals("POST")) {
                String id = "g" + (++groupCount);
                groups.put(id, new String[]{account, need(b, "group_name"), b.optString("product_key")});
                groupDids.put(id, new ArrayList<>());
                return ok(new JSONObject().put("id", id));
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String[]> e : groups.entrySet()) {
                if (e.getValue()[0].equals(account)) {
                    list.put(new JSONObject().put("id", e.getKey()).put("group_name", e.getValue()[1])
                            .put("product_key", e.getValue()[2]));
                }
            }
            return ok(new JSONObject().put("groups", list));
        }
        String id = p[3];
        String[] group = groups.get(id);
        if (group == null || !group[0].equals(account)) {
            throw new ApiError(9017, "Group not found");
        }
        List<String> dids = groupDids.get(id);
        String action = (p.length == 5 ? p[4] : "") + " " + method;
        switch (action) {
            case " PUT":
                group[1] = need(b, "group_name");
                return ok(null);
            case " DELETE":
                groups.remove(id);
                groupDids.remove(id);
                return ok(null);
            case "devices POST":
            case "devices DELETE": {
                JSONArray in = b.optJSONArray("dids");
                for (int i = 0; in != null && i < in.length(); i++) {
                    String did = in.getString(i);
                    dids.remove(did);
                    if (method.equals("POST")) {
                        dids.add(boundDid(account, did));
                    }
                }
                return ok(null);
            }
            case "devices GET": {
                JSONArray devices = new JSONArray();
                for (String did : dids) {
                    devices.put(new JSONObject().put("did", did).put("name", lights.get(did)[3]));
                }
                return ok(new JSONObject().put("devices", devices));
            }
            case "control POST": {
                JSONObject attrs = b.optJSONObject("attrs");
                if (attrs == null) {
                    throw new ApiError(9001, "attrs missing");
                }
                // the command goes to every light of the group
                return ok(new JSONObject().put("dids", new JSONArray(dids)).put("attrs", attrs));
            }
        }
        throw new ApiError(9404, "Unknown group request " + action);
    }

    private JSONObject device(String did) throws JSONException {
        JSONObject devq = new JSONObject().put("mqttUrl", mqttUrl)
                .put("topic_control", "light/" + did + "/control")
                .put("topic_state", "light/" + did + "/state");
        return new JSONObject().put("did", did).put("name", lights.get(did)[3]).put("devq", devq);
    }

    // the account that the token (body "token" or header X-Gizwits-User-token) belongs to
    private String login(HttpExchange ex, JSONObject b) {
        String token = b.optString("token", ex.getRequestHeaders().getFirst("X-Gizwits-User-token"));
        String account = token == null ? null : tokens.get(token);
        if (account == null) {
            throw new ApiError(9004, "Token invalid");
        }
        return account;
    }

    private String boundDid(String account, String did) {
        if (!isBound(account, did)) {
            throw new ApiError(9015, "Device not bound: " + did);
        }
        return did;
    }

    private String account(JSONObject b) {
        String account = b.optString("email", b.optString("phone"));
        if (account.isEmpty()) {
            throw new ApiError(9001, "Account missing");
        }
        return account;
    }

    private void checkCode(String account, String code) {
        if (code.isEmpty() || !code.equals(outbox.get(account))) {
            throw new ApiError(9010, "Verification code error");
        }
        outbox.remove(account);
    }

    private static String need(JSONObject b, String key) {
        String value = b.optString(key);
        if (value.isEmpty()) {
            throw new ApiError(9001, key + " missing");
        }
        return value;
    }

    private static Map<String, String> params(String s) {
        Map<String, String> map = new HashMap<>();
        if (s != null) {
            for (String pair : s.substring(s.indexOf('?') + 1).split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), pair.substring(i + 1));
                }
            }
        }
        return map;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data == null ? new JSONObject() : data);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
