package shopserver;

/** The app's start: home data, limited-time sale, news, update check. */
public final class ShellRoutes {
    private final ShopServer server;
    private final Store store;

    ShellRoutes(ShopServer server) {
        this.server = server;
        this.store = server.store;
    }
}
