/*
 * Stand-in for the app's backend, which does not come with the project: a small HTTP server on a
 * free loopback port, started in-process by the tests and the start class. The app reaches it
 * through the "myIP" setting (IP.BASE_URL). Each path answers from the Store (backend-data.json),
 * in the envelope the app's code parses for that path.
 *
 * It reads requests off a plain socket rather than com.sun.net.httpserver, because the app sends
 * some query values as raw UTF-8 bytes, which that server refuses before any handler sees them.
 */
package com.brarinor.fwapp.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** Answers one path. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final ServerSocket socket;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    /** The address (path and query string) of each request served, in order; a body is not in it. */
    public final List<String> addresses = new java.util.concurrent.CopyOnWriteArrayList<String>();
    private final Map<String, Handler> prefixRoutes = new ConcurrentHashMap<String, Handler>();
    private final String baseUrl;

    private BackendServer(Store store) throws IOException {
        this.store = store;
        socket = new ServerSocket();
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
        baseUrl = "http://127.0.0.1:" + socket.getLocalPort();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        HomeApi.register(this);
        HouseApi.register(this);
        InfoApi.register(this);
        ChatApi.register(this);
        RadioApi.register(this);
        ContentApi.register(this);
        LiveApi.register(this);
        UserApi.register(this);
        MessageApi.register(this);
        HouseDetailApi.register(this);
        CommentApi.register(this);
        WalletApi.register(this);
        PointsApi.register(this);
        SearchWebApi.register(this);
        MapApi.register(this);
        SecondHouseApi.register(this);
    }

    /** Starts a server on a free loopback port with a fresh copy of the data file. */
    public static BackendServer start() {
        try {
            final BackendServer server = new BackendServer(Store.load());
            server.pool.execute(server::acceptLoop);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend server did not start", e);
        }
    }

    /** "http://127.0.0.1:<port>", the value for the app's "myIP" setting. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    Store store() {
        return store;
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A handler for every path that starts with the prefix (when no exact path matches). */
    void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    private Handler handlerFor(String path) {
        Handler h = routes.get(path);
        if (h == null) {
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    return e.getValue();
                }
            }
        }
        return h;
    }

    /** URL of a placeholder picture that this server draws (see HomeApi, /img/). */
    String img(String name) {
        return name == null || name.isEmpty() ? "" : baseUrl + "/img/" + name + ".png";
    }

    /** The app's envelope {"result":..,"msg":..,"data":..}; data is never null. */
    static JsonObject envelope(int result, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    static Response ok(JsonElement data) {
        return Response.json(envelope(10000, "成功", data));
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            } catch (java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket conn = s) {
            conn.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(conn.getInputStream());
            OutputStream out = conn.getOutputStream();
            Request request = Request.read(in, out);
            if (request == null) {
                return;
            }
            addresses.add(request.path + "?" + request.query);
            Response response;
            Handler handler = handlerFor(request.path);
            if (handler == null) {
                response = Response.text(404, "Not Found");
            } else {
                try {
                    response = handler.handle(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = Response.text(500, String.valueOf(e));
                }
            }
            response.write(out);
        } catch (IOException ignored) {
        }
    }

    /** One request: method, path, parameters of the query string and of a form body, raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];
        /** The raw query string of the address; "" when there is none. */
        public String query = "";
        /** Files of a multipart body, by field name. */
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        private Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The parameter's value, looked up exactly and then ignoring case; "" when absent. */
        public String param(String name) {
            String v = params.get(name);
            if (v == null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(name)) {
                        return e.getValue();
                    }
                }
                return "";
            }
            return v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        static Request read(InputStream in, OutputStream out) throws IOException {
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return null;
            }
            // METHOD SP target SP HTTP/x.y; a target with raw spaces in it is kept whole.
            int first = line.indexOf(' ');
            int last = line.lastIndexOf(' ');
            if (first < 0) {
                return null;
            }
            String target = (last > first && line.startsWith("HTTP/", last + 1)
                    ? line.substring(first + 1, last) : line.substring(first + 1)).trim();
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            String rawPath = q < 0 ? target : target.substring(0, q);
            Request r = new Request(line.substring(0, first).toUpperCase(Locale.ROOT),
                    decode(rawPath, false).replaceAll("/{2,}", "/"));
            if (q >= 0) {
                r.query = target.substring(q + 1);
                parseForm(r.query, r.params);
            }
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int c = h.indexOf(':');
                if (c > 0) {
                    r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
                r.body = readChunked(in);
            } else if (r.headers.containsKey("content-length")) {
                r.body = readFully(in, Integer.parseInt(r.headers.get("content-length").trim()));
            }
            String type = r.headers.get("content-type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                Map<String, String> form = new LinkedHashMap<String, String>();
                parseForm(new String(r.body, StandardCharsets.ISO_8859_1), form);
                for (Map.Entry<String, String> e : form.entrySet()) {
                    if (!r.params.containsKey(e.getKey())) {
                        r.params.put(e.getKey(), e.getValue());
                    }
                }
            }
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                parseMultipart(r, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
            }
            return r;
        }

        /** Fields of a multipart body go to params, its files to files. */
        private static void parseMultipart(Request r, String boundary) {
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (head < 0 || !m.find() || m.start() > head) {
                    continue;
                }
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, head).contains("filename=")) {
                    r.files.put(m.group(1), bytes);
                } else if (!r.params.containsKey(m.group(1))) {
                    r.params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        /** Splits a=b&c=d; the text holds one char per byte as received. */
        private static void parseForm(String text, Map<String, String> into) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
                if (!into.containsKey(k)) {
                    into.put(k, v);
                }
            }
        }

        /**
         * Percent-decodes to bytes and reads them as UTF-8, so raw UTF-8 bytes and %XX escapes
         * both come out as text; a '%' not followed by two hex digits stays as it is.
         */
        static String decode(String s, boolean plusIsSpace) {
            ByteArrayOutputStream b = new ByteArrayOutputStream(s.length());
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                    b.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                    i += 2;
                } else if (c == '+' && plusIsSpace) {
                    b.write(' ');
                } else {
                    b.write(c & 0xff);
                }
            }
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        }

        private static int hex(char c) {
            return Character.digit(c, 16);
        }

        /** A line up to LF (CR dropped), one char per byte; null at end of stream. */
        private static String readLine(InputStream in) throws IOException {
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0) {
                if (c == '\n') {
                    break;
                }
                if (c != '\r') {
                    sb.append((char) c);
                }
                if (sb.length() > 65536) {
                    throw new IOException("line too long");
                }
            }
            return c < 0 && sb.length() == 0 ? null : sb.toString();
        }

        private static byte[] readFully(InputStream in, int n) throws IOException {
            byte[] b = new byte[n];
            int off = 0;
            while (off < n) {
                int r = in.read(b, off, n - off);
                if (r < 0) {
                    throw new IOException("body cut short");
                }
                off += r;
            }
            return b;
        }

        private static byte[] readChunked(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    throw new IOException("chunk cut short");
                }
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (n == 0) {
                    String t;
                    while ((t = readLine(in)) != null && !t.isEmpty()) {
                        // trailers are ignored
                    }
                    return b.toByteArray();
                }
                b.write(readFully(in, n));
                readLine(in);
            }
        }
    }

    /** Status, content type and body; always sent with Connection: close. */
    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** Compact JSON, UTF-8. */
        public static Response json(JsonElement json) {
            return new Response(200, "application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Response html(String html) {
            return new Response(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        void write(OutputStream out) throws IOException {
            String head = "HTTP/1.1 " + status + " " + (status == 200 ? "OK" : status == 404 ? "Not Found" : "Error") + "\r\n"
                    + "Content-Type: " + contentType + "\r\n"
                    + "Content-Length: " + body.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        }
    }
}
