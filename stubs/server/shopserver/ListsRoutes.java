package shopserver;

/** Lists: my orders and their actions, favourites, coupons, feedback. */
public final class ListsRoutes {
    private final ShopServer server;
    private final Store store;

    ListsRoutes(ShopServer server) {
        this.server = server;
        this.store = server.store;
    }
}
