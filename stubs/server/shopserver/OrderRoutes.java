package shopserver;

/** Checkout and paying: addresses, confirming and placing orders, wallet payment. */
public final class OrderRoutes {
    private final ShopServer server;
    private final Store store;

    OrderRoutes(ShopServer server) {
        this.server = server;
        this.store = server.store;
    }
}
