package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static shopserver.Store.decimal;
import static shopserver.Store.money;
import static shopserver.Store.str;

/** Checkout and paying: addresses, coupons, confirming and placing orders, wallet payment. */
public final class OrderRoutes {
    /** The app's order states (strings.xml order_wait_for_pay ...); orders carry these texts. */
    public static final String WAIT_FOR_PAY = "待付款";
    public static final String WAIT_FOR_SHIPMENT = "已付款，待发货";
    public static final String WAIT_FOR_SURE = "已发货，待确认";
    public static final String COMPLETED = "已完成";
    public static final String CANCELLED = "已取消";

    /** A member's delivery address; address_city is "province|city|county". */
    public static final class Address {
        public String id;
        public transient String member_id;
        public String address_name;
        public String address_phone;
        public String address_city;
        public String address_detail;
        public String address_post;
        public String nick_address = "";
        /** "1" for the member's default address, else "0". */
        public String is_default = "0";
    }

    /** A member's coupon: money off an order of at least condition, for one goods or (goods_id "0") all. */
    public static final class Coupon {
        public String id;
        public transient String member_id;
        public String money;
        public String condition;
        public String goods_id = "0";
        /** Null for a coupon that every goods may use. */
        public String goods_name;
        /** Unix seconds. */
        public String end_time;
        /** "1" once an order used it. */
        public String is_use = "0";
    }

    /** A goods line of an order, as the order lists show it. */
    public static final class OrderGoods {
        public String goods_id;
        public String images;
        public String goods_name;
        public String goods_mark;
        /** Price of one piece. */
        public double price;
        public String goods_number;
    }

    /** A points-goods line of an order. */
    public static final class OrderGold {
        public String goods_id;
        public String images;
        public String goods_name;
        /** Points for the line (points of one piece times the number). */
        public String order_gold;
        public String goods_number;
    }

    /** A placed order. The public fields are what the order lists send. */
    public static final class Order {
        public String order_id;
        public String order_sn;
        public transient String member_id;
        /** One of the state texts above. */
        public String order_status = WAIT_FOR_PAY;
        /** Unix seconds. */
        public String add_time;
        /** What is left to pay: goods and shipping, less coupon and small change. */
        public double payable_money;
        public double shipping_fee;
        /** Small change (零钱) taken off the order, "0.00" when none. */
        public String balance;
        public String goods_amount;
        public String coupon_money;
        public String total_gold;
        public List<OrderGoods> list_goods = new ArrayList<>();
        public List<OrderGold> list_gold = new ArrayList<>();
        public String consignee;
        public String mobile;
        public String province;
        public String city;
        public String area;
        public String address;
        public String kuaidi;
        /** "wxpay", "alipay" or "yttpay" (wallet balance). */
        public String payname;
        public String postscript;
        public String wxaccount;
        public transient String coupon_id;
    }

    /** A request to pay an order by WeChat Pay or Alipay: billing, so it stays unpaid here. */
    public static final class PayRequest {
        public String order_id;
        public String member_id;
        public String payname;
        public String money;
        /** "0" unpaid. */
        public String status = "0";
    }

    /** The checkout's goods_cart payload (the app's GoodsCartInfo), Base64 of this JSON. */
    static final class GoodsCart {
        String ids;
        String coupon_id;
        String payname;
        String postscript;
        String wxaccount;
        String kuaidi;
        String wallet;
    }

    public final List<Address> addresses = new ArrayList<>();
    public final List<Coupon> coupons = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<PayRequest> payRequests = new ArrayList<>();
    private final ShopServer server;
    private final Store store;

    OrderRoutes(ShopServer server) {
        this.server = server;
        this.store = server.store;
        store.newUserHooks.add(this::giveNewMemberCoupons);
        store.memberInfoHooks.add(this::countOrders);
        server.memberRoute("index/address", this::address);
        server.memberRoute("index/address_edit", this::editAddress);
        server.memberRoute("index/address_delete", this::deleteAddress);
        server.memberRoute("index/address_default", this::setDefaultAddress);
        server.memberRoute("index/orderaddnew", this::confirmOrder);
        server.route("index/insertnew", this::placeOrder);
        server.memberRoute("index/ordersure", this::orderToPay);
        server.memberRoute("index/orderpay", this::payOutside);
        server.memberRoute("index/ytt_pay", this::payFromBalance);
    }

    // ---- records other routes classes read ----

