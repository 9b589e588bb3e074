// Stand-in for the app's backend: a small in-memory REST server (base URL http://127.0.0.1:PORT/api/v1/)
// with the hosted search endpoint beside it, seeded from stubs/server/seed.json. For local runs and tests only.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStub {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static BackendStub running;

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Routes routes;

    private BackendStub(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        this.routes = new Routes(store);
        this.pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts the stand-in on 127.0.0.1:port, or returns the instance already running in this JVM. */
    public static synchronized BackendStub start(int port) throws IOException {
        if (running != null) return running;
        Store store = Store.seeded("http://127.0.0.1:" + port);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendStub stub = new BackendStub(server, store);
        server.createContext("/", stub::handle);
        server.setExecutor(stub.pool);
        server.start();
        running = stub;
        return stub;
    }

    public void stop() {
        synchronized (BackendStub.class) {
            if (running == this) running = null;
        }
        server.stop(0);
        pool.shutdownNow();
    }

    /** Port from args[0] (default 8089); blocks until the process is killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/api/v1/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        Req req = null;
        Resp resp;
        try {
            req = new Req(ex);
            synchronized (store) {
                resp = routes.dispatch(req);
            }
        } catch (Err e) {
            resp = new Resp(e.status, e.body);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            resp = new Resp(400, Store.message("The request body is malformed."));
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = new Resp(500, Store.message("Server Error"));
        }
        if (req != null && req.user != null) resp.headers.put("X-Email-Verified", req.user.confirmed ? "1" : "0");
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", resp.contentType);
        resp.headers.forEach(h::set);
        byte[] body = resp.bytes != null ? resp.bytes : GSON.toJson(resp.json).getBytes(StandardCharsets.UTF_8);
        boolean empty = resp.status == 204 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(resp.status, empty ? -1 : body.length);
        if (!empty) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        ex.close();
    }

    /** An HTTP error answered with a JSON body that always carries "message". */
    static final class Err extends RuntimeException {
        final int status;
        final JsonObject body;

        Err(int status, JsonObject body) {
            super(body.get("message").getAsString(), null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static Err err(int status, String message) {
        return new Err(status, Store.message(message));
    }

    /** 422 with {"message", "errors": {field: [message]}}. */
    static Err invalid(String field, String message) {
        JsonObject body = Store.message("The given data was invalid.");
        JsonObject errors = new JsonObject();
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        list.add(message);
        errors.add(field, list);
        body.add("errors", errors);
        return new Err(422, body);
    }

    static final class Req {
        final String method, path;
        final Map<String, String> query = new HashMap<>();
        final Headers headers;
        final byte[] raw;
        Map<String, String> params = new HashMap<>();
        Store.User user;
        private JsonElement json;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            raw = ex.getRequestBody().readAllBytes();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                query.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        JsonElement json() {
            if (json == null) {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                json = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            }
            return json;
        }

        JsonObject obj() {
            JsonElement j = json();
            if (j.isJsonNull()) return new JsonObject();
            if (!j.isJsonObject()) throw err(400, "A JSON object is expected as body.");
            return j.getAsJsonObject();
        }

        com.google.gson.JsonArray arr() {
            JsonElement j = json();
            if (!j.isJsonArray()) throw invalid("body", "A JSON array is expected as body.");
            return j.getAsJsonArray();
        }

        /** Numeric path parameter; anything else is a missing resource. */
        int id(String name) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                throw err(404, "No query results.");
            }
        }

        String q(String name) {
            return query.get(name);
        }

        int qi(String name, int def) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) return def;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw invalid(name, "The " + name + " must be an integer.");
            }
        }
    }

    static final class Resp {
        final int status;
        final JsonElement json;
        byte[] bytes;
        String contentType = "application/json";
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, JsonElement json) {
            this.status = status;
            this.json = json;
        }

        static Resp bytes(byte[] bytes, String contentType) {
            Resp r = new Resp(200, null);
            r.bytes = bytes;
            r.contentType = contentType;
            return r;
        }
    }
}
