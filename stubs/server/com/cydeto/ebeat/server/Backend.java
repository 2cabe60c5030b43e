package com.cydeto.ebeat.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend, the server behind APIClient's base URL (and MapsAPIClient's):
 * an HTTP server on loopback over an in-memory Store seeded from stubs/server/seed.json. It
 * serves the paths of APIInterface, APIInterfaceSho and APIInterfaceAdm that the app calls:
 * SessionApi registers the sign-in ones, and each job adds its own module to the list in the
 * constructor. Paths registered with secured() need a valid "Authorization-Token" header; a call
 * without one is refused with HTTP 401. It also answers the app's internet probe
 * (http://www.google.com/, see InternetChecker) when the JVM's HTTP proxy points here.
 */
public class Backend {

    /** Seed file, relative to the project folder (the working folder of tests and runs). */
    public static final String SEED = "stubs/server/seed.json";
    /** The host InternetChecker probes; requests for it arrive here through the proxy setting. */
    private static final String PROBE_HOST = "www.google.com";

    /** Does the work of one path; returns the reply body (a JsonElement or any object Gson writes). */
    public interface Handler {
        Object handle(Call call) throws IOException;
    }

    /** A refusal: the reply gets this HTTP status and {"statusCode": "<status>", "message": ...}. */
    public static class Refused extends RuntimeException {
        final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A file part of a multipart request. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** One request as a handler sees it. */
    public static class Call {
        public final String method;
        public final String path;
        /** The JSON body, or the text fields of a multipart body (a repeated name gives an array). */
        public final JsonObject body = new JsonObject();
        public final List<Part> files = new ArrayList<>();
        public final Map<String, String> query = new HashMap<>();
        /** The signed-in caller on secured paths; null on open ones. */
        public Store.Session session;
        final Map<String, String> replyHeaders = new LinkedHashMap<>();

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A body field as text, "" when absent or null. */
        public String str(String key) {
            return Store.str(body, key);
        }

        public void replyHeader(String name, String value) {
            replyHeaders.put(name, value);
        }
    }

    private static class Route {
        final boolean secured;
        final Handler handler;

        Route(boolean secured, Handler handler) {
            this.secured = secured;
            this.handler = handler;
        }
    }

    private final HttpServer server;
    private final Store store;
    private final Sms sms = new Sms();
    private final Map<String, Route> routes = new HashMap<>();
    /** Uploaded files kept by keep(), served back under files/<index>/<name>. */
    private final List<Part> kept = new ArrayList<>();
    private final Gson gson = new Gson();

    private Backend(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        SessionApi.register(this);
        AreaApi.register(this);
        TaskApi.register(this);
        SosApi.register(this);
        LookoutApi.register(this);
        DutyApi.register(this);
        CheckApi.register(this);
        BeatApi.register(this);
        BroadcastApi.register(this);
        LocationApi.register(this);
        BeatWatchApi.register(this);
        ReportApi.register(this);
        BadCharacterApi.register(this);
        HouseApi.register(this);
        server.createContext("/", this::serve);
    }

    /** Starts on a loopback port (0 = any free one) with the default seed file. */
    public static Backend start(int port) throws IOException {
        return start(port, Paths.get(SEED));
    }

    public static Backend start(int port, Path seed) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Backend backend = new Backend(server, Store.load(seed));
        server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public Sms sms() {
        return sms;
    }

    /**
     * Points the app at this server: APIClient's and MapsAPIClient's base URLs, and the JVM's HTTP
     * proxy, so that the internet probe reaches it too; loopback stays direct.
     */
    public void serveApp() {
        System.setProperty("ebeat.api.url", url());
        System.setProperty("ebeat.maps.url", url());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
    }

    /** A reply as the app's reply classes read it: {"statusCode": ..., "message": ...}. */
    public static JsonObject reply(String statusCode, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("statusCode", statusCode);
        reply.addProperty("message", message);
        return reply;
    }

    /** The same with a "data" member. */
    public static JsonObject reply(String statusCode, String message, JsonElement data) {
        JsonObject reply = reply(statusCode, message);
        reply.add("data", data);
        return reply;
    }

    /** Keeps an uploaded file and returns the URL this server serves it at. */
    public synchronized String keep(Part part) {
        kept.add(part);
        String name = part.fileName == null || part.fileName.isEmpty() ? "file" : part.fileName;
        return url() + "files/" + (kept.size() - 1) + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** The file kept under a URL that keep() gave, or null. */
    public synchronized Part kept(String url) {
        Matcher m = Pattern.compile("files/(\\d+)/").matcher(url);
        return m.find() && Integer.parseInt(m.group(1)) < kept.size() ? kept.get(Integer.parseInt(m.group(1))) : null;
    }

    /** A path callable without a token, e.g. "api/mobileFo/login". */
    public void open(String path, Handler handler) {
        routes.put(path, new Route(false, handler));
    }

    /** A path that needs a valid "Authorization-Token". */
    public void secured(String path, Handler handler) {
        routes.put(path, new Route(true, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            if (uri.getHost() != null) {
                // An absolute URI: a request sent here as to a proxy
                if (PROBE_HOST.equals(uri.getHost())) {
                    send(exchange, 200, "text/html", "<html><body>OK</body></html>");
                } else {
                    send(exchange, 502, "text/plain", "No route to " + uri.getHost());
                }
                return;
            }
            String path = uri.getPath().replaceFirst("^/+", "");
            if (path.startsWith("files/")) {
                Part file = kept(path);
                if (file == null) {
                    refuse(exchange, 404, "No such file: " + path);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", file.contentType == null ? "application/octet-stream" : file.contentType);
                    exchange.sendResponseHeaders(200, file.data.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(file.data);
                    }
                }
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                refuse(exchange, 404, "No such path: " + path);
                return;
            }
            Call call = new Call(exchange.getRequestMethod(), path);
            readQuery(uri.getRawQuery(), call.query);
            readBody(exchange, call);
            if (route.secured) {
                call.session = store.session(exchange.getRequestHeaders().getFirst("Authorization-Token"));
                if (call.session == null) {
                    refuse(exchange, 401, "Invalid or missing Authorization-Token");
                    return;
                }
            }
            Object reply;
            try {
                reply = route.handler.handle(call);
            } catch (Refused r) {
                refuse(exchange, r.status, r.getMessage());
                return;
            }
            for (Map.Entry<String, String> h : call.replyHeaders.entrySet()) {
                exchange.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            String json = reply instanceof JsonElement ? reply.toString() : gson.toJson(reply);
            send(exchange, 200, "application/json; charset=utf-8", json);
        } catch (Exception e) {
            e.printStackTrace();
            refuse(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void refuse(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("statusCode", String.valueOf(status));
        body.addProperty("message", message);
        send(exchange, status, "application/json; charset=utf-8", body.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readQuery(String raw, Map<String, String> query) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void readBody(HttpExchange exchange, Call call) throws IOException {
        byte[] bytes = readAll(exchange.getRequestBody());
        if (bytes.length == 0) return;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) readMultipart(bytes, m.group(1), call);
        } else {
            JsonElement json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    call.body.add(e.getKey(), e.getValue());
                }
            }
        }
    }

    private static void readMultipart(byte[] body, String boundary, Call call) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + blank.length, next - 2);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                Matcher type = Pattern.compile("(?im)^Content-Type:\\s*(.+)$").matcher(headers);
                call.files.add(new Part(name, fileName, type.find() ? type.group(1).trim() : null, content));
            } else if (name != null) {
                addField(call.body, name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static void addField(JsonObject body, String name, String value) {
        JsonElement old = body.get(name);
        if (old == null) {
            body.addProperty(name, value);
        } else {
            JsonArray values;
            if (old.isJsonArray()) {
                values = old.getAsJsonArray();
            } else {
                values = new JsonArray();
                values.add(old);
                body.add(name, values);
            }
            values.add(value);
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
