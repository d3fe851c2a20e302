/*
 * A stand-in for the app's backend, not the real server. The tests and the start run it
 * in-process at R.string.host; it answers the app's .php endpoints from catalog.json and from
 * clients kept in memory, and the catalog's images from img/.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the form POSTs of ServiceManager at "/<name>.php" with the JSON its callers read. Each
 * started server begins with no clients; the catalog comes from /catalog.json on the class path.
 */
public class BackendServer {
    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JSONObject catalog;
    private final String base;
    private final Map<String, Client> clients = new LinkedHashMap<>();
    private final List<JSONObject> requests = new ArrayList<>();
    private final List<Map<String, String>> referrers = new ArrayList<>();

    private static class Client {
        String id, uid, email, name, photo, invite;
        int point, balance;
        LocalDate daily;
        final Set<String> codes = new HashSet<>();
        final List<JSONObject> history = new ArrayList<>();
    }

    private BackendServer(int port) throws IOException, JSONException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/catalog.json")) {
            catalog = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        base = "http://localhost:" + port;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Binds localhost:port and serves until stop().
     */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/img/")) {
            image(ex, ex.getRequestURI().getPath());
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String reply;
        try {
            reply = reply(ex.getRequestURI().getPath(), form);
        } catch (JSONException e) {
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * GET /img/<name>.png: the file img/<name>.png on the class path (stubs/backend/img), else 404.
     */
    private static void image(HttpExchange ex, String path) throws IOException {
        InputStream in = path.matches("/img/\\w+\\.png") ? BackendServer.class.getResourceAsStream(path) : null;
        if (in == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        try (InputStream file = in) {
            send(ex, "image/png", file.readAllBytes());
        }
    }

    /**
     * One lock for all state, as requests arrive on the executor's threads. Null for an unknown
     * path.
     */
    private synchronized String reply(String path, Map<String, String> f) throws JSONException {
        Client c = clients.get(f.get("client_id"));
        switch (path) {
            case "/client.php":
                return login(f);
            case "/sync.php":
                return c == null ? result(false) : profile(c).toString();
            case "/daily.php":
                return result(c != null && daily(c));
            case "/enter.php":
                return result(c != null && enter(c, f.get("code")));
            case "/redeem.php":
                return result(c != null && redeem(c, f.get("gift_id"), f.get("account")));
            case "/reward_history.php":
                return c == null ? "[]" : new JSONArray(c.history).toString();
            case "/rank.php":
                return rank();
            case "/gifts.php":
                return catalog.getJSONArray("gifts").toString();
            case "/networks.php":
                return catalog.getJSONArray("networks").toString();
            case "/events.php":
                return catalog.getJSONArray("events").toString();
            case "/social.php":
                return catalog.getJSONObject("social").toString();
            case "/offers.php":
                return offers(f);
            case "/referrer.php":
                f.keySet().removeIf(k -> !k.startsWith("utm_"));
                referrers.add(f);
                return result(true);
            default:
                return null;
        }
    }

    private String login(Map<String, String> f) throws JSONException {
        String email = f.get("email");
        if (blocked(email)) return "{\"login\":0}";
        Client c = null;
        for (Client o : clients.values()) if (o.email.equals(email)) c = o;
        if (c == null) {
            c = new Client();
            c.id = String.valueOf(clients.size() + 1);
            c.uid = UUID.randomUUID().toString();
            c.email = email;
            c.name = f.get("name");
            c.photo = f.get("photo");
            c.invite = "V" + (10000 + clients.size() + 1);
            clients.put(c.id, c);
        }
        JSONObject user = profile(c).put("uid", c.uid).put("referral_link", base + "/invite/" + c.invite);
        return new JSONObject().put("login", 1).put("user", user).toString();
    }

    private JSONObject profile(Client c) throws JSONException {
        String cash = BigDecimal.valueOf(catalog.getDouble("cash_rate")).multiply(BigDecimal.valueOf(c.balance))
                .stripTrailingZeros().toPlainString();
        return new JSONObject().put("client_id", c.id).put("balance", String.valueOf(c.balance))
                .put("email", c.email).put("name", c.name).put("photo", c.photo)
                .put("point", String.valueOf(c.point)).put("invite", c.invite).put("cash", cash);
    }

    private boolean blocked(String email) throws JSONException {
        JSONArray list = catalog.getJSONArray("blocked");
        for (int i = 0; i < list.length(); i++) if (list.getString(i).equals(email)) return true;
        return false;
    }

    private boolean daily(Client c) throws JSONException {
        LocalDate today = LocalDate.now();
        if (today.equals(c.daily)) return false;
        c.daily = today;
        earn(c, catalog.getInt("daily_point"), "Daily reward", catalog.getString("daily_icon"));
        return true;
    }

    private boolean enter(Client c, String code) throws JSONException {
        JSONObject codes = catalog.getJSONObject("codes");
        if (!codes.has(code) || !c.codes.add(code)) return false;
        earn(c, codes.getInt(code), "Code " + code, catalog.getString("code_icon"));
        return true;
    }

    private void earn(Client c, int points, String title, String icon) throws JSONException {
        c.point += points;
        c.balance += points;
        c.history.add(0, entry(icon, "+" + points, title));
    }

    private boolean redeem(Client c, String giftId, String account) throws JSONException {
        JSONArray groups = catalog.getJSONArray("gifts");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray items = groups.getJSONObject(i).getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject gift = items.getJSONObject(j);
                int point = gift.getInt("point");
                if (gift.getString("gift_id").equals(giftId) && point <= c.balance) {
                    c.balance -= point;
                    requests.add(new JSONObject().put("client_id", c.id).put("gift_id", giftId)
                            .put("account", account));
                    c.history.add(0, entry(groups.getJSONObject(i).getString("icon"), "-" + point,
                            gift.getString("name")));
                    return true;
                }
            }
        }
        return false;
    }

    private JSONObject entry(String icon, String point, String title) throws JSONException {
        return new JSONObject().put("icon", icon).put("point", point).put("title", title)
                .put("created", LocalDateTime.now().format(CREATED));
    }

    private String rank() throws JSONException {
        List<Client> sorted = new ArrayList<>(clients.values());
        sorted.sort((a, b) -> b.point - a.point);
        JSONArray arr = new JSONArray();
        for (Client c : sorted) arr.put(new JSONObject().put("photo", c.photo).put("name", c.name));
        return arr.toString();
    }

    private String offers(Map<String, String> f) throws JSONException {
        Client c = null;
        for (Client o : clients.values()) if (o.uid.equals(f.get("uid"))) c = o;
        if (c == null || blocked(c.email)) {
            return new JSONObject().put("success", 0).put("msg", "Your account is not allowed").toString();
        }
        JSONArray items = catalog.getJSONObject("offers").optJSONArray(f.get("net_id"));
        return new JSONObject().put("success", 1).put("msg", "")
                .put("items", items == null ? new JSONArray() : items).toString();
    }

    private static String result(boolean success) {
        return "{\"success\":" + (success ? 1 : 0) + "}";
    }
}
