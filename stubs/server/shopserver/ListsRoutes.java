package shopserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Lists: my orders and their actions, favourites, coupons, feedback. */
public final class ListsRoutes {
    /** One feedback message of a member. */
    public static final class Feedback {
        public String member_id;
        /** The kind, "1" to "5": 留言, 咨询, 投诉, 售后, 求购. */
        public String type;
        public String title;
        public String text;
        public String time;
    }

    /** How a shipped order travels: courier code (as the tracking page takes it) and tracking number. */
    public static final class Shipment {
        public String invoice_name;
        public String invoice_no;
    }

    public final List<Feedback> feedback = new ArrayList<>();
    /** Shipping records by order id, stored when an order is shipped. */
    public final Map<String, Shipment> shipments = new HashMap<>();
    /** When the member asked for each order awaiting shipment to be shipped, by order id. */
    public final Map<String, String> reminders = new HashMap<>();
    private final ShopServer server;

    ListsRoutes(ShopServer server) {
        this.server = server;
        server.route("index/orderlistnew", this::orderList);
        server.memberRoute("index/orderinfo", this::orderInfo);
        server.memberRoute("index/ordercancel", this::cancelOrder);
        server.route("index/tiporder", this::remindToShip);
        server.memberRoute("index/getinvoiceinfo", this::shipmentOf);
        server.memberRoute("index/confirm", this::confirmReceipt);
        server.memberRoute("index/collection_index", this::favourites);
        server.route("index/collection", this::removeFavourite);
        server.memberRoute("coupon/index", this::coupons);
        server.memberRoute("index/msgbox", this::msgbox);
    }

    // ---- orders ----

    /**
     * The shop's side of shipping, which no screen of the app does: a paid order goes out with a
     * courier and a tracking number, and waits for the member to confirm receipt.
     */
    public void ship(OrderRoutes.Order order, String courier, String trackingNo) {
        if (!order.order_status.equals(OrderRoutes.WAIT_FOR_SHIPMENT)) {
            throw new IllegalStateException("order " + order.order_id + " is " + order.order_status);
        }
        Shipment s = new Shipment();
        s.invoice_name = courier;
        s.invoice_no = trackingNo;
        shipments.put(order.order_id, s);
        order.order_status = OrderRoutes.WAIT_FOR_SURE;
    }

    /** The member's orders, newest first, of one state when type is given, a page at a time. */
    private Reply orderList(Req req) {
        User u = req.user();
        if (u == null) return Reply.json("code", 100, "error", "请先登录", "datas", Reply.obj());
        String type = req.p("type");
        List<OrderRoutes.Order> matching = new ArrayList<>();
        for (OrderRoutes.Order o : server.orders.ordersOf(u)) {
            if (type.isEmpty() || o.order_status.equals(type)) matching.add(o);
        }
        List<OrderRoutes.Order> rows = req.page(matching);
        if (rows.isEmpty()) return Reply.json("code", 200, "datas", Reply.obj());
        return Reply.json("code", 200, "datas", Reply.obj("list", rows));
    }

    /** One of the member's orders, for the order detail screen. */
    private Reply orderInfo(Req req, User u) {
        OrderRoutes.Order o = server.orders.order(u, req.p("id"));
        if (o == null) return Reply.error("订单不存在");
        return Reply.json("code", 200, "datas", o);
    }

    /**
     * Cancels an order awaiting payment and gives back what it held: the coupon, the small change,
     * the points and the stock of limited-sale goods.
     */
    private Reply cancelOrder(Req req, User u) {
        OrderRoutes.Order o = server.orders.order(u, req.p("id"));
        if (o == null) return Reply.error("订单不存在");
        if (!o.order_status.equals(OrderRoutes.WAIT_FOR_PAY)) return Reply.error("订单" + o.order_status + "，不能取消");
        o.order_status = OrderRoutes.CANCELLED;
        for (OrderRoutes.Coupon c : server.orders.couponsOf(u)) {
            if (c.id.equals(o.coupon_id)) c.is_use = "0";
        }
        u.count_money = Store.money(new BigDecimal(u.count_money).add(new BigDecimal(o.balance)));
        u.integral = String.valueOf(Integer.parseInt(u.integral) + Integer.parseInt(o.total_gold));
        for (OrderRoutes.OrderGoods line : o.list_goods) {
            if (!"limit".equals(line.goods_mark)) continue;
            JsonObject g = server.shop.goods(line.goods_id);
            g.addProperty("stock", String.valueOf(g.get("stock").getAsInt() + Integer.parseInt(line.goods_number)));
        }
        return Reply.ok("订单已取消");
    }

    /** Records the member's "please ship" for a paid order; a second one is answered with code 0. */
    private Reply remindToShip(Req req) {
        User u = req.user();
        if (u == null) return Reply.json("code", "100", "info", "请先登录");
        OrderRoutes.Order o = server.orders.order(u, req.p("id"));
        if (o == null || !o.order_status.equals(OrderRoutes.WAIT_FOR_SHIPMENT)) {
            return Reply.json("code", "100", "info", "订单不是待发货状态");
        }
        if (reminders.containsKey(o.order_id)) return Reply.json("code", "0", "info", "已经提醒过了，请耐心等待");
        reminders.put(o.order_id, Store.now());
        return Reply.json("code", "200", "info", "已提醒卖家尽快发货");
    }

