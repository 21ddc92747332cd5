package shopserver;

/** Catalogue and cart: categories, brands, goods, goods detail, cart. */
public final class ShopRoutes {
    private final ShopServer server;
    private final Store store;

    ShopRoutes(ShopServer server) {
        this.server = server;
        this.store = server.store;
    }
}
