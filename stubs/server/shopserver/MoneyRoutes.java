package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static shopserver.Store.decimal;
import static shopserver.Store.money;

/** Money: wallet, top-up, withdrawals and their accounts, points goods, sign-in, commission, bank cards. */
public final class MoneyRoutes {
    /** The smallest and largest withdrawal. */
    private static final String MONEY_MIN = "10.00";
    private static final String MONEY_MAX = "5000.00";
    /** Points one daily sign-in gives. */
    private static final int SIGN_GOLD = 10;

    /** A top-up request. It is paid on the payment side (billing), so it stays unpaid here. */
    public static final class Recharge {
        public int id;
        public String member_id;
        public String money;
        public String pay_type;
        /** "0" unpaid. */
        public String status = "0";
    }

    /** A withdrawal account: bank_type "1" bank, "2" WeChat, "3" Alipay. */
    public static final class Account {
        public String id;
        public transient String member_id;
        public String is_default = "0";
        public String bank_type;
        public String alipay_pay;
        public String weixin_pay;
        public String bank_account;
        public String bank_name;
        public String account_name;
        public String bank_address;
    }

    /** A withdrawal request: status "1" pending, "2" approved, "3" cancelled, "4" refused. */
    public static final class Withdrawal {
        public String id;
        public transient String member_id;
        public transient String bank_id;
        public String money;
        public String status = "1";
        public String time;
    }

    /** A commission entry: type "1" distribution, "2" bonus, else consumption; status "1" frozen. */
    public static final class Commission {
        public transient String member_id;
        public String time;
        public String order_sn;
        public String money;
        public String type;
        public String status;
    }

    /** One day's sign-in. */
    public static final class SignIn {
        public String member_id;
        public LocalDate day;
    }

    public final List<Recharge> recharges = new ArrayList<>();
    public final List<Account> accounts = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final List<Commission> commissions = new ArrayList<>();
    public final List<SignIn> signIns = new ArrayList<>();
    /**
     * Quick-pay cards bound on the payment side, from the seed's bank_cards; a card belongs to the
     * member whose mobile is its phone.
     */
    public final List<JsonObject> bankCards = new ArrayList<>();
    private final ShopServer server;
    private final Store store;

    MoneyRoutes(ShopServer server) {
        this.server = server;
        this.store = server.store;
        for (JsonElement e : store.seed.getAsJsonArray("bank_cards")) bankCards.add(e.getAsJsonObject().deepCopy());
        server.memberRoute("index/recharge", this::recharge);
        server.memberRoute("index/withadd", this::withadd);
        server.memberRoute("index/with_setting", this::withSetting);
        server.memberRoute("index/add_account", this::addAccount);
        server.memberRoute("index/del_account", this::delAccount);
        server.memberRoute("index/default_account", this::defaultAccount);
        server.memberRoute("index/withdrawals", this::withdrawalList);
        server.memberRoute("index/withcancel", this::withcancel);
        server.route("goldbuy/goodsgoldslist", this::goldGoods);
        server.route("goldbuy/goodsgoldsinfo", this::goldGoodsInfo);
        server.memberRoute("index/commission", this::commission);
        server.memberRoute("interface/signdata", this::signData);
        server.memberRoute("interface/bankcardlist", this::bankCardList);
        server.memberRoute("interface/blindcard", this::unbindCard);
    }

    /** The amount in the text, or null when it is no positive number. */
    private static BigDecimal amount(String text) {
        BigDecimal v = decimal(text);
        return v.signum() > 0 ? v : null;
    }

    /** Adds a commission entry for a member. No request earns one here; the tests add them. */
    public void addCommission(User u, String orderSn, String money, String type, String status) {
        Commission c = new Commission();
        c.member_id = u.member_id;
        c.time = Store.now();
        c.order_sn = orderSn;
        c.money = money;
        c.type = type;
        c.status = status;
        commissions.add(c);
    }

