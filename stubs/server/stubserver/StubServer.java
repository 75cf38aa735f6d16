package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's backend (every host the code names; the real servers cannot be had).
 * The app's ApiClient sends each request here with the original host as the first path segment,
 * when the system property lorrelix.api.server names this server.
 *
 * <p>GET /host/path?k=v answers with the first file that exists under data/host/:
 * "path@k=v.json" (for each query parameter in order), "path.json", then "path" itself (zips,
 * images), else with the body last PUT to that path. POST and PUT are kept in {@link #received}
 * and answered with "path.post.json", or with {"result":0} when there is none. Anything else is 404.
 * Four GET answers are worked out from the data files and what was received (see {@link #computed}):
 * the skin search, the feedback replies, the task account and the task list.
 */
public final class StubServer {

    /** One request the server was sent. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        public final String contentType;

        Request(String method, String host, String path, Map<String, String> query, byte[] body, String contentType) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            this.contentType = contentType;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private final File data;

    private StubServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free loopback port, serving stubs/server/data. */
    public static StubServer start() throws IOException {
        return new StubServer(new File(System.getProperty("stub.server.data", "stubs/server/data")));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received for a path (without host), oldest first. */
    public List<Request> requests(String path) {
        List<Request> result = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.equals(path)) {
                    result.add(r);
                }
            }
        }
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String raw = exchange.getRequestURI().getRawPath();
            String[] parts = raw.substring(1).split("/", 2);
            String host = parts[0];
            String path = "/" + (parts.length > 1 ? decode(parts[1]) : "");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod();
            File base = new File(data, host + path.replaceAll("/+$", ""));
            File answer = null;
            if ("GET".equals(method)) {
                byte[] computed = computed(host, path.replaceAll("/+$", ""), query);
                if (computed != null) {
                    send(exchange, 200, "application/json", computed);
                    received.add(new Request(method, host, path, query, body, null));
                    return;
                }
                for (Map.Entry<String, String> e : query.entrySet()) {
                    answer = existing(new File(base.getPath() + "@" + e.getKey() + "=" + e.getValue() + ".json"), answer);
                }
                answer = existing(new File(base.getPath() + ".json"), answer);
                answer = existing(base, answer);
                byte[] put = answer == null ? lastPut(host, path) : null;
                if (put != null) {
                    send(exchange, 200, "application/octet-stream", put);
                    return;
                }
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else {
                received.add(new Request(method, host, path, query, body,
                        exchange.getRequestHeaders().getFirst("Content-Type")));
                answer = existing(new File(base.getPath() + ".post.json"), null);
                if (answer == null) {
                    send(exchange, 200, "application/json", "{\"result\":0}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            String type = answer.getName().endsWith(".json") ? "application/json" : "application/octet-stream";
            send(exchange, 200, type, Files.readAllBytes(answer.toPath()));
            if ("GET".equals(method)) {
                received.add(new Request(method, host, path, query, body, null));
            }
        } finally {
            exchange.close();
        }
    }

    /** The answer worked out for a GET of this path, or null when a data file answers it. */
    private byte[] computed(String host, String path, Map<String, String> query) throws IOException {
        File base = new File(data, host + path);
        switch (path) {
            case "/api/skin/search":
                return searchSkins(new File(data, host + "/api/skin/category"), query);
            case "/api/get_reply":
                return replies(read(new File(base.getPath() + ".json")), Long.parseLong(query.getOrDefault("t", "0")));
            case "/api/task/account":
                return account(host, base, query.get("device_id"));
            case "/api/task/list":
                return tasks(host, base, query.get("device_id"));
            default:
                return null;
        }
    }

    /**
     * The skins of the category files (each once, by name) whose title or name holds the keyword,
     * whatever its case: the asked page of them, with their total.
     */
    private static byte[] searchSkins(File categories, Map<String, String> query) throws IOException {
        String keyword = query.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        Map<String, JsonObject> found = new LinkedHashMap<>();
        File[] files = categories.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            for (JsonElement element : read(file).getAsJsonObject("data").getAsJsonArray("skins")) {
                JsonObject skin = element.getAsJsonObject();
                String name = skin.get("name").getAsString();
                if (skin.get("title").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
                        || name.toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.putIfAbsent(name, skin);
                }
            }
        }
        List<JsonObject> skins = new ArrayList<>(found.values());
        int size = Integer.parseInt(query.getOrDefault("page_size", "20"));
        int from = Math.min((Integer.parseInt(query.getOrDefault("page", "1")) - 1) * size, skins.size());
        JsonObject data = new JsonObject();
        data.add("skins", new JsonArray());
        skins.subList(from, Math.min(from + size, skins.size())).forEach(data.getAsJsonArray("skins")::add);
        data.addProperty("total", skins.size());
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        answer.add("data", data);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The kept replies newer than t, and as t the time of the newest reply kept. */
    private static byte[] replies(JsonObject kept, long t) {
        JsonArray newer = new JsonArray();
        long newest = 0;
        for (JsonElement reply : kept.getAsJsonArray("data")) {
            long time = reply.getAsJsonObject().get("time").getAsLong();
            newest = Math.max(newest, time);
            if (time > t) {
                newer.add(reply);
            }
        }
        kept.add("data", newer);
        kept.addProperty("t", newest);
        return kept.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The account file's start balance, plus the coins (as the finish answer gives them) of the
     * tasks this device finished, less the coins it spent.
     */
    private byte[] account(String host, File base, String device) throws IOException {
        Map<String, Integer> coins = new HashMap<>();
        for (JsonElement task : read(new File(base.getParentFile(), "finish.post.json")).getAsJsonObject("data").getAsJsonArray("tasks")) {
            coins.put(task.getAsJsonObject().get("name").getAsString(), task.getAsJsonObject().get("coin").getAsInt());
        }
        JsonObject answer = read(new File(base.getPath() + ".json"));
        int balance = answer.getAsJsonObject("data").get("balance").getAsInt();
        for (Map<String, String> form : posted(host, "/api/task/finish", device)) {
            balance += coins.getOrDefault(form.get("task"), 0);
        }
        for (Map<String, String> form : posted(host, "/api/task/spend", device)) {
            balance -= Integer.parseInt(form.get("coins"));
        }
        answer.getAsJsonObject("data").addProperty("balance", balance);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The task file's tasks as this device sees them: a task's shares left are the file's less the
     * times the device finished it (not below 0), and one with shares to do is finished once none
     * are left.
     */
    private byte[] tasks(String host, File base, String device) throws IOException {
        Map<String, Integer> done = new HashMap<>();
        for (Map<String, String> form : posted(host, "/api/task/finish", device)) {
            done.merge(form.get("task"), 1, Integer::sum);
        }
        JsonObject answer = read(new File(base.getPath() + ".json"));
        for (JsonElement element : answer.getAsJsonObject("data").getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            int left = task.get("left_time").getAsInt();
            int now = Math.max(0, left - done.getOrDefault(task.get("name").getAsString(), 0));
            task.addProperty("left_time", now);
            task.addProperty("finished", task.get("finished").getAsBoolean() || left > 0 && now == 0);
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The forms this device posted to the path of the host, oldest first. */
    private List<Map<String, String>> posted(String host, String path, String device) {
        List<Map<String, String>> forms = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) {
                Map<String, String> form = r.host.equals(host) ? parseQuery(r.bodyText()) : Collections.emptyMap();
                if (r.path.replaceAll("/+$", "").equals(path) && device.equals(form.get("device_id"))) {
                    forms.add(form);
                }
            }
        }
        return forms;
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
    }

    private byte[] lastPut(String host, String path) {
        byte[] body = null;
        synchronized (received) {
            for (Request r : received) {
                if ("PUT".equals(r.method) && r.host.equals(host) && r.path.equals(path)) {
                    body = r.body;
                }
            }
        }
        return body;
    }

    private static File existing(File candidate, File found) {
        return found != null ? found : (candidate.isFile() ? candidate : null);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String s) {
        return java.net.URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            query.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return query;
    }

    /** Runs the server alone until stopped, printing its address. */
    public static void main(String[] args) throws Exception {
        StubServer server = start();
        System.out.println("stub server at " + server.url());
        Thread.currentThread().join();
    }
}
