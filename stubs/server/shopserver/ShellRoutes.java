package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The app's start: home data, limited-time sale, news, update check. */
public final class ShellRoutes {
    /** One article of the news tab; catid 1 is 资讯中心, catid 2 美食秘籍. */
    public static final class Article {
        public String id;
        public String catid;
        public String title;
        public String images;
        /** How often the article was opened. */
        public int quantity;
        public String add_time;
        public String content;
    }

    /** One time slot of the limited-time sale (unix seconds). Limit goods name their slot. */
    public static final class LimitSlot {
        public long start;
        public long end;
    }

    /** The newest release of the app, as the update check offers it. */
    public static final class Release {
        public int version_code;
        public String version_name;
        public String content;
        public String url;
    }

    /**
     * The state texts of a sale slot. They must equal the app's strings buy_limit_time_expired,
     * buy_limit_from_end_to_snap_up_only and buy_limit_distance_open_working character for
     * character: the app compares them to choose each goods' button.
     */
    private static final String TIPS_ENDED = "抢购已结束";
    private static final String TIPS_ON = "距结束仅剩";
    private static final String TIPS_COMING = "距开抢还有";

    static final int HOME_STRIP_SIZE = 6;

    public final List<Article> articles = new ArrayList<>();
    /**
     * The sale day, laid out around the moment the server starts: slot 0 has ended, slot 1 is
     * on, slot 2 is still to come.
     */
    private final List<LimitSlot> limitSlots = new ArrayList<>();
    /** The seed's "release". */
    public final Release latest;

    private final ShopServer server;
    private final Store store;

    ShellRoutes(ShopServer server) {
        this.server = server;
        this.store = server.store;
        Gson gson = new Gson();
        for (JsonElement e : store.seed.getAsJsonArray("articles")) articles.add(gson.fromJson(e, Article.class));
        latest = gson.fromJson(store.seed.get("release"), Release.class);
        long now = Long.parseLong(Store.now());
        long hour = 3600;
        addSlot(now - 4 * hour, now - 2 * hour);
        addSlot(now - hour, now + 3 * hour);
        addSlot(now + 4 * hour, now + 6 * hour);

        server.route("index/home", this::home);
        server.route("interface/limitgoodslist", this::limitGoodsList);
        server.route("index/newslist", this::newsList);
        server.route("index/newsinfo", this::newsInfo);
        server.route("index/version", this::version);
    }

    private void addSlot(long start, long end) {
        LimitSlot s = new LimitSlot();
        s.start = start;
        s.end = end;
        limitSlots.add(s);
    }

    /**
     * The home page: one banner per brand (its best-selling ordinary goods, linking to that goods'
     * page), the best sellers (火爆) and the newest goods (新品).
     */
    private Reply home(Req req) {
        // Agent packages (filed under no category) are bought from the Mine tab, not shown as goods.
        List<JsonObject> goods = server.shop.catalogue();
        List<JsonObject> hot = new ArrayList<>(goods);
        hot.sort(Comparator.comparingInt((JsonObject g) -> g.get("sales").getAsInt()).reversed());
        List<JsonObject> fresh = new ArrayList<>(goods);
        fresh.sort(Comparator.comparingInt((JsonObject g) -> g.get("goods_id").getAsInt()).reversed());

        List<Object> banners = new ArrayList<>();
        for (JsonElement b : store.seed.getAsJsonArray("brands")) {
            String brand = b.getAsJsonObject().get("id").getAsString();
            for (JsonObject g : hot) {
                if (g.get("brand_id").getAsString().equals(brand)) {
                    banners.add(Reply.obj("images", g.get("images").getAsString(),
                            "link", "http://shop.example/mobile@20160910.php/Index/goodsInfo/id/" + g.get("goods_id").getAsString() + ".html"));
                    break;
                }
            }
        }
        return Reply.json("datas", Reply.obj(
                "banner", banners,
                "huobao", Reply.obj("huobaolist", strip(hot)),
                "xinpin", Reply.obj("xinpinlist", strip(fresh))));
    }

    private static List<Object> strip(List<JsonObject> goods) {
        List<Object> list = new ArrayList<>();
        for (JsonObject g : goods.subList(0, Math.min(HOME_STRIP_SIZE, goods.size()))) {
            list.add(Reply.obj("goods_id", g.get("goods_id").getAsString(), "images", g.get("images").getAsString(),
                    "price", g.get("price").getAsDouble(), "title", g.get("title").getAsString()));
        }
        return list;
    }

    /**
     * One page of every sale slot (the app picks its tab's group by index, so every group is
     * always there): the slot's state and its goods, with their stock left as limit_num.
     */
    private Reply limitGoodsList(Req req) {
        long now = Long.parseLong(Store.now());
        List<JsonObject> goods = server.shop.goodsByMark("limit");
        List<Object> datas = new ArrayList<>();
        for (int i = 0; i < limitSlots.size(); i++) {
            LimitSlot slot = limitSlots.get(i);
            List<JsonObject> inSlot = new ArrayList<>();
            for (JsonObject g : goods) if (g.get("slot").getAsInt() == i) inSlot.add(g);
            List<Object> items = new ArrayList<>();
            for (JsonObject g : req.page(inSlot)) {
                items.add(Reply.obj("goods_id", g.get("goods_id").getAsString(),
                        "goodsname", g.get("title").getAsString(),
                        "limit_image", g.get("images").getAsString(),
                        "money", g.get("price").getAsString(),
                        "price", g.get("market_price").getAsString(),
                        "limit_num", g.get("stock").getAsString(),
                        "end_time", String.valueOf(slot.end)));
            }
            String tips = now >= slot.end ? TIPS_ENDED : now >= slot.start ? TIPS_ON : TIPS_COMING;
            datas.add(Reply.obj("tips", tips, "item", items));
        }
        return Reply.json("datas", datas);
    }

    /** A page of one category's articles, newest first; "none" past the last. */
    private Reply newsList(Req req) {
        List<Article> inCat = new ArrayList<>();
        for (Article a : articles) if (a.catid.equals(req.p("catid"))) inCat.add(a);
        inCat.sort(Comparator.comparingLong((Article a) -> Long.parseLong(a.add_time)).reversed());
        List<Article> shown = req.page(inCat);
        if (shown.isEmpty()) return Reply.json("datas", "none");
        List<Object> list = new ArrayList<>();
        for (Article a : shown) {
            list.add(Reply.obj("id", a.id, "catid", a.catid, "title", a.title, "images", a.images,
                    "quantity", String.valueOf(a.quantity), "add_time", a.add_time));
        }
        return Reply.json("datas", Reply.obj("list", list));
    }

    /** One article with its text; opening it counts one more reading. */
    private Reply newsInfo(Req req) {
        for (Article a : articles) {
            if (a.id.equals(req.p("id"))) {
                a.quantity++;
                return Reply.json("code", 200, "datas", Reply.obj("id", a.id, "catid", a.catid, "title", a.title,
                        "images", a.images, "quantity", String.valueOf(a.quantity), "add_time", a.add_time,
                        "content", a.content));
            }
        }
        return Reply.error("文章不存在");
    }

    /** The newest release of the app. */
    private Reply version(Req req) {
        return Reply.json("code", 200, "datas", Reply.obj("version_code", latest.version_code,
                "version_name", latest.version_name, "content", latest.content, "url", latest.url));
    }
}
