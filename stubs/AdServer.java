/*
 * Stand-in for the ad server, which is not rebuilt here. Run from the project folder:
 *   java stubs/AdServer.java [--app-open]
 * It listens on localhost:8080 (URLHelper's default) and serves stubs/data: the waterfall for
 * /waterfall/<adType>/<bundleId> from waterfall/<adType>/<bundleId>.json, and any other path from
 * the file of that name (the videos and images under files/); anything else answers 404. It prints
 * the request headers of each waterfall request, and answers those with X-AppOpen-Enabled: true
 * only when started with --app-open.
 */

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {
    public static void main(String[] args) throws Exception {
        boolean appOpen = args.length > 0 && args[0].equals("--app-open");
        Path data = Paths.get("stubs", "data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean waterfall = path.startsWith("/waterfall/");
            Path file = data.resolve(path.substring(1) + (waterfall ? ".json" : "")).normalize();
            System.out.println(exchange.getRequestMethod() + " " + path);
            if (waterfall) {
                exchange.getRequestHeaders().forEach((name, values) -> System.out.println("  " + name + ": " + String.join(", ", values)));
                if (appOpen) {
                    exchange.getResponseHeaders().set("X-AppOpen-Enabled", "true");
                }
            }
            if (file.startsWith(data) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Stand-in ad server on http://localhost:8080, X-AppOpen-Enabled " + (appOpen ? "sent" : "not sent"));
    }
}
