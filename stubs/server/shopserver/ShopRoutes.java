package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Catalogue and cart: categories, brands, goods, goods detail, cart. */
public final class ShopRoutes {
    /** One cart line: a goods record in some number, kept for a user or, for a guest, a device. */
    public static final class CartRow {
        public int id;
        /** "user:" and the member id, or "device:" and the device uuid of a guest. */
        public String owner;
        public String goods_id;
        /** The kind of goods the row was added as: "money", "limit" or "gold". */
        public String goods_mark;
        public int goods_num;
    }

    public final List<CartRow> cartRows = new ArrayList<>();
    private final ShopServer server;
    private final Store store;

    ShopRoutes(ShopServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** Whose cart a request means: the user of its key, else the device of its uuid. */
    public String cartOwner(Req req) {
        User u = req.user();
        return u != null ? "user:" + u.member_id : "device:" + req.p("uuid");
    }

    /** The rows of the cart that a request means, oldest first. */
    public List<CartRow> cartOf(Req req) {
        String owner = cartOwner(req);
        List<CartRow> rows = new ArrayList<>();
        for (CartRow r : cartRows) if (r.owner.equals(owner)) rows.add(r);
        return rows;
    }

    /**
     * A goods record of the seed catalogue by goods_id, or null. Every kind of goods is there,
     * told apart by goods_mark: "money" (ordinary), "limit" (limited-time sale, with its time
     * slot), "gold" (bought with points, "gold" each).
     */
    public JsonObject goods(String goodsId) {
        for (JsonElement e : store.seed.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(goodsId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The goods of one kind ("money", "limit" or "gold"), in seed order. */
    public List<JsonObject> goodsByMark(String mark) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("goods_mark").getAsString().equals(mark)) list.add(e.getAsJsonObject());
        }
        return list;
    }
}
