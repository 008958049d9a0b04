/*
 * Stand-in for the maker's update server, on this machine at 127.0.0.1:18080. /check answers the
 * version check: "[VERSION_AVAILABLE]=V[DOWNLOAD_URL]http..." when it holds a version V newer than
 * the request's version parameter (or the request carries none), else "0". /download/NAME serves
 * the build file it holds.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class UpdateServer {
    public static final int PORT = 18080;

    private final HttpServer http;
    private final String version;
    private final File build;

    private UpdateServer(String version, File build) throws IOException {
        this.version = version;
        this.build = build;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/check", this::check);
        http.createContext("/download/", this::download);
        http.start();
    }

    /** Starts the server holding that version (none when null) and its build file. */
    public static UpdateServer start(String version, File build) throws IOException {
        return new UpdateServer(version, build);
    }

    public void stop() {
        http.stop(0);
    }

    private void check(HttpExchange exchange) throws IOException {
        String asked = parameter(exchange.getRequestURI().getRawQuery(), "version");
        String answer = version != null && (asked == null || version.compareTo(asked) > 0)
                ? "[VERSION_AVAILABLE]=" + version + "[DOWNLOAD_URL]http://127.0.0.1:" + PORT + "/download/" + build.getName()
                : "0";
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        boolean held = version != null && exchange.getRequestURI().getPath().equals("/download/" + build.getName());
        send(exchange, held ? 200 : 404, held ? Files.readAllBytes(build.toPath()) : new byte[0]);
    }

    private static String parameter(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
