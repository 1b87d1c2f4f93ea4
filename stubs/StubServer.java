/*
 * Stand-in for the two servers the app calls and that can't be reached here: the online image
 * search service (Consts.SEARCH_URL) and the greeting service (Consts.GREETING_URL). JDK only.
 * It searches the picture files of one folder by the words of q, answers greetings, and serves the
 * files themselves for the media and thumbnail addresses of the search results.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public class StubServer {
    public static final String SEARCH_PATH = "/api/search/images";

    /**
     * Starts the stand-in on 127.0.0.1, on a free port, serving the pictures of folder.
     */
    public static HttpServer start(final File folder) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String files = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        final AtomicLong counter = new AtomicLong();

        server.createContext(SEARCH_PATH, exchange -> {
            Map<String, String> query = query(exchange);
            if (query.get("q") == null) {
                reply(exchange, "{\"status\":\"error\",\"data\":{\"message\":\"q is missing\"}}");
                return;
            }
            String[] words = query.get("q").toLowerCase().trim().split("\\s+");
            File[] found = folder.listFiles(file -> {
                for (String word : words) {
                    if (!file.getName().toLowerCase().contains(word)) return false;
                }
                return file.isFile();
            });
            Arrays.sort(found);
            int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
            int count = Integer.parseInt(query.getOrDefault("count", "10"));
            StringBuilder items = new StringBuilder();
            for (int i = offset; i < Math.min(found.length, offset + count); i++) {
                File file = found[i];
                BufferedImage image = ImageIO.read(file);
                if (image == null) continue;
                String name = file.getName().replace("\\", "\\\\").replace("\"", "\\\"");
                String address = files + name.replace(" ", "%20");
                if (items.length() > 0) items.append(',');
                items.append("{\"title\":\"").append(name)
                        .append("\",\"url\":\"").append(address)
                        .append("\",\"media\":\"").append(address)
                        .append("\",\"thumbnail\":\"").append(address)
                        .append("\",\"type\":\"").append(name.substring(name.lastIndexOf('.') + 1))
                        .append("\",\"size\":\"").append(file.length())
                        .append("\",\"width\":\"").append(image.getWidth())
                        .append("\",\"height\":\"").append(image.getHeight()).append("\"}");
            }
            reply(exchange, "{\"status\":\"success\",\"data\":{\"result\":{\"items\":[" + items + "]}}}");
        });

        server.createContext("/greeting", exchange -> {
            String name = query(exchange).getOrDefault("name", "World");
            reply(exchange, "{\"id\":" + counter.incrementAndGet() + ",\"content\":\"Hello, " + name + "!\"}");
        });

        server.createContext("/files/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/" + file.getName().substring(file.getName().lastIndexOf('.') + 1));
            send(exchange, Files.readAllBytes(file.toPath()));
        });

        server.start();
        return server;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return result;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