    public List<Account> accountsOf(User u) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts) if (a.member_id.equals(u.member_id)) list.add(a);
        return list;
    }

    /** The member's withdrawal account of this id, or null. */
    private Account accountOf(User u, String id) {
        for (Account a : accountsOf(u)) if (a.id.equals(id)) return a;
        return null;
    }

    /** Records a top-up; the payment itself is billing, so the answer says it is unpaid. */
    private Reply recharge(Req req, User u) {
        BigDecimal value = amount(req.p("money"));
        if (value == null) return Reply.error("请输入充值金额");
        Recharge r = new Recharge();
        r.id = store.nextId();
        r.member_id = u.member_id;
        r.money = money(value);
        r.pay_type = req.p("pay_type");
        recharges.add(r);
        return Reply.json("code", 200, "status", r.status, "order_sn", "CZ" + r.id,
                "datas", "充值订单CZ" + r.id + "已提交，￥" + r.money + "，尚未支付");
    }

    /** With neither money nor bank_id it reads the withdrawal settings; else it applies for a withdrawal. */
    private Reply withadd(Req req, User u) {
        if (u.password_pay == null || u.password_pay.isEmpty()) {
            return Reply.json("code", "101", "info", "请先完善个人资料");
        }
        if (!req.has("money") && !req.has("bank_id")) {
            int wechat = 0;
            for (Account a : accountsOf(u)) if (a.bank_type.equals("2")) wechat++;
            boolean hasNickname = u.wx_nickname != null && !u.wx_nickname.isEmpty();
            return Reply.json("code", "200", "datas", Reply.obj(
                    "user_money", u.user_money,
                    "money_min", MONEY_MIN,
                    "money_max", MONEY_MAX,
                    "list", accountsOf(u),
                    "wechat", Reply.obj("wx_nickname", u.wx_nickname, "info", hasNickname ? "y" : "n",
                            "count", String.valueOf(wechat))));
        }
        BigDecimal value = amount(req.p("money"));
        if (value == null) return Reply.error("请输入提现金额");
        if (value.compareTo(new BigDecimal(MONEY_MIN)) < 0) return Reply.error("最少提现" + MONEY_MIN + "元");
        if (value.compareTo(new BigDecimal(MONEY_MAX)) > 0) return Reply.error("最多提现" + MONEY_MAX + "元");
        BigDecimal balance = new BigDecimal(u.user_money);
        if (value.compareTo(balance) > 0) return Reply.error("余额不足");
        Account account = accountOf(u, req.p("bank_id"));
        if (account == null) return Reply.error("请先设置提现方式");
        if (!server.account.takeSmsCode(u.mobile, req.p("phone_code"))) return Reply.error("短信验证码错误");
        Withdrawal w = new Withdrawal();
        w.id = String.valueOf(store.nextId());
        w.member_id = u.member_id;
        w.bank_id = account.id;
        w.money = money(value);
        w.time = Store.now();
        withdrawals.add(w);
        u.user_money = money(balance.subtract(value));
        return Reply.json("code", "200", "datas", "提现申请已提交，请等待审核");
    }

    /** The phone that the withdrawal's SMS code goes to. */
    private Reply withSetting(Req req, User u) {
        return Reply.json("country_code", u.country_code, "mobile", u.mobile);
    }

    /** Adds a withdrawal account, or with id changes one; the first account becomes the default. */
    private Reply addAccount(Req req, User u) {
        String type = req.p("bank_type");
        Account a;
        if (req.has("id")) {
            a = accountOf(u, req.p("id"));
            if (a == null) return Reply.error("提现账户不存在");
        } else {
            a = new Account();
            a.id = String.valueOf(store.nextId());
            a.member_id = u.member_id;
            if (accountsOf(u).isEmpty()) a.is_default = "1";
        }
        if (type.equals("3")) {
            a.alipay_pay = req.p("alipay_name");
        } else if (type.equals("2")) {
            a.weixin_pay = req.p("weixin_name");
        } else if (type.equals("1")) {
            a.account_name = req.p("account_name");
            a.bank_account = req.p("bank_account");
            a.bank_name = req.p("bank_name");
            a.bank_address = req.p("bank_address");
        } else {
            return Reply.error("请选择提现方式");
        }
        a.bank_type = type;
        if (!accounts.contains(a)) {
            accounts.add(a);
            return Reply.ok("添加成功");
        }
        return Reply.ok("修改成功");
    }

    /** Deletes an account; when it was the default, the next one becomes the default. */
    private Reply delAccount(Req req, User u) {
        Account a = accountOf(u, req.p("id"));
        if (a == null) return Reply.error("提现账户不存在");
        accounts.remove(a);
        List<Account> left = accountsOf(u);
        if (a.is_default.equals("1") && !left.isEmpty()) left.get(0).is_default = "1";
        return Reply.ok("删除成功");
    }

    private Reply defaultAccount(Req req, User u) {
        Account chosen = accountOf(u, req.p("id"));
        if (chosen == null) return Reply.error("提现账户不存在");
        for (Account a : accountsOf(u)) a.is_default = a == chosen ? "1" : "0";
        return Reply.ok("设置成功");
    }

    /** The member's withdrawals, newest first, all or of one status, a page at a time. */
    private Reply withdrawalList(Req req, User u) {
        List<Withdrawal> mine = new ArrayList<>();
        for (int i = withdrawals.size() - 1; i >= 0; i--) {
            Withdrawal w = withdrawals.get(i);
            if (w.member_id.equals(u.member_id) && (req.p("type").isEmpty() || req.p("type").equals(w.status))) {
                mine.add(w);
            }
        }
        return Reply.json("code", 200, "datas", Reply.obj("list", req.page(mine)));
    }

    /** Cancels a pending withdrawal and gives its money back. */
    private Reply withcancel(Req req, User u) {
        for (Withdrawal w : withdrawals) {
            if (w.id.equals(req.p("id")) && w.member_id.equals(u.member_id) && w.status.equals("1")) {
                w.status = "3";
                u.user_money = money(new BigDecimal(u.user_money).add(new BigDecimal(w.money)));
                return Reply.ok("取消成功");
            }
        }
        return Reply.error("该提现申请不能取消");
    }

    /** The points goods; integral is the points of the member of the key ("0" for a guest). */
    private Reply goldGoods(Req req) {
        List<Object> list = new ArrayList<>();
        for (JsonObject g : req.page(server.shop.goodsByMark("gold"))) {
            list.add(Reply.obj("goods_id", g.get("goods_id").getAsString(), "images", g.get("images").getAsString(),
                    "title", g.get("title").getAsString(), "gold", g.get("gold").getAsString()));
        }
        if (list.isEmpty()) return Reply.json("code", 200, "datas", "none");
        User u = req.user();
        return Reply.json("code", 200, "datas", Reply.obj("banner_images", "/Uploads/banner/gold.jpg",
                "integral", u == null ? "0" : u.integral, "list", list));
    }

    /** One points goods by id, with the member's points. */
    private Reply goldGoodsInfo(Req req) {
        JsonObject g = server.shop.goods(req.p("id"));
        if (g == null || !g.get("goods_mark").getAsString().equals("gold")) return Reply.error("商品不存在");
        User u = req.user();
        return Reply.json("code", 200, "datas", Reply.obj("goods_id", g.get("goods_id").getAsString(),
                "title", g.get("title").getAsString(), "images", g.get("images").getAsString(),
                "gold", g.get("gold").getAsString(), "stock", g.get("stock").getAsString(),
                "market_price", g.get("market_price").getAsString(), "integral", u == null ? "0" : u.integral));
    }

    /** The member's commission entries, newest first, with the total of all of them. */
    private Reply commission(Req req, User u) {
        List<Commission> mine = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = commissions.size() - 1; i >= 0; i--) {
            Commission c = commissions.get(i);
            if (!c.member_id.equals(u.member_id)) continue;
            mine.add(c);
            total = total.add(new BigDecimal(c.money));
        }
        return Reply.json("code", 200, "datas", Reply.obj("total", money(total), "list", req.page(mine)));
    }

    /**
     * The sign-in state of the month in "time" (e.g. "2024年5月"), or with ajax=1 today's sign-in,
     * once a day, worth SIGN_GOLD points.
     */
    private Reply signData(Req req, User u) {
        LocalDate today = LocalDate.now();
        boolean signedToday = false;
        int days = 0;
        for (SignIn s : signIns) {
            if (!s.member_id.equals(u.member_id)) continue;
            days++;
            if (s.day.equals(today)) signedToday = true;
        }
        if (req.p("ajax").equals("1")) {
            if (signedToday) return Reply.error("今天已经签到过了");
            SignIn s = new SignIn();
            s.member_id = u.member_id;
            s.day = today;
            signIns.add(s);
            u.integral = String.valueOf(Integer.parseInt(u.integral) + SIGN_GOLD);
            return Reply.json("info", "签到成功！", "thisgold", String.valueOf(SIGN_GOLD));
        }
        YearMonth month = YearMonth.from(today);
        Matcher m = Pattern.compile("(\\d+)年(\\d+)月").matcher(req.p("time"));
        if (m.find()) month = YearMonth.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        StringBuilder signed = new StringBuilder();
        for (SignIn s : signIns) {
            if (s.member_id.equals(u.member_id) && YearMonth.from(s.day).equals(month)) {
                if (signed.length() > 0) signed.append(',');
                signed.append(s.day.getDayOfMonth());
            }
        }
        String[] prices = new String[month.lengthOfMonth()];
        java.util.Arrays.fill(prices, String.valueOf(SIGN_GOLD));
        return Reply.json("code", 200, "datas", Reply.obj("is_sign", !signedToday, "gold", u.integral,
                "dataNum", String.valueOf(days),
                "jsonD", Reply.list(Reply.obj("item_ok", signed.toString(), "item_price", prices))));
    }

    /** The member's quick-pay cards, or with bindid that one card. */
    private Reply bankCardList(Req req, User u) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : bankCards) if (c.get("phone").getAsString().equals(u.mobile)) mine.add(c);
        if (!req.p("bindid").isEmpty()) {
            for (JsonObject c : mine) {
                if (c.get("bindid").getAsString().equals(req.p("bindid"))) return Reply.json("code", "200", "datas", c);
            }
            return Reply.error("银行卡不存在");
        }
        return Reply.json("code", "200", "datas", mine);
    }

    /** Unbinds one of the member's cards. */
    private Reply unbindCard(Req req, User u) {
        for (JsonObject c : bankCards) {
            if (c.get("phone").getAsString().equals(u.mobile) && c.get("bindid").getAsString().equals(req.p("bindid"))) {
                bankCards.remove(c);
                return Reply.ok("解绑成功");
            }
        }
        return Reply.error("银行卡不存在");
    }
}
