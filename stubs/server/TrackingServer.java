/*
 * Stand-in for the tracking server that the SDK posts to, written from the SDK's calls so that it
 * can run on this machine. Start it with `java stubs/server/TrackingServer.java PORT` and point the
 * SDK at it with -Dtracking.host=http://127.0.0.1:PORT. It listens on loopback only and keeps its
 * tokens in memory: a restarted server answers 401, and the SDK logs in again.
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrackingServer {

    private static final Pattern STRING_FIELD =
            Pattern.compile("\"((?:\\\\.|[^\"\\\\])*)\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"");
    private static final Pattern ESCAPE = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)");

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Consumer<String> out;
    private final HttpServer http;

    /** Starts serving on the port (0: a free one); each request's outcome goes to out as one line. */
    public TrackingServer(int port, Consumer<String> out) throws IOException {
        this.out = out;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TrackingServer server = new TrackingServer(Integer.parseInt(args[0]), System.out::println);
        System.out.println("tracking server on http://127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        Map<String, String> body = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/v1.Index/login":
                answer = login("login", headers, body, false);
                break;
            case "/api/v1.index/lyLogin":
                answer = login("lyLogin", headers, body, true);
                break;
            case "/api/v1.Index/eventLog":
                answer = record("eventLog", headers, body, "event_id");
                break;
            case "/api/v1.Index/bxLog":
                answer = record("bxLog", headers, body, "ad_id", "source_id", "ecpm", "type");
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(bytes);
        }
    }

    private String login(String name, Headers headers, Map<String, String> body, boolean channel) {
        String appId = headers.getFirst("X-LEYO-APP-ID");
        String cid = headers.getFirst("X-LEYO-CID");
        String missing = isEmpty(appId) ? "X-LEYO-APP-ID header"
                : isEmpty(body.get("uid")) ? "uid"
                : channel && isEmpty(cid) ? "X-LEYO-CID header" : null;
        if (missing != null) {
            out.accept(name + " refused: missing " + missing);
            return answer(400, "missing " + missing, null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        out.accept(name + " app_id=" + appId + (channel ? " cid=" + cid : "")
                + " uid=" + body.get("uid") + " oaid=" + body.get("oaid"));
        return answer(200, "ok", "{\"token\":\"" + token + "\"}");
    }

    private String record(String name, Headers headers, Map<String, String> body, String... fields) {
        String token = headers.getFirst("X-LEYO-TOKEN");
        if (token == null || !tokens.contains(token)) {
            out.accept(name + " refused: unknown token");
            return answer(401, "unknown token", null);
        }
        StringBuilder line = new StringBuilder(name + " app_id=" + headers.getFirst("X-LEYO-APP-ID")
                + " uid=" + body.get("uid"));
        for (String field : fields) {
            line.append(' ').append(field).append('=').append(body.get(field));
        }
        out.accept(line.toString());
        return answer(200, "ok", null);
    }

    private static String answer(int status, String message, String data) {
        return "{\"status\":" + status + ",\"message\":\"" + message + "\""
                + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    /** The string fields of the flat JSON object that the SDK posts. */
    private static Map<String, String> parse(String json) {
        Map<String, String> fields = new HashMap<>();
        Matcher matcher = STRING_FIELD.matcher(json);
        while (matcher.find()) {
            fields.put(unescape(matcher.group(1)), unescape(matcher.group(2)));
        }
        return fields;
    }

    private static String unescape(String text) {
        return ESCAPE.matcher(text).replaceAll(m -> {
            String e = m.group(1);
            char c = e.length() > 1 ? (char) Integer.parseInt(e.substring(1), 16)
                    : e.equals("n") ? '\n' : e.equals("t") ? '\t' : e.equals("r") ? '\r'
                    : e.equals("b") ? '\b' : e.equals("f") ? '\f' : e.charAt(0);
            return Matcher.quoteReplacement(String.valueOf(c));
        });
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
