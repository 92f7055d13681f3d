package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the push server that MainActivity.saveDeviceToken registers with (it cannot be had
 * here). It serves /push/pushtokenv2 on 127.0.0.1, keeps each registration under its device token
 * and answers the JSON that the app reads: StatusCode 200 when a device token came, 400 otherwise.
 */
public class PushServer {

    private final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    private HttpServer server;

    /**
     * Starts on the given port (0 picks a free one) and returns the port it listens on.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/push/pushtokenv2", this::register);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The registrations kept so far, by device token.
     */
    public Map<String, Map<String, String>> registrations() {
        return registrations;
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String token = params.get("deviceToken");
        String reply;
        if (token == null || token.isEmpty()) {
            reply = "{\"StatusCode\":400,\"msg\":\"no device token\"}";
        } else {
            registrations.put(token, params);
            reply = "{\"StatusCode\":200,\"msg\":\"registered\"}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
