package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the services the SDK calls (Qihoo's and its partners' servers), which can't be
 * had here. One server on 127.0.0.1, HTTP on port 80 and HTTPS on port 443 (certificate made by
 * keytool at build time, path in the system property "standin.keystore"), answering each
 * endpoint by the request's host and path from the state that earlier requests left.
 * The host names reach it through stubs/hosts (-Djdk.net.hosts.file).
 */
public class StandInServer {
    private static final Map<String, HttpHandler> endpoints = new HashMap<String, HttpHandler>();
    private static final Set<String> cleartext = ConcurrentHashMap.newKeySet();
    private static boolean started = false;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        GameProxy.register();
        LoginService.register();
        CrashUpload.register();
        RegisterApi.register();
        AccountApi.register();
        SinaWeibo.register();
        ExitPopups.register();
        UserConfigApi.register();
        SysMessages.register();
        QcoinPay.register();
        FloatService.register();
        PayServer.register();
        SocialApi.register();

        HttpHandler root = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
                String path = host + exchange.getRequestURI().getPath();
                if (!(exchange instanceof HttpsExchange)) {
                    cleartext.add(path);
                }
                HttpHandler endpoint = endpoints.get(path + "?method="
                        + decode(exchange.getRequestURI().getRawQuery()).get("method"));
                // else the endpoint of the path, or of its longest leading part (parameters in the path)
                for (String key = path; endpoint == null && key.indexOf('/') > 0; key = key.substring(0, key.lastIndexOf('/'))) {
                    endpoint = endpoints.get(key);
                }
                try {
                    if (endpoint == null) {
                        reply(exchange, 404, "no such endpoint");
                    } else {
                        endpoint.handle(exchange);
                    }
                } catch (RuntimeException e) {
                    reply(exchange, 500, String.valueOf(e));
                }
            }
        };
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", root);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(System.getProperty("standin.keystore")), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        initTlsWithoutConscrypt(tls);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", root);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        started = true;
    }

    /**
     * Robolectric puts Conscrypt first among the JVM's security providers; the JDK's TLS classes
     * fail to set up their curves through it, so they are set up once without it.
     */
    private static void initTlsWithoutConscrypt(SSLContext tls) {
        Provider conscrypt = null;
        for (Provider provider : Security.getProviders()) {
            if (provider.getClass().getName().startsWith("org.conscrypt.")) {
                conscrypt = provider;
                Security.removeProvider(provider.getName());
            }
        }
        tls.createSSLEngine();
        if (conscrypt != null) {
            Security.insertProviderAt(conscrypt, 1);
        }
    }

    /**
     * For a test: whether a request for the host and path came over plain HTTP
     */
    public static boolean cameInClear(String hostAndPath) {
        return cleartext.contains(hostAndPath);
    }

    /**
     * @param hostAndPath e.g. "gameproxy.sdkvendor.example/game_agent/getXMUserInfo"; an API that
     *                    picks its call by the "method" parameter is routed as "host/path?method=name";
     *                    a path's endpoint also answers the longer paths under it
     */
    static void route(String hostAndPath, HttpHandler endpoint) {
        endpoints.put(hostAndPath, endpoint);
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * The query's parameters, and a form body's (which it reads)
     */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        return decode(rawParams(exchange));
    }

    /**
     * The query, and a form body's parameters (which it reads), still encoded
     */
    static String rawParams(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            query = (query == null ? "" : query + "&") + new String(body(exchange), "UTF-8");
        }
        return query;
    }

    static Map<String, String> decode(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /**
     * A PNG picture, or 404 when there is none
     */
    static void replyPicture(HttpExchange exchange, byte[] picture) throws IOException {
        if (picture == null) {
            reply(exchange, 404, "no such picture");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, picture.length);
        OutputStream out = exchange.getResponseBody();
        out.write(picture);
        out.close();
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
