package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the shop's backend, which is not available: a small in-memory server that does the
 * backend's work for the app's requests. It listens on 127.0.0.1:80 (http) and :443 (https, with the
 * self-signed key in stubs/shop.p12); stubs/hosts points every host name the app uses at this
 * machine. One handler serves every host and script prefix: the route is the path after the
 * prefix (mobile.php, mobile@20160910.php, yttmobile@20160910.php, mobile), matched without regard
 * to case and with or without ".html"; parameters come from the query string and the form or
 * multipart body. The endpoints are split among the routes classes by subject; state lives in
 * {@link Store}.
 */
public final class ShopServer {

    public interface Route {
        Reply handle(Req req) throws Exception;
    }

    /** A route for members only: it gets the user of the request's key. */
    public interface MemberRoute {
        Reply handle(Req req, User u) throws Exception;
    }

    private static ShopServer instance;

    public final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    public final AccountRoutes account;
    public final ShopRoutes shop;
    public final OrderRoutes orders;
    public final MoneyRoutes money;
    public final ListsRoutes lists;
    public final ShellRoutes shell;

    /** The one server of this JVM, started on first use. */
    public static synchronized ShopServer get() {
        if (instance == null) {
            try {
                instance = new ShopServer();
                instance.start();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in shop server did not start", e);
            }
        }
        return instance;
    }

    private ShopServer() throws IOException {
        store = new Store();
        account = new AccountRoutes(this);
        shop = new ShopRoutes(this);
        orders = new OrderRoutes(this);
        money = new MoneyRoutes(this);
        lists = new ListsRoutes(this);
        shell = new ShellRoutes(this);
    }

    /** Registers a route by its path after the script prefix, e.g. "index/userreg". */
    public void route(String path, Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
    }

    /** The route registered for this path, so that a test can put it back after replacing it. */
    public Route route(String path) {
        return routes.get(path.toLowerCase(Locale.ROOT));
    }

    /** Registers a route for members: a request without a member's key gets the usual refusal 请先登录. */
    public void memberRoute(String path, MemberRoute route) {
        route(path, req -> {
            User u = req.user();
            return u == null ? Reply.error("请先登录") : route.handle(req, u);
        });
    }

    private void start() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        char[] pass = "stubpass".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/shop.p12")) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    /** The path after the script prefix, lower case, without ".html" and slashes at either end. */
    static String routeOf(String path) {
        String[] parts = path.split("/");
        int start = 0;
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i].toLowerCase(Locale.ROOT);
            if (p.endsWith(".php") || p.equals("mobile")) {
                start = i + 1;
                break;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < parts.length; i++) {
            if (parts[i].isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(parts[i]);
        }
        String route = sb.toString().toLowerCase(Locale.ROOT);
        return route.endsWith(".html") ? route.substring(0, route.length() - 5) : route;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = Req.parse(ex, this);
            if (!(ex instanceof HttpsExchange) && !(req.p("key") + req.p("phone") + req.p("mobile_code")
                    + req.p("phone_code") + req.p("password_pay")).isEmpty()) {
                store.cleartextSecrets.add(ex.getRequestURI().getPath());
            }
            Route route = routes.get(routeOf(ex.getRequestURI().getPath()));
            if (route != null) {
                synchronized (store) {
                    reply = route.handle(req);
                }
            } else {
                reply = store.file(ex.getRequestURI().getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, "text/plain", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
