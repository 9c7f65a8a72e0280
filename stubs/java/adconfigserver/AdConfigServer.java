/*
 * Stand-in for the ad-config server, the app maker's own backend, which can't be had: answers
 * GET /api/v1/ad/package/{packageName} with the JSON kept for that package, 404 for others.
 * Run alone: java adconfigserver.AdConfigServer PORT CONFIG_FILE (a JSON object: package -> config).
 */
package adconfigserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdConfigServer {
    private static final String PREFIX = "/api/v1/ad/package/";
    private final Map<String, String> configs;
    private final HttpServer server;

    /** Serves configs (package name -> JSON) on 127.0.0.1:port until stop(). */
    public AdConfigServer(int port, Map<String, String> configs) throws IOException {
        this.configs = configs;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this::answer);
        server.start();
    }

    /** Reads a JSON object that maps each package name to its config. */
    public static Map<String, String> readConfigs(File file) throws IOException {
        Map<String, String> configs = new HashMap<>();
        Iterator<Map.Entry<String, JsonNode>> entries = new ObjectMapper().readTree(file).fields();
        while (entries.hasNext()) {
            Map.Entry<String, JsonNode> entry = entries.next();
            configs.put(entry.getKey(), entry.getValue().toString());
        }
        return configs;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String packageName = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String config = configs.get(packageName);
        int status = 200;
        if (config == null) {
            status = 404;
            config = "{\"error\":\"no ad config for " + packageName.replace("\"", "") + "\"}";
        }
        byte[] body = config.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new AdConfigServer(Integer.parseInt(args[0]), readConfigs(new File(args[1])));
        System.out.println("Ad-config stand-in on http://127.0.0.1:" + args[0] + "/api/v1");
    }
}
