package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the app talks to (download centre files and versions, language packs,
 * icon packs, colour resources): one HTTP server on 127.0.0.1 serving the files of one folder.
 * <ul>
 * <li>GET /any/path: the file at that path under the folder, with Content-Length; a
 * "Range: bytes=N-" request gets 206 and the rest from byte N. Missing files give 404.</li>
 * <li>GET or POST /version[?resource=R&amp;version=V] (or a JSON body with "resource"/"version"):
 * {"code":0,"data":[{"resource","version","url","size","md5"}]} for every held file
 * "R-V.zip" (or "R.zip", version 1) newer than the version asked.</li>
 * </ul>
 * Other parts add endpoints from their own files with {@link #route(String, Handler)}; the longest
 * matching path prefix wins. {@code main(folder, port, classes...)} loads the named classes first
 * (their static blocks call route).
 */
public final class StubServer {
    /** An endpoint: answer the exchange (the server gives the folder and the answer helpers). */
    public interface Handler {
        void handle(HttpExchange exchange, StubServer server) throws IOException;
    }

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    private static final Pattern VERSIONED = Pattern.compile("(.+)-(\\d+(?:\\.\\d+)?)");

    static {
        route("/version", StubServer::version);
    }

    public final File folder;
    private final HttpServer server;

    public static void route(String pathPrefix, Handler handler) {
        ROUTES.put(pathPrefix, handler);
    }

    /** Starts serving folder on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(File folder, int port) throws IOException {
        return new StubServer(folder, port);
    }

    private StubServer(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                dispatch(exchange);
            } catch (IOException | RuntimeException e) {
                send(exchange, 500, e.toString());
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** http://127.0.0.1:port (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String best = null;
        for (String prefix : ROUTES.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best != null) {
            ROUTES.get(best).handle(exchange, this);
        } else {
            sendFile(exchange, new File(folder, path));
        }
    }

    /** The file with Content-Length, or its rest from a "Range: bytes=N-" with 206; 404 if absent. */
    public void sendFile(HttpExchange exchange, File file) throws IOException {
        File f = file.getCanonicalFile();
        if (!f.getPath().startsWith(folder.getPath() + File.separator) || !f.isFile()) {
            send(exchange, 404, "not found");
            return;
        }
        long length = f.length();
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            if (from >= length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "");
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, length - from);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (body.startsWith("{") || body.startsWith("[")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    public static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** A query parameter, or the same key as a JSON string/number in the body. */
    public static String param(String query, String body, String key) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals(key)) {
                    return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"?([^\",}]*)").matcher(body);
        return m.find() ? m.group(1).trim() : null;
    }

    public static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void version(HttpExchange exchange, StubServer server) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = readBody(exchange);
        String resource = param(query, body, "resource");
        String asked = param(query, body, "version");
        double have = asked == null || asked.isEmpty() ? 0 : Double.parseDouble(asked);
        StringBuilder data = new StringBuilder();
        File[] files = server.folder.listFiles((dir, name) -> name.endsWith(".zip"));
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName().substring(0, f.getName().length() - 4);
            Matcher m = VERSIONED.matcher(name);
            String res = m.matches() ? m.group(1) : name;
            double version = m.matches() ? Double.parseDouble(m.group(2)) : 1;
            if ((resource == null || resource.equals(res)) && version > have) {
                data.append(data.length() == 0 ? "" : ",").append(String.format(
                        "{\"resource\":\"%s\",\"version\":%s,\"url\":\"%s/%s\",\"size\":%d,\"md5\":\"%s\"}",
                        res, version, server.url(), f.getName(), f.length(), md5(f)));
            }
        }
        send(exchange, 200, "{\"code\":0,\"data\":[" + data + "]}");
    }

    /** folder [port [class...]]: serves folder until stopped; the classes add their routes. */
    public static void main(String[] args) throws Exception {
        for (int i = 2; i < args.length; i++) {
            Class.forName(args[i]);
        }
        StubServer server = start(new File(args.length > 0 ? args[0] : "."), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.url());
    }
}
