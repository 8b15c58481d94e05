// Stand-in for the app's REST server, written for this project: a small working HTTP server on
// localhost (JDK HttpServer) whose routes compute every answer from in-memory JSON data loaded
// from stubs/server/data/*.json. Modules add a Routes class to MODULES and a data file.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BackendServer {

    /** Every module's routes; a module's data is its own file in the data folder. */
    private static final List<Routes> MODULES = Arrays.asList(
            new CommonRoutes(),
            new OrderRoutes(),
            new AccountRoutes(),
            new ProductRoutes());

    /** System property naming the data folder; by default stubs/server/data is looked up from the working directory upwards. */
    public static final String DATA_DIR_PROPERTY = "backend.dataDir";

    private static BackendServer running;

    private final String baseUrl;
    private final String basePath;
    private final Path dataDir;
    private final Router router = new Router();
    private final HttpServer http;
    private final List<String> requests = new ArrayList<>();
    private DataStore store;

    private BackendServer(String baseUrl, int port, String basePath, Path dataDir) throws IOException {
        this.baseUrl = baseUrl;
        this.basePath = basePath;
        this.dataDir = dataDir;
        for (Routes module : MODULES) {
            module.register(router);
        }
        this.store = DataStore.load(dataDir, baseUrl);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(null);
        http.start();
    }

    /**
     * Listens on localhost at the port and path of baseUrl (e.g. "http://localhost:18080/") with the
     * data freshly loaded. When a server for the same base URL is running already, its data is
     * reloaded from the files (uploads and changes dropped) and that server is returned; a server
     * for another base URL is stopped first.
     */
    public static synchronized BackendServer start(String baseUrl) {
        String normalized = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        try {
            if (running != null) {
                if (running.baseUrl.equals(normalized)) {
                    running.reload();
                    return running;
                }
                running.stop();
            }
            URI uri = URI.create(normalized);
            if (uri.getPort() < 0) {
                throw new IllegalArgumentException("base URL needs a port: " + baseUrl);
            }
            // Another run on this machine may hold the port for a while: take turns with it.
            for (int attempt = 0; running == null; attempt++) {
                try {
                    running = new BackendServer(normalized, uri.getPort(), uri.getPath(), findDataDir());
                } catch (BindException e) {
                    if (attempt == 600) {
                        throw e;
                    }
                    Thread.sleep(500);
                }
            }
            return running;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in could not start at " + baseUrl + ": " + e.getMessage(), e);
        }
    }

    /** Stops listening; a later start begins afresh. */
    public void stop() {
        synchronized (BackendServer.class) {
            http.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    private void reload() throws IOException {
        DataStore fresh = DataStore.load(dataDir, baseUrl);
        synchronized (this) {
            store = fresh;
            requests.clear();
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** A copy of the record of the collection whose "id" is id (as text); null when none. */
    public synchronized JsonObject find(String collection, String id) {
        JsonObject record = store.find(collection, id);
        return record == null ? null : record.deepCopy();
    }

    /** Copies of the records the collection holds now, in data order. */
    public synchronized List<JsonObject> collection(String name) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject record : store.list(name)) {
            copies.add(record.deepCopy());
        }
        return copies;
    }

    /** A copy of a single value of the data, e.g. "domain"; null when none. */
    public synchronized JsonElement value(String name) {
        JsonElement value = store.value(name);
        return value == null ? null : value.deepCopy();
    }

    /** The names of the files uploaded (POST files) since the data was loaded, oldest first. */
    public synchronized List<String> uploadedFiles() {
        return store.uploadedNames();
    }

    /** The bytes of a stored file, uploaded or preloaded; null when none. */
    public synchronized byte[] file(String name) {
        DataStore.StoredFile file = store.file(name);
        return file == null ? null : file.bytes.clone();
    }

    /** The requests served since the data was loaded, as "METHOD /path?rawQuery", oldest first. */
    public synchronized List<String> requests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                requests.add(method + " " + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
                reply = dispatch(method, uri, body, exchange.getRequestHeaders().getFirst("Content-Type"));
            }
        } catch (HttpError e) {
            reply = Reply.error(e.getStatus(), e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
        exchange.close();
    }

    private Reply dispatch(String method, URI uri, byte[] body, String contentType) {
        String rawPath = uri.getRawPath();
        // Paths under the base URL's path are matched relative to it; others (e.g. "/query" for
        // the express client pointed at the server's root) as they are.
        Router.Match match = null;
        if (rawPath.startsWith(basePath)) {
            match = router.find(method, decodeSegments(rawPath.substring(basePath.length())));
        }
        if (match == null && !basePath.equals("/")) {
            match = router.find(method, decodeSegments(rawPath));
        }
        if (match == null) {
            throw HttpError.notFound("no route for " + method + " " + rawPath);
        }
        Request request = new Request(method, match.params, parseQuery(uri.getRawQuery()), body, contentType, store, baseUrl);
        return match.handler.handle(request);
    }

    private static String[] decodeSegments(String rawPath) {
        String[] segments = Router.split(rawPath);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = decode(segments[i].replace("+", "%2B"));
        }
        return segments;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            query.putIfAbsent(name, value);
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw HttpError.badRequest("bad URL encoding: " + text);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Path findDataDir() throws IOException {
        String configured = System.getProperty(DATA_DIR_PROPERTY);
        if (configured != null) {
            return Paths.get(configured);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/server/data");
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }
        throw new IOException("no stubs/server/data folder above " + Paths.get("").toAbsolutePath()
                + "; set -D" + DATA_DIR_PROPERTY);
    }
}