    /** The courier and tracking number stored when the order was shipped. */
    private Reply shipmentOf(Req req, User u) {
        OrderRoutes.Order o = server.orders.order(u, req.p("order_id"));
        Shipment s = o == null ? null : shipments.get(o.order_id);
        if (s == null) return Reply.error("暂无物流信息");
        return Reply.json("code", 200, "datas", Reply.obj("invoice_name", s.invoice_name, "invoice_no", s.invoice_no));
    }

    /** The member has the parcel: a shipped order is completed. */
    private Reply confirmReceipt(Req req, User u) {
        OrderRoutes.Order o = server.orders.order(u, req.p("id"));
        if (o == null) return Reply.error("订单不存在");
        if (!o.order_status.equals(OrderRoutes.WAIT_FOR_SURE)) return Reply.error("订单" + o.order_status);
        o.order_status = OrderRoutes.COMPLETED;
        return Reply.ok("确认收货成功");
    }

    // ---- favourites ----

    /** The member's favourites, newest first, of all time or added within the last week, month or year. */
    private Reply favourites(Req req, User u) {
        long days;
        switch (req.p("time")) {
            case "week": days = 7; break;
            case "month": days = 30; break;
            case "year": days = 365; break;
            default: days = 0; break;
        }
        long since = Long.parseLong(Store.now()) - days * 86400;
        List<ShopRoutes.Favourite> kept = new ArrayList<>();
        for (ShopRoutes.Favourite f : server.shop.favourites) {
            if (!f.member_id.equals(u.member_id)) continue;
            if (days > 0 && Long.parseLong(f.add_time) < since) continue;
            kept.add(0, f);
        }
        kept.sort(Comparator.comparingLong((ShopRoutes.Favourite f) -> Long.parseLong(f.add_time)).reversed());
        List<Object> list = new ArrayList<>();
        for (ShopRoutes.Favourite f : kept) {
            JsonObject g = server.shop.goods(f.goods_id);
            list.add(Reply.obj("goods_id", f.goods_id, "title", g.get("title").getAsString(),
                    "price", g.get("price").getAsDouble(), "market_price", g.get("market_price").getAsDouble(),
                    "sales", g.get("sales").getAsString(), "images", g.get("images").getAsString()));
        }
        return Reply.json("code", 200, "datas", Reply.obj("list", list));
    }

    /** Takes a goods (id) out of the member's favourites. */
    private Reply removeFavourite(Req req) {
        User u = req.user();
        if (u == null) return Reply.json("code", 100, "datas", "请先登录");
        for (Iterator<ShopRoutes.Favourite> it = server.shop.favourites.iterator(); it.hasNext(); ) {
            ShopRoutes.Favourite f = it.next();
            if (f.member_id.equals(u.member_id) && f.goods_id.equals(req.p("id"))) {
                it.remove();
                return Reply.json("code", 200, "datas", "已取消收藏");
            }
        }
        return Reply.json("code", 100, "datas", "该商品不在收藏夹中");
    }

    // ---- coupons ----

    /** The member's coupons by type: 2 all, 4 unused and valid, 1 used, 3 expired unused. */
    private Reply coupons(Req req, User u) {
        long now = Long.parseLong(Store.now());
        List<OrderRoutes.Coupon> list = new ArrayList<>();
        for (OrderRoutes.Coupon c : server.orders.couponsOf(u)) {
            boolean used = c.is_use.equals("1");
            boolean expired = Long.parseLong(c.end_time) < now;
            switch (req.p("type")) {
                case "4": if (!used && !expired) list.add(c); break;
                case "1": if (used) list.add(c); break;
                case "3": if (!used && expired) list.add(c); break;
                default: list.add(c); break;
            }
        }
        return Reply.json("code", 200, "datas", list);
    }

    // ---- feedback ----

    /** Posts a message (with zhuti/liuyan) or lists the member's messages, newest first. */
    private Reply msgbox(Req req, User u) {
        if (req.has("zhuti") || req.has("liuyan")) {
            Feedback f = new Feedback();
            f.member_id = u.member_id;
            f.type = req.p("msgtype").isEmpty() ? "1" : req.p("msgtype");
            f.title = req.p("zhuti").trim();
            f.text = req.p("liuyan").trim();
            f.time = Store.now();
            feedback.add(f);
            return Reply.ok("留言成功");
        }
        List<Object> list = new ArrayList<>();
        for (int i = feedback.size() - 1; i >= 0; i--) {
            Feedback f = feedback.get(i);
            if (!f.member_id.equals(u.member_id)) continue;
            list.add(Reply.obj("type", f.type, "user_msgC", f.text, "user_time", f.time));
        }
        return Reply.json("code", 200, "datas", list);
    }
}
