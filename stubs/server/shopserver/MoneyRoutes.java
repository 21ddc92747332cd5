package shopserver;

/** Money: wallet, top-up, withdrawals and their accounts, points goods, sign-in, commission, bank cards. */
public final class MoneyRoutes {
    private final ShopServer server;
    private final Store store;

    MoneyRoutes(ShopServer server) {
        this.server = server;
        this.store = server.store;
    }
}
