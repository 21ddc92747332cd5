package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static shopserver.Store.str;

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

    /** A goods a member keeps in the favourites ("move to favourites" in the cart). */
    public static final class Favourite {
        public int id;
        public String member_id;
        public String goods_id;
        /** Unix seconds when it was added. */
        public String add_time;
    }

    /** The one store that the cart groups its rows under; the cart screen knows only this name. */
    static final String STORE_NAME = "官方店铺";

    public final List<CartRow> cartRows = new ArrayList<>();
    public final List<Favourite> favourites = new ArrayList<>();
    private final ShopServer server;
    private final Store store;

    ShopRoutes(ShopServer server) {
        this.server = server;
        this.store = server.store;
        server.route("index/catlistnew", this::categories);
        server.route("index/catlist", this::brands);
        server.route("index/goodslist", this::goodsList);
        server.route("index/goodsinfo", this::goodsInfo);
        server.route("index/car", this::cart);
        server.route("index/ajaxaddcar", this::addToCart);
        server.route("index/ajaxcarnum", this::cartCount);
        server.route("index/upcar", this::changeQuantity);
        server.route("index/delcargoods", this::deleteRows);
        server.route("index/collectionnew", this::collect);
        server.route("index/favours_car", this::guessYouLike);
    }

    /**
     * Whose cart a request means: the user of its key, else the device of its uuid. A request that
     * carries both a key and the uuid of a device with a guest cart moves that cart into the
     * user's (the app sends the uuid with every cart call, so the guest's goods follow the login).
     */
    private String cartOwner(Req req) {
        User u = req.user();
        if (u == null) return "device:" + req.p("uuid");
        String owner = "user:" + u.member_id;
        if (!req.p("uuid").isEmpty()) {
            String device = "device:" + req.p("uuid");
            for (Iterator<CartRow> it = cartRows.iterator(); it.hasNext(); ) {
                CartRow r = it.next();
                if (!r.owner.equals(device)) continue;
                CartRow mine = rowOf(owner, r.goods_id, r.goods_mark);
                if (mine == null) {
                    r.owner = owner;
                } else {
                    mine.goods_num += r.goods_num;
                    it.remove();
                }
            }
        }
        return owner;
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

    private CartRow rowOf(String owner, String goodsId, String mark) {
        for (CartRow r : cartRows) {
            if (r.owner.equals(owner) && r.goods_id.equals(goodsId) && r.goods_mark.equals(mark)) return r;
        }
        return null;
    }

    /** Top categories, each with its sub-categories (catid, catname, image). */
    private Reply categories(Req req) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            List<Object> sons = new ArrayList<>();
            for (JsonElement ch : c.getAsJsonArray("children")) {
                JsonObject s = ch.getAsJsonObject();
                sons.add(Reply.obj("catid", str(s, "id"), "catname", str(s, "name"), "image", str(s, "image")));
            }
            list.add(Reply.obj("catname", str(c, "name"), "son", sons));
        }
        return Reply.json("code", 200, "datas", Reply.obj("category", list));
    }

    private Reply brands(Req req) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("brands")) {
            JsonObject b = e.getAsJsonObject();
            list.add(Reply.obj("id", str(b, "id"), "name", str(b, "name"), "image", str(b, "logo")));
        }
        return Reply.json("code", 200, "datas", Reply.obj("brand", list));
    }

    /** A goods as the grids show it (guess you like, goods list). */
    private static Map<String, Object> gridItem(JsonObject g) {
        return Reply.obj("goods_id", str(g, "goods_id"), "title", str(g, "title"), "images", str(g, "images"),
                "price", str(g, "price"), "stock", str(g, "stock"), "limit_num", str(g, "limit_num"),
                "goods_mark", str(g, "goods_mark"));
    }

    /** The ordinary goods that the catalogue files under a category (agent packages are not). */
    List<JsonObject> catalogue() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goodsByMark("money")) if (!str(g, "cat_id").equals("0")) list.add(g);
        return list;
    }

    /** Goods of a sub-category (type 1, catid), of a brand (type 2, brand_id) or with a keyword in the title (type 3). */
    private Reply goodsList(Req req) {
        List<Object> list = new ArrayList<>();
        for (JsonObject g : catalogue()) {
            boolean match;
            switch (req.p("type")) {
                case "1": match = str(g, "cat_id").equals(req.p("catid")); break;
                case "2": match = str(g, "brand_id").equals(req.p("brand_id")); break;
                default: match = !req.p("keyword").trim().isEmpty() && str(g, "title").contains(req.p("keyword").trim());
            }
            if (match) list.add(gridItem(g));
        }
        return Reply.json("code", 200, "datas", Reply.obj("list", list));
    }

    private Reply goodsInfo(Req req) {
        JsonObject g = goods(req.p("id"));
        if (g == null) return Reply.error("商品不存在");
        Map<String, Object> info = gridItem(g);
        info.put("id", str(g, "goods_id"));
        info.put("gold_num", str(g, "gold"));
        return Reply.json("code", 200, "datas", Reply.obj("info", info));
    }

    /** The cart under the one store, or "datas": null when it is empty (the screen tests for that text). */
    private Reply cart(Req req) {
        List<Object> son = new ArrayList<>();
        for (CartRow r : cartOf(req)) {
            JsonObject g = goods(r.goods_id);
            son.add(Reply.obj("id", String.valueOf(r.id), "goods_id", r.goods_id, "goods_num", String.valueOf(r.goods_num),
                    "stock", str(g, "stock"), "limit_num", str(g, "limit_num"), "goods_name", str(g, "title"),
                    "goods_mark", r.goods_mark, "gold", str(g, "gold"), "goods_price_mob", str(g, "price"),
                    "goods_img", str(g, "images")));
        }
        if (son.isEmpty()) return Reply.jsonWithNulls(Reply.obj("code", "200", "datas", null));
        return Reply.json("code", "200", "datas", Reply.list(Reply.obj("storname", STORE_NAME, "son", son)));
    }

    /** Why a row may not hold n pieces of the goods, or null when it may. */
    private static String refusal(JsonObject g, int n) {
        if (n > Integer.parseInt(str(g, "stock"))) return "库存不足";
        int limit = Integer.parseInt(str(g, "limit_num"));
        if (limit > 0 && n > limit) return "限购" + limit + "件";
        return null;
    }

    /** Adds one piece (type "money", "limit" or "gold") to the row of that goods, or makes the row; the reply names it. */
    private Reply addToCart(Req req) {
        JsonObject g = goods(req.p("id"));
        if (g == null) return Reply.json("status", "0", "info", "商品不存在");
        String owner = cartOwner(req);
        String mark = req.p("type").isEmpty() ? str(g, "goods_mark") : req.p("type");
        CartRow row = rowOf(owner, req.p("id"), mark);
        String refused = refusal(g, (row == null ? 0 : row.goods_num) + 1);
        if (refused != null) return Reply.json("status", "0", "info", refused);
        if (row == null) {
            row = new CartRow();
            row.id = store.nextId();
            row.owner = owner;
            row.goods_id = req.p("id");
            row.goods_mark = mark;
            cartRows.add(row);
        }
        row.goods_num++;
        return Reply.json("status", "200", "info", "加入购物车成功", "id", String.valueOf(row.id));
    }

    /** The number of pieces in the cart, for the badge. */
    private Reply cartCount(Req req) {
        int n = 0;
        for (CartRow r : cartOf(req)) n += r.goods_num;
        return Reply.json("status", "200", "goods_num", n);
    }

    /** code "add"/"sub": one more or less when num is empty, else num is the new quantity; never below 1. */
    private Reply changeQuantity(Req req) {
        CartRow row = null;
        for (CartRow r : cartOf(req)) if (String.valueOf(r.id).equals(req.p("id"))) row = r;
        if (row == null) return Reply.json("status", "0", "info", "购物车中没有该商品");
        int n = !req.p("num").isEmpty() ? Integer.parseInt(req.p("num"))
                : row.goods_num + (req.p("code").equals("sub") ? -1 : 1);
        n = Math.max(1, n);
        String refused = n > row.goods_num ? refusal(goods(row.goods_id), n) : null;
        if (refused != null) return Reply.json("status", "0", "info", refused);
        row.goods_num = n;
        return Reply.json("status", "200", "info", "修改成功");
    }

    /** Row ids as the app lists them: "[3, 5]". */
    static List<String> idList(String text) {
        List<String> ids = new ArrayList<>();
        for (String s : text.replace("[", "").replace("]", "").split(",")) {
            if (!s.trim().isEmpty()) ids.add(s.trim());
        }
        return ids;
    }

    private Reply deleteRows(Req req) {
        List<String> ids = idList(req.p("id"));
        List<CartRow> mine = cartOf(req);
        int removed = 0;
        for (CartRow r : mine) {
            if (ids.contains(String.valueOf(r.id))) {
                cartRows.remove(r);
                removed++;
            }
        }
        if (removed == 0) return Reply.json("status", "0", "info", "购物车中没有该商品");
        return Reply.json("status", "200", "info", "删除成功");
    }

    /** Adds goods (id "[goods_id]") to the member's favourites, with the time. */
    private Reply collect(Req req) {
        User u = req.user();
        if (u == null) return Reply.json("code", "100", "info", "请先登录");
        int added = 0;
        for (String goodsId : idList(req.p("id"))) {
            if (goods(goodsId) == null) continue;
            boolean kept = false;
            for (Favourite f : favourites) kept |= f.member_id.equals(u.member_id) && f.goods_id.equals(goodsId);
            if (kept) continue;
            Favourite f = new Favourite();
            f.id = store.nextId();
            f.member_id = u.member_id;
            f.goods_id = goodsId;
            f.add_time = Store.now();
            favourites.add(f);
            added++;
        }
        if (added == 0) return Reply.json("code", "100", "info", "该商品已在收藏夹中");
        return Reply.json("code", "200", "info", "收藏成功");
    }

    /** "Guess you like" under the cart: the catalogue's ordinary goods, best sellers first. */
    private Reply guessYouLike(Req req) {
        List<JsonObject> goods = catalogue();
        goods.sort(Comparator.comparingInt((JsonObject g) -> Integer.parseInt(str(g, "sales"))).reversed());
        List<Object> list = new ArrayList<>();
        for (JsonObject g : goods) list.add(gridItem(g));
        return Reply.json("code", 200, "datas", Reply.obj("list", list));
    }
}
