// Stand-in for the store's server: serves on 127.0.0.1 the apps of stubs/apps.txt ("name;category;icon"
// a line), the branding and the images in stubs/.
package store;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreStub {

    public static final String NAME = "Tienda Local";

    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    public final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

    public StoreStub() throws IOException {
        server.createContext("/", ex -> {
            try {
                String p = ex.getRequestURI().getPath();
                byte[] b = p.equals("/api/apps") ? apps(ex.getRequestURI().getRawQuery()).getBytes(UTF_8)
                    : p.equals("/api/branding") ? new JSONObject().put("store_name", NAME).put("logo_url", base + "logo.png").toString().getBytes(UTF_8)
                    : Files.readAllBytes(Path.of("stubs", p));
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception e) { ex.sendResponseHeaders(404, -1); }
            ex.close();
        });
        server.start();
    }

    public void stop() { server.stop(0); }

    // 20 a page: the apps of the category (empty: all) whose name holds the search, in any case.
    private String apps(String query) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String kv : query.split("&")) {
            String[] f = kv.split("=", 2);
            q.put(f[0], URLDecoder.decode(f[1], UTF_8));
        }
        String cat = q.get("category"), search = q.get("search").toLowerCase();
        int page = Integer.parseInt(q.get("page")), n = 0;
        JSONArray out = new JSONArray();
        for (String l : Files.readAllLines(Path.of("stubs/apps.txt"))) {
            String[] f = l.split(";", -1);
            if ((cat.isEmpty() || f[1].equals(cat)) && f[0].toLowerCase().contains(search) && n++ / 20 == page - 1)
                out.put(new JSONObject().put("name", f[0]).put("category", f[1]).put("icon_url", f[2].isEmpty() ? "" : base + f[2]));
        }
        return new JSONObject().put("apps", out).toString();
    }
}
