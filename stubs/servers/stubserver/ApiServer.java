// Stand-in for the app's API server, which cannot be had here: a small working HTTP server on this
// machine. It answers the version check and the TV QR-code request in the response shape the app
// parses ({"code":10000,"msg":...,"data":{...}}), serves the files of a folder (the update APK, files
// to download) and answers any other GET with a small HTML page named after its path (the privacy page).
// Run: java stubs/servers/stubserver/ApiServer.java [--port 8080] [--version v1.0.2.3] [--notes text]
//        [--forced] [--apk path/to/app.apk] [--files folder]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    public String version = "v1.0.2.2";
    public String notes = "";
    public boolean forced;
    public File apk;
    public File files;
    /** The last request body of each API path, for whoever drives the server. */
    public volatile String lastQrRequest;
    private HttpServer server;

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("[api] " + exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
        int port = server.getAddress().getPort();
        if (path.equals("/source/applet/version/upgrade/check")) {
            String url = apk == null ? "" : "http://127.0.0.1:" + port + "/download/" + apk.getName();
            reply(exchange, 200, "application/json", ok("{\"ver\":" + quote(version) + ",\"verInfo\":" + quote(notes)
                    + ",\"url\":" + quote(url) + ",\"upgradeType\":" + (forced ? 1 : 0) + "}"));
        } else if (path.equals("/source/common/tv/qrcode")) {
            lastQrRequest = body;
            reply(exchange, 200, "application/json", ok("{\"qrcode\":" + quote("tvlink?" + body) + "}"));
        } else if (path.startsWith("/download/")) {
            String name = URLDecoder.decode(path.substring("/download/".length()), StandardCharsets.UTF_8);
            File file = apk != null && apk.getName().equals(name) ? apk : files == null ? null : new File(files, name);
            if (file == null || !file.isFile() || name.contains("..")) {
                reply(exchange, 404, "text/plain", "not found");
            } else {
                byte[] bytes = Files.readAllBytes(file.toPath());
                // a byte range ("bytes=from-[to]") is answered 206 with its Content-Range, as file servers do
                Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
                if (range.matches() && Integer.parseInt(range.group(1)) < bytes.length) {
                    int from = Integer.parseInt(range.group(1));
                    int to = range.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(range.group(2)), bytes.length - 1);
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                    reply(exchange, 206, "application/octet-stream", Arrays.copyOfRange(bytes, from, to + 1));
                } else {
                    reply(exchange, 200, "application/octet-stream", bytes);
                }
            }
        } else {
            String title = path.replaceAll("[^A-Za-z0-9]+", " ").trim();
            reply(exchange, 200, "text/html", "<html><head><title>" + title + "</title></head><body><h1>"
                    + title + "</h1></body></html>");
        }
    }

    private static String ok(String data) {
        return "{\"code\":10000,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        reply(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = new ApiServer();
        int port = 8080;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--version": api.version = args[++i]; break;
                case "--notes": api.notes = args[++i]; break;
                case "--forced": api.forced = true; break;
                case "--apk": api.apk = new File(args[++i]); break;
                case "--files": api.files = new File(args[++i]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        System.out.println("[api] listening on 127.0.0.1:" + api.start(port));
    }
}
