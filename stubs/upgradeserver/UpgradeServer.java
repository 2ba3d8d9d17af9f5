// Stand-in for the app's upgrade server, which can't be had here. It answers
// GET /upgrade?pkgName=<package> with the newest release of that package listed in a releases
// JSON file: {"result":{"code":0,"msg":"ok"},"upgradeInfo":{...}}, or a non-zero code when the
// file lists none. Run: see README.md.
package upgradeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UpgradeServer implements HttpHandler {
    private final String releasesFile;

    public UpgradeServer(String releasesFile) {
        this.releasesFile = releasesFile;
    }

    /**
     * Listens on 127.0.0.1 at the given port and returns the running server.
     */
    public static HttpServer start(String releasesFile, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/upgrade", new UpgradeServer(releasesFile));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            body = answer(queryParameter(exchange.getRequestURI().getRawQuery(), "pkgName")).toString().getBytes("UTF-8");
        } catch (Exception e) {
            body = ("{\"result\":{\"code\":2,\"msg\":\"" + e.getClass().getSimpleName() + "\"}}").getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String pkgName) throws Exception {
        JSONArray releases = new JSONObject(new String(Files.readAllBytes(Paths.get(releasesFile)), "UTF-8"))
                .getJSONArray("releases");
        JSONObject newest = null;
        for (int i = 0; i < releases.length(); i++) {
            JSONObject release = releases.getJSONObject(i);
            if (release.optString("pkgName").equals(pkgName)
                    && (newest == null || release.optInt("verCode") > newest.optInt("verCode"))) {
                newest = release;
            }
        }
        JSONObject response = new JSONObject();
        response.put("result", new JSONObject().put("code", newest == null ? 1 : 0)
                .put("msg", newest == null ? "no release" : "ok"));
        if (newest != null) {
            response.put("upgradeInfo", newest);
        }
        return response;
    }

    private static String queryParameter(String query, String name) throws Exception {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    /**
     * Arguments: the releases JSON file, then the port (8765 by default, the app's upgrade_url).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        start(args[0], port);
        System.out.println("upgrade server on http://127.0.0.1:" + port + "/upgrade, releases from " + args[0]);
    }
}
