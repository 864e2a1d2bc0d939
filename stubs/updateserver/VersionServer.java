// Stand-in for the app's update server, which can't be reached from here: a small HTTP server on
// 127.0.0.1 that answers every request with {"version":"X"}, X being the version it was started
// with. Run it with: java -cp target/classes updateserver.VersionServer 3.1 [port] (port 0 or none:
// any free).
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer {

    private final HttpServer server;

    public VersionServer(String version, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        byte[] body = ("{\"version\":\"" + version + "\"}").getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to give the app in its decisionmaker.update_url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        VersionServer versionServer = new VersionServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(versionServer.url());
    }
}
