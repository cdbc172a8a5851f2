// Replacement for the sticker server, which can't be had here. It serves the files of its data
// folder to GET (contentsLive.json, category.json) and answers the app's POST calls from that
// data: version1 and exit_screen from version1/<app_id>.json and exit_screen/<app_id>_<screen_id>.json,
// token by storing the posted token and answering with it. It listens on this machine only.
// Start: java stubs/server/stickerserver/StickerServer.java <data folder> <http port> [<https port> <PKCS12 keystore> <password>]
package stickerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StickerServer {
    /**
     * Folder whose top-level files answer GET requests; POST calls read from its version1 and
     * exit_screen subfolders instead.
     */
    private final Path data;
    /** The last token posted for each app_id. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /**
     * Holds every server started by startHttp or startHttps so that stop can close them all; they
     * share one handler and one token map.
     */
    private final List<HttpServer> servers = new ArrayList<>();

    public StickerServer(Path data) {
        this.data = data;
    }

    /** Listens for plain HTTP on the given port (0: any free one) and returns the port. */
    public int startHttp(int port) throws IOException {
        return start(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
    }

    /** Listens for HTTPS on the given port with the key in the PKCS12 keystore. */
    public int startHttps(int port, Path keystore, String password) throws Exception {
        // The same password unlocks the keystore and the private key inside it, so both must use
        // it.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return start(server);
    }

    private int start(HttpServer server) {
        // A single context at the root sends every path to handle, which looks only at the last
        // path segment.
        server.createContext("/", this::handle);
        server.start();
        servers.add(server);
        // Reads the bound port back, so a requested port of 0 returns the port the system picked.
        return server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 closes each server without waiting for open exchanges to finish.
        servers.forEach(server -> server.stop(0));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only the part after the last slash names the file or call, so /a/b/version1 and
        // /version1 are handled alike, and a GET only reaches files directly in the data folder.
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = null;
        if ("GET".equals(exchange.getRequestMethod())) {
            body = read(data.resolve(name));
        } else if ("POST".equals(exchange.getRequestMethod())) {
            // The POST body is read as URL-encoded form fields such as app_id=7&screen_id=2.
            Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String appId = params.get("app_id");
            if ("version1".equals(name)) {
                // For example, app_id=7 reads version1/7.json.
                body = read(data.resolve("version1").resolve(appId + ".json"));
            } else if ("exit_screen".equals(name)) {
                // For example, app_id=7 and screen_id=2 read exit_screen/7_2.json.
                body = read(data.resolve("exit_screen").resolve(appId + "_" + params.get("screen_id") + ".json"));
            } else if ("token".equals(name) && appId != null && params.get("token") != null) {
                tokens.put(appId, params.get("token"));
                // The reply is built by hand, so both values pass through quote to keep the JSON
                // string literals well formed.
                body = ("{\"app_id\":\"" + quote(appId) + "\",\"token\":\"" + quote(params.get("token")) + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        int status = 200;
        // Other methods, unknown names and absent files all end here as a 404 with a small JSON
        // error body.
        if (body == null) {
            status = 404;
            body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // The length is known before sending, so the response goes out with a fixed
        // Content-Length.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(Path file) throws IOException {
        // Returns null for a missing file or a directory, which handle turns into a 404.
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            // Pairs without '=' or with an empty key are dropped, and a repeated key keeps its
            // last value: a=1&b&=2&a=3 gives {a=3}.
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String quote(String text) {
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again.
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void main(String[] args) throws Exception {
        StickerServer server = new StickerServer(Paths.get(args[0]));
        System.out.println("HTTP on 127.0.0.1:" + server.startHttp(Integer.parseInt(args[1])));
        // HTTPS starts only when its port, keystore and password are all given.
        if (args.length >= 5) {
            System.out.println("HTTPS on 127.0.0.1:" + server.startHttps(Integer.parseInt(args[2]), Paths.get(args[3]), args[4]));
        }
    }
}
