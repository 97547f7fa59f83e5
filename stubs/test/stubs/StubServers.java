/*
 * The servers the app calls, on 127.0.0.1:443 over HTTPS; the JVM settings jdk.net.hosts.file and
 * javax.net.ssl.trustStore (the one key store also serves the server) point their names here.
 * - www.appmaker.example, a small working replacement of the app maker's backend: it records push
 *   token registrations (the latest per regId and appid) and rewarded-video reports, and answers
 *   "Success" only to a request that carries all its fields.
 * - www.promohost.example, a plain stand-in for the custom ad server: checkforads.php answers the
 *   ad type in adsType, showmobileads.php?d=N serves the ads in data/showmobileads-N.json in turn,
 *   and any other path serves the file of that name in data/ (the ad and push images).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;

public class StubServers {

    static final File DATA = new File("stubs/data");

    /** What checkforads.php answers: 1 custom ads, 2 Google ads, 0 none. */
    public static volatile int adsType = Integer.getInteger("stubs.adsType", 2);
    /** Push token registrations, the latest per regId and appid. */
    public static final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    /** Rewarded-video reports, in the order they came. */
    public static final List<Map<String, String>> rewards = new CopyOnWriteArrayList<>();
    private static final int[] served = new int[4];
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        // Robolectric puts Conscrypt first among the providers, and the JDK's own TLS, first
        // started with it there, stays broken; so the server's TLS starts with Conscrypt out.
        Provider conscrypt = Security.getProvider("Conscrypt");
        int position = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
        if (conscrypt != null)
            Security.removeProvider(conscrypt.getName());
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(keys.getKeyManagers(), null, null);
            ssl.createSSLEngine();
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } finally {
            if (conscrypt != null)
                Security.insertProviderAt(conscrypt, position);
        }
        server.createContext("/", StubServers::handle);
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    /** Back to a new server's state: Google ads, nothing recorded, each ad list from its start. */
    public static void reset() {
        adsType = 2;
        registrations.clear();
        rewards.clear();
        Arrays.fill(served, 0);
    }

    private static void handle(HttpExchange exchange) {
        try (exchange) {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String type = "text/plain";
            byte[] body = null;
            if (host.equals("www.appmaker.example")) {
                if (path.equals("/pushnotificationapi/registerappuser.php") && has(form, "name", "email", "regId", "appid"))
                    registrations.put(form.get("regId") + " " + form.get("appid"), form);
                else if (path.equals("/adcompleted.php") && has(form, "devid", "adId", "adType", "adRewardPoints"))
                    rewards.add(form);
                else
                    form = null;
                body = (form != null ? "Success" : "Missing fields").getBytes();
            } else if (host.equals("www.promohost.example")) {
                type = "application/json";
                if (path.equals("/checkforads.php")) {
                    body = ("{\"data\":[{\"type\":" + adsType + "}]}").getBytes();
                } else if (path.equals("/showmobileads.php")) {
                    int d = Integer.parseInt(query.get("d"));
                    JSONArray ads = new JSONArray(new String(Files.readAllBytes(new File(DATA, "showmobileads-" + d + ".json").toPath())));
                    body = ("{\"data\":[" + ads.get(served[d]++ % ads.length()) + "]}").getBytes();
                } else {
                    File file = new File(DATA, new File(path).getName());
                    type = "image/" + path.substring(path.lastIndexOf('.') + 1);
                    body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                }
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean has(Map<String, String> form, String... fields) {
        for (String field : fields)
            if (form.getOrDefault(field, "").isEmpty())
                return false;
        return true;
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty())
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return fields;
    }
}