    public List<Address> addressesOf(User u) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) if (a.member_id.equals(u.member_id)) list.add(a);
        return list;
    }

    /** The member's default address, or null. */
    private Address defaultAddress(User u) {
        for (Address a : addressesOf(u)) if (a.is_default.equals("1")) return a;
        return null;
    }

    public List<Coupon> couponsOf(User u) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : coupons) if (c.member_id.equals(u.member_id)) list.add(c);
        return list;
    }

    /** The member's orders, newest first. */
    public List<Order> ordersOf(User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) if (o.member_id.equals(u.member_id)) list.add(0, o);
        return list;
    }

    public Order order(User u, String orderId) {
        for (Order o : ordersOf(u)) if (o.order_id.equals(orderId)) return o;
        return null;
    }

    /** A new member gets one coupon of each template in the seed's "coupons", valid for its days. */
    private void giveNewMemberCoupons(User u) {
        long now = Long.parseLong(Store.now());
        for (JsonElement e : store.seed.getAsJsonArray("coupons")) {
            JsonObject t = e.getAsJsonObject();
            Coupon c = new Coupon();
            c.id = String.valueOf(store.nextId());
            c.member_id = u.member_id;
            c.money = t.get("money").getAsString();
            c.condition = t.get("condition").getAsString();
            c.goods_id = t.get("goods_id").getAsString();
            if (!c.goods_id.equals("0")) c.goods_name = server.shop.goods(c.goods_id).get("title").getAsString();
            c.end_time = String.valueOf(now + t.get("days").getAsLong() * 86400);
            coupons.add(c);
        }
    }

    /** memberInfo's order counts by state and the number of coupons the member can still use. */
    private void countOrders(User u) {
        int all = 0, pay = 0, ship = 0, sure = 0, done = 0, cancelled = 0;
        for (Order o : ordersOf(u)) {
            all++;
            switch (o.order_status) {
                case WAIT_FOR_PAY: pay++; break;
                case WAIT_FOR_SHIPMENT: ship++; break;
                case WAIT_FOR_SURE: sure++; break;
                case COMPLETED: done++; break;
                case CANCELLED: cancelled++; break;
                default: break;
            }
        }
        u.order.put("all", all);
        u.order.put("daifukuan", pay);
        u.order.put("daifahuo", ship);
        u.order.put("daishouhuo", sure);
        u.order.put("yiwancheng", done);
        u.order.put("yiquxiao", cancelled);
        u.order.put("yituikuan", 0);
        int usable = 0;
        long now = Long.parseLong(Store.now());
        for (Coupon c : couponsOf(u)) if (c.is_use.equals("0") && Long.parseLong(c.end_time) >= now) usable++;
        u.coupon_count = String.valueOf(usable);
    }

    // ---- addresses ----

    private Address addressOf(User u, String id) {
        for (Address a : addressesOf(u)) if (a.id.equals(id)) return a;
        return null;
    }

    /** Why the address form may not be stored, or null when it may. */
    private static String addressRefusal(Req req) {
        if (req.p("address_name").trim().isEmpty()) return "请填写收货人姓名";
        if (req.p("address_phone").trim().isEmpty()) return "请填写手机号码";
        if (req.p("provinces").isEmpty() || req.p("city").isEmpty() || req.p("county").isEmpty()) return "请选择所在地区";
        if (req.p("address_detail").trim().isEmpty()) return "请填写详细地址";
        return null;
    }

    private void fill(Address a, Req req) {
        a.address_name = req.p("address_name").trim();
        a.address_phone = req.p("address_phone").trim();
        a.address_city = req.p("provinces") + "|" + req.p("city") + "|" + req.p("county");
        a.address_detail = req.p("address_detail").trim();
        a.address_post = req.p("address_post");
        if (req.has("nick_address")) a.nick_address = req.p("nick_address");
    }

    private void makeDefault(User u, Address chosen) {
        for (Address a : addressesOf(u)) a.is_default = a == chosen ? "1" : "0";
    }

    /** With the form's fields it adds an address; without them it lists the member's addresses. */
    private Reply address(Req req, User u) {
        if (!req.has("address_name")) {
            return Reply.json("code", 200, "datas", Reply.obj("list", addressesOf(u)));
        }
        String refused = addressRefusal(req);
        if (refused != null) return Reply.error(refused);
        Address a = new Address();
        a.id = String.valueOf(store.nextId());
        a.member_id = u.member_id;
        fill(a, req);
        addresses.add(a);
        // "1" makes it the default; the first address is the default unless "0" says otherwise.
        String flag = req.p("is_default").trim();
        if (flag.equals("1") || (defaultAddress(u) == null && !flag.equals("0"))) makeDefault(u, a);
        return Reply.ok("添加成功");
    }

    /** Changes an address; is_default " " (the toggle untouched) leaves the default as it was. */
    private Reply editAddress(Req req, User u) {
        Address a = addressOf(u, req.p("address_id"));
        if (a == null) return Reply.error("地址不存在");
        String refused = addressRefusal(req);
        if (refused != null) return Reply.error(refused);
        fill(a, req);
        String flag = req.p("is_default").trim();
        if (flag.equals("1")) makeDefault(u, a);
        else if (flag.equals("0")) a.is_default = "0";
        return Reply.ok("修改成功");
    }

    private Reply deleteAddress(Req req, User u) {
        Address a = addressOf(u, req.p("address_id"));
        if (a == null) return Reply.error("地址不存在");
        addresses.remove(a);
        return Reply.ok("删除成功");
    }

    private Reply setDefaultAddress(Req req, User u) {
        Address a = addressOf(u, req.p("address_id"));
        if (a == null) return Reply.error("地址不存在");
        makeDefault(u, a);
        return Reply.ok("设置成功");
    }

    // ---- confirming and placing orders ----

    /** Shipping by courier: SF, EMS or another. */
    private static BigDecimal freight(String kuaidi) {
        switch (kuaidi) {
            case "emskd": return new BigDecimal("10.00");
            case "qtkd": return new BigDecimal("8.00");
            default: return new BigDecimal("12.00");
        }
    }

    /** The member's cart rows named by ids ("[3, 5]"), in cart order. */
    private List<ShopRoutes.CartRow> rows(Req req, String ids) {
        List<String> wanted = ShopRoutes.idList(ids);
        List<ShopRoutes.CartRow> rows = new ArrayList<>();
        for (ShopRoutes.CartRow r : server.shop.cartOf(req)) {
            if (wanted.contains(String.valueOf(r.id))) rows.add(r);
        }
        return rows;
    }

    /** Why the rows may not be ordered, or null when they may. */
    private String rowsRefusal(List<ShopRoutes.CartRow> rows) {
        if (rows.isEmpty()) return "请选择商品";
        for (ShopRoutes.CartRow r : rows) {
            JsonObject g = server.shop.goods(r.goods_id);
            if (r.goods_num > Integer.parseInt(str(g, "stock"))) return str(g, "title") + "库存不足";
        }
        return null;
    }

    /** Money price of the rows (points goods cost none). */
    private BigDecimal goodsAmount(List<ShopRoutes.CartRow> rows, String onlyMark) {
        BigDecimal sum = BigDecimal.ZERO;
        for (ShopRoutes.CartRow r : rows) {
            if (r.goods_mark.equals("gold")) continue;
            if (onlyMark != null && !r.goods_mark.equals(onlyMark)) continue;
            sum = sum.add(decimal(str(server.shop.goods(r.goods_id), "price")).multiply(BigDecimal.valueOf(r.goods_num)));
        }
        return sum;
    }

    private int totalGold(List<ShopRoutes.CartRow> rows) {
        int sum = 0;
        for (ShopRoutes.CartRow r : rows) {
            if (r.goods_mark.equals("gold")) sum += Integer.parseInt(str(server.shop.goods(r.goods_id), "gold")) * r.goods_num;
        }
        return sum;
    }

    /** The member's unused, unexpired coupons that an order of these rows and this amount may use. */
    private List<Coupon> usableCoupons(User u, List<ShopRoutes.CartRow> rows, BigDecimal amount) {
        long now = Long.parseLong(Store.now());
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : couponsOf(u)) {
            if (!c.is_use.equals("0") || Long.parseLong(c.end_time) < now) continue;
            if (decimal(c.condition).compareTo(amount) > 0) continue;
            boolean forRows = c.goods_id.equals("0");
            for (ShopRoutes.CartRow r : rows) if (r.goods_id.equals(c.goods_id)) forRows = true;
            if (forRows) list.add(c);
        }
        return list;
    }

    /** What the order of the chosen rows would be: address, goods, totals, shipping, coupons, small change, points. */
    private Reply confirmOrder(Req req, User u) {
        List<ShopRoutes.CartRow> rows = rows(req, req.p("id"));
        String refused = rowsRefusal(rows);
        if (refused != null) return Reply.error(refused);
        String kuaidi = req.p("kuaidi").isEmpty() ? "sfkd" : req.p("kuaidi");
        BigDecimal amount = goodsAmount(rows, null);
        Address a = defaultAddress(u);
        List<Object> son = new ArrayList<>();
        for (ShopRoutes.CartRow r : rows) {
            JsonObject g = server.shop.goods(r.goods_id);
            son.add(Reply.obj("goods_name", str(g, "title"), "goods_mark", r.goods_mark, "gold", str(g, "gold"),
                    "goods_num", String.valueOf(r.goods_num), "goods_price_mob", str(g, "price"),
                    "goods_img", str(g, "images")));
        }
        List<Object> couponList = new ArrayList<>();
        for (Coupon c : usableCoupons(u, rows, amount)) {
            couponList.add(Reply.obj("id", c.id, "money", c.money, "condition", c.condition,
                    "end_time", c.end_time, "goods_name", c.goods_name));
        }
        Map<String, Object> info = a == null ? null : Reply.obj("address_name", a.address_name,
                "address_phone", a.address_phone, "address_city", a.address_city, "address_detail", a.address_detail,
                "address_post", a.address_post, "nick_address", a.nick_address);
        // With JSON nulls: the order screens test "info" for the text "null".
        return Reply.jsonWithNulls(Reply.obj("code", "200", "datas", Reply.obj(
                "info", info,
                "total_price", money(amount),
                "freight_sum", money(freight(kuaidi)),
                "total_ordinary", money(goodsAmount(rows, "money")),
                "kuaidi", kuaidi,
                "coupon", couponList,
                "count", String.valueOf(couponList.size()),
                "lingqian", u.count_money,
                "total_gold", String.valueOf(totalGold(rows)),
                "goods_car", Reply.list(Reply.obj("storname", ShopRoutes.STORE_NAME, "son", son)))));
    }

    /** A refusal that both order screens show: they toast "info". */
    private static Reply refuse(String message) {
        return Reply.json("code", 100, "info", message);
    }

    /**
     * Places the order of the goods_cart payload: prices the rows from the catalogue, takes the
     * points of points goods, the coupon and the small change, stores the order as 待付款, takes
     * the rows out of the cart and lowers the stock of limited-sale goods.
     */
    private Reply placeOrder(Req req) {
        User u = req.user();
        if (u == null) return refuse("请先登录");
        GoodsCart cart;
        try {
            String json = new String(Base64.getMimeDecoder().decode(req.p("goods_cart")), StandardCharsets.UTF_8);
            cart = new Gson().fromJson(json, GoodsCart.class);
        } catch (RuntimeException e) {
            cart = null;
        }
        if (cart == null || cart.ids == null) return refuse("订单数据有误");
        List<ShopRoutes.CartRow> rows = rows(req, cart.ids);
        String refused = rowsRefusal(rows);
        if (refused != null) return refuse(refused);
        Address a = defaultAddress(u);
        if (a == null) return refuse("请选择收货地址");
        int gold = totalGold(rows);
        if (gold > Integer.parseInt(u.integral)) return refuse("积分不足");
        BigDecimal amount = goodsAmount(rows, null);
        BigDecimal shipping = freight(cart.kuaidi == null ? "sfkd" : cart.kuaidi);
        Coupon coupon = null;
        if (cart.coupon_id != null && !cart.coupon_id.isEmpty()) {
            for (Coupon c : usableCoupons(u, rows, amount)) if (c.id.equals(cart.coupon_id)) coupon = c;
            if (coupon == null) return refuse("优惠券不可用");
        }
        BigDecimal off = coupon == null ? BigDecimal.ZERO : decimal(coupon.money).min(amount);
        BigDecimal due = amount.add(shipping).subtract(off);
        BigDecimal wallet = decimal(cart.wallet == null ? "0" : cart.wallet).max(BigDecimal.ZERO).min(due);
        if (wallet.compareTo(decimal(u.count_money)) > 0) return refuse("零钱不足");

        Order o = new Order();
        o.order_id = String.valueOf(store.nextId());
        o.order_sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.order_id;
        o.member_id = u.member_id;
        o.add_time = Store.now();
        o.goods_amount = money(amount);
        o.shipping_fee = shipping.doubleValue();
        o.coupon_money = money(off);
        o.balance = money(wallet);
        o.payable_money = due.subtract(wallet).setScale(2, RoundingMode.HALF_UP).doubleValue();
        o.total_gold = String.valueOf(gold);
        o.consignee = a.address_name;
        o.mobile = a.address_phone;
        String[] region = a.address_city.split("\\|");
        o.province = region[0];
        o.city = region.length > 1 ? region[1] : "";
        o.area = region.length > 2 ? region[2] : "";
        o.address = a.address_detail;
        o.kuaidi = cart.kuaidi;
        o.payname = cart.payname;
        o.postscript = cart.postscript;
        o.wxaccount = cart.wxaccount;
        for (ShopRoutes.CartRow r : rows) {
            JsonObject g = server.shop.goods(r.goods_id);
            if (r.goods_mark.equals("gold")) {
                OrderGold line = new OrderGold();
                line.goods_id = r.goods_id;
                line.images = str(g, "images");
                line.goods_name = str(g, "title");
                line.order_gold = String.valueOf(Integer.parseInt(str(g, "gold")) * r.goods_num);
                line.goods_number = String.valueOf(r.goods_num);
                o.list_gold.add(line);
            } else {
                OrderGoods line = new OrderGoods();
                line.goods_id = r.goods_id;
                line.images = str(g, "images");
                line.goods_name = str(g, "title");
                line.goods_mark = r.goods_mark;
                line.price = decimal(str(g, "price")).doubleValue();
                line.goods_number = String.valueOf(r.goods_num);
                o.list_goods.add(line);
            }
            if (r.goods_mark.equals("limit")) {
                g.addProperty("stock", String.valueOf(Integer.parseInt(str(g, "stock")) - r.goods_num));
            }
            server.shop.cartRows.remove(r);
        }
        if (coupon != null) {
            coupon.is_use = "1";
            o.coupon_id = coupon.id;
        }
        u.integral = String.valueOf(Integer.parseInt(u.integral) - gold);
        u.count_money = money(decimal(u.count_money).subtract(wallet));
        orders.add(o);
        return Reply.json("code", 200, "order", o.order_id, "datas", "订单提交成功");
    }

    // ---- paying ----

    /** The order to pay and the member's balance, for the pay screen. */
    private Reply orderToPay(Req req, User u) {
        Order o = order(u, req.p("id"));
        if (o == null) return Reply.error("订单不存在");
        return Reply.json("code", 200, "datas", Reply.obj("order_id", o.order_id, "order_sn", o.order_sn,
                "order_status", o.order_status, "payable_money", money(BigDecimal.valueOf(o.payable_money)),
                "payname", o.payname, "user_money", u.user_money));
    }

    /** WeChat Pay and Alipay are billing: the request is recorded and the order stays unpaid. */
    private Reply payOutside(Req req, User u) {
        Order o = order(u, req.p("id"));
        if (o == null) return Reply.error("订单不存在");
        if (!o.order_status.equals(WAIT_FOR_PAY)) return Reply.error("订单" + o.order_status);
        PayRequest p = new PayRequest();
        p.order_id = o.order_id;
        p.member_id = u.member_id;
        p.payname = req.p("payname");
        p.money = money(BigDecimal.valueOf(o.payable_money));
        payRequests.add(p);
        return Reply.json("code", 200, "status", p.status,
                "datas", "订单" + o.order_sn + "已提交支付，￥" + p.money + "，尚未支付");
    }

    /**
     * Pays an order from the balance: the pay password must have been checked by ispwd just
     * before (one check, one payment), and the balance must cover the order. Paying an agent
     * package makes the member that agent.
     */
    private Reply payFromBalance(Req req, User u) {
        if (!u.verified) return Reply.error("请先输入支付密码");
        u.verified = false;
        Order o = order(u, req.p("id"));
        if (o == null) return Reply.error("订单不存在");
        if (!o.order_status.equals(WAIT_FOR_PAY)) return Reply.error("订单" + o.order_status);
        BigDecimal due = BigDecimal.valueOf(o.payable_money);
        BigDecimal balance = decimal(u.user_money);
        if (balance.compareTo(due) < 0) return Reply.error("余额不足，请先充值");
        u.user_money = money(balance.subtract(due));
        o.order_status = WAIT_FOR_SHIPMENT;
        o.payname = "yttpay";
        for (OrderGoods line : o.list_goods) {
            for (JsonElement e : store.seed.getAsJsonArray("agents")) {
                JsonObject agent = e.getAsJsonObject();
                if (str(agent, "goodsid").equals(line.goods_id)) {
                    u.is_agent = "1";
                    u.grade = str(agent, "grade");
                }
            }
        }
        return Reply.ok("支付成功");
    }
}
