package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounts: captcha, SMS codes, registration, login, the member's profile, passwords, phone and
 * e-mail, avatar, recommender and team, third-party sign-in binding, agent levels, service pages.
 */
public final class AccountRoutes {
    /** The shared secret of the third-party binding's request signature, as the app sends it. */
    private static final String ACCESS_SECRET = "ACCESS_SECRET_PLACEHOLDER";

    /** A third-party identity (qq, wechat, sina) bound to an account: the account's member id. */
    public static final class Binding {
        public String member_id;
    }

    /** Bound identities by type and uid ("qq:..."). */
    public final Map<String, Binding> bindings = new HashMap<>();
    /** The mobile whose forgotten login password the latest SMS check allowed to reset. */
    private String resetMobile;
    private final ShopServer server;
    private final Store store;

    AccountRoutes(ShopServer server) {
        this.server = server;
        this.store = server.store;
        server.route("index/getverifyinfo", this::captcha);
        server.route("tools/send_msg", this::sendMsg);
        server.route("index/userreg", this::register);
        server.route("index/login", this::login);
        server.memberRoute("index/memberinfo", this::memberInfo);
        server.route("page/services", this::services);
        server.route("index/safe_findcode", this::findCode);
        server.route("index/safe_editpwds", this::resetLoginPassword);
        server.memberRoute("index/safe_editpwd", this::changeLoginPassword);
        server.memberRoute("index/safe_editpwd_pay", this::changePayPassword);
        server.memberRoute("index/safe_editpwd_pays", this::setPayPassword);
        server.memberRoute("index/ispwd", this::checkPayPassword);
        server.memberRoute("index/safe_editphone", this::changePhone);
        server.memberRoute("index/safe_editemail", this::changeEmail);
        server.memberRoute("index/my_center", this::completeProfile);
        server.memberRoute("upload/personimgupload", this::uploadAvatar);
        server.memberRoute("index/addsuper", this::setRecommender);
        server.memberRoute("index/team", this::team);
        server.route("interface/bindaccount", this::bindAccount);
        server.route("index/agents", this::agents);
    }

    /** Draws four digits for the captcha seed and remembers them. */
    private Reply captcha(Req req) {
        String text = store.newCode(4);
        store.captchas.put(req.p("code"), text);
        return Reply.bytes("image/png", Png.digits(text));
    }

    /**
     * Stands in for the SMS gateway: stores a fresh code for the mobile, with the country code it
     * was sent to, and prints it. Registration must first pass the captcha drawn for its seed.
     */
    private Reply sendMsg(Req req) {
        String phone = req.p("phone").trim();
        if (phone.isEmpty()) return Reply.json("status", 0, "info", "请输入手机号码");
        if (req.p("smsTplno").equals("zt_zhuce")) {
            String drawn = store.captchas.remove(req.p("code"));
            if (drawn == null || !drawn.equals(req.p("verify").trim())) {
                return Reply.json("status", 0, "info", "图形验证码错误");
            }
        }
        String code = store.newCode(6);
        store.smsCodes.put(phone, code);
        store.smsCountries.put(phone, req.p("country_code"));
        System.out.println("[stand-in SMS] " + req.p("smsTplno") + " to +" + req.p("country_code") + " " + phone + ": " + code);
        return Reply.json("status", 1, "info", "验证码已发送");
    }

    /** True once: the code sent to the mobile matches and is then used up. */
    public boolean takeSmsCode(String phone, String code) {
        String sent = store.smsCodes.get(phone);
        if (sent == null || !sent.equals(code.trim())) return false;
        store.smsCodes.remove(phone);
        return true;
    }

    private Reply register(Req req) {
        String phone = req.p("phone").trim();
        String inviter = req.p("username").trim();
        if (phone.isEmpty() || req.p("password").isEmpty()) return Reply.error("请填写手机号码和密码");
        if (store.userByMobile(phone) != null) return Reply.error("该手机号码已注册");
        User superior = inviter.isEmpty() || inviter.equals("0") ? null : store.userByUsername(inviter);
        if (superior == null && !inviter.isEmpty() && !inviter.equals("0")) return Reply.error("邀请码不存在");
        if (!takeSmsCode(phone, req.p("mobile_code"))) return Reply.error("短信验证码错误");
        User u = store.addUser(req.p("country_code"), phone, req.p("password"));
        if (superior != null) u.superior = superior.member_id;
        return Reply.ok("注册成功");
    }

    /** Checks mobile and password and hands back the account with its session key. */
    private Reply login(Req req) {
        User u = store.userByMobile(req.p("phone").trim());
        if (u == null || !u.password.equals(req.p("password"))) return Reply.error("手机号码或密码错误");
        logIn(u);
        return Reply.json("code", 200, "datas", u);
    }

    /** Gives the account its session key, once; later logins use the same one. */
    private void logIn(User u) {
        if (u.key == null) u.key = new BigInteger(128, store.random).toString(16);
    }

    private Reply memberInfo(Req req, User u) {
        for (java.util.function.Consumer<User> hook : store.memberInfoHooks) hook.accept(u);
        User superior = userById(u.superior);
        u.pid = null;
        if (superior != null) {
            u.pid = new HashMap<>();
            u.pid.put("wx_nickname", superior.wx_nickname);
            u.pid.put("wx_img", avatar(superior));
        }
        u.qrcode = "http://shop.example/mobile.php/index/register.html?username=" + u.username;
        u.qrcode_img = "http://shop.example/Uploads/qrcode/" + u.username + ".png";
        return Reply.json("code", 200, "datas", u);
    }

    private User userById(String memberId) {
        for (User u : store.users) if (u.member_id.equals(memberId)) return u;
        return null;
    }

    /** The picture a member shows: the uploaded one, else the WeChat one. */
    private static String avatar(User u) {
        return "app".equals(u.flag) ? u.app_img : u.wx_img;
    }

    /**
     * Checks an SMS code sent for a forgotten password. For the login password the checked mobile
     * is remembered, as the next step sends no key; for the pay password it must be the mobile of
     * the logged-in member.
     */
    private Reply findCode(Req req) {
        String phone = req.p("phone").trim();
        boolean payPassword = req.p("smsTplno").equals("zt_pwdpay");
        User u = payPassword ? req.user() : store.userByMobile(phone);
        if (u == null) return Reply.error(payPassword ? "请先登录" : "该手机号码未注册");
        if (!u.mobile.equals(phone)) return Reply.error("手机号码与账号绑定的不一致");
        if (!takeSmsCode(phone, req.p("mobile_code"))) return Reply.error("短信验证码错误");
        u.verified = true;
        if (!payPassword) resetMobile = phone;
        return Reply.ok("验证成功");
    }

    /** The new password twice: the error when they are empty or differ, else null. */
    private static String newPasswordError(Req req) {
        if (req.p("pwdpay").isEmpty()) return "请输入新密码";
        if (!req.p("pwdpay").equals(req.p("pwdpays"))) return "两次输入的密码不一致";
        return null;
    }

    /**
     * Sets the login password without the old one: for the member whose pay password was just
     * checked, or for the mobile of the latest forgotten-password SMS check.
     */
    private Reply resetLoginPassword(Req req) {
        User u = req.user();
        if (u == null || !u.verified) u = resetMobile == null ? null : store.userByMobile(resetMobile);
        if (u == null || !u.verified) return Reply.error("请先完成身份验证");
        String error = newPasswordError(req);
        if (error != null) return Reply.error(error);
        u.password = req.p("pwdpay");
        u.verified = false;
        if (u.mobile.equals(resetMobile)) resetMobile = null;
        return Reply.ok("登录密码已修改");
    }

    private Reply changeLoginPassword(Req req, User u) {
        if (!u.password.equals(req.p("passd"))) return Reply.error("原登录密码错误");
        String error = newPasswordError(req);
        if (error != null) return Reply.error(error);
        u.password = req.p("pwdpay");
        return Reply.ok("登录密码已修改");
    }

    private Reply changePayPassword(Req req, User u) {
        if (u.password_pay == null || !u.password_pay.equals(req.p("pwd_pay"))) return Reply.error("原支付密码错误");
        String error = newPasswordError(req);
        if (error != null) return Reply.error(error);
        u.password_pay = req.p("pwdpay");
        return Reply.ok("支付密码已修改");
    }

    /** Sets the pay password without the old one: the first time, or after a check. */
    private Reply setPayPassword(Req req, User u) {
        if (u.password_pay != null && !u.password_pay.isEmpty() && !u.verified) return Reply.error("请先完成身份验证");
        String error = newPasswordError(req);
        if (error != null) return Reply.error(error);
        u.password_pay = req.p("pwdpay");
        u.verified = false;
        return Reply.ok("支付密码已设置");
    }

    private Reply checkPayPassword(Req req, User u) {
        if (u.password_pay == null || u.password_pay.isEmpty()) return Reply.error("请先设置支付密码");
        if (!u.password_pay.equals(req.p("password_pay"))) return Reply.error("支付密码错误");
        u.verified = true;
        return Reply.ok("验证成功");
    }

    /**
     * Gives the member the mobile of the request (phone, country_code) when no other account has
     * it and its SMS code (mobile_code) is right: the error, or null once it is done.
     */
    private String takePhone(Req req, User u) {
        String phone = req.p("phone").trim();
        User other = store.userByMobile(phone);
        if (other != null && other != u) return "该手机号码已注册";
        if (!takeSmsCode(phone, req.p("mobile_code"))) return "短信验证码错误";
        u.mobile = phone;
        u.country_code = req.p("country_code");
        return null;
    }

    private Reply changePhone(Req req, User u) {
        String error = takePhone(req, u);
        if (error != null) return Reply.error(error);
        return Reply.ok("手机号码已修改");
    }

    private Reply changeEmail(Req req, User u) {
        if (req.p("email_name").trim().isEmpty()) return Reply.error("请输入邮箱");
        u.email = req.p("email_name").trim() + req.p("enail_tag");
        u.is_email = "1";
        return Reply.ok("邮箱已绑定");
    }

    /** The profile form: nickname, WeChat id, mobile (with its SMS code) and pay password. */
    private Reply completeProfile(Req req, User u) {
        String error = takePhone(req, u);
        if (error != null) return Reply.error(error);
        u.wx_nickname = req.p("nickname");
        u.wx_username = req.p("wx_username");
        u.password_pay = req.p("password_pay");
        return Reply.ok("资料已保存");
    }

    /** Stores the uploaded picture; memberInfo then shows it as the member's avatar. */
    private Reply uploadAvatar(Req req, User u) {
        byte[] picture = req.files.get("mypic");
        if (picture == null || picture.length == 0) return Reply.error("请选择图片");
        String path = "/Uploads/avatar/" + u.member_id + "_" + store.nextId() + ".png";
        store.files.put(path, picture);
        u.app_img = "http://shop.example" + path;
        u.flag = "app";
        return Reply.json("code", "200", "datas", "上传成功");
    }

    /** Sets the member's recommender by the recommender's ID, once. */
    private Reply setRecommender(Req req, User u) {
        if (req.p("content").trim().isEmpty()) return Reply.error("请输入推荐人ID");
        User superior = store.userByUsername(req.p("content").trim());
        if (superior == null) return Reply.error("推荐人不存在");
        if (superior == u) return Reply.error("不能设置自己为推荐人");
        if (!"0".equals(u.superior)) return Reply.error("已设置过推荐人");
        for (User s = superior; s != null; s = userById(s.superior)) {
            if (s == u) return Reply.error("不能设置自己的下级为推荐人");
        }
        u.superior = superior.member_id;
        return Reply.ok("推荐人设置成功");
    }

    /** The members rank levels below the member: rank 1 are those it recommended, and so on. */
    private Reply team(Req req, User u) {
        int rank;
        try {
            rank = Integer.parseInt(req.p("rank").trim());
        } catch (NumberFormatException e) {
            return Reply.error("请选择级别");
        }
        List<User> level = new ArrayList<>();
        level.add(u);
        for (int i = 0; i < rank; i++) {
            List<User> below = new ArrayList<>();
            for (User m : store.users) {
                for (User above : level) if (m.superior.equals(above.member_id)) below.add(m);
            }
            level = below;
        }
        List<Object> list = new ArrayList<>();
        for (User m : level) {
            list.add(Reply.obj("rank", String.valueOf(rank), "wx_nickname", m.wx_nickname, "attention", m.attention,
                    "reg_time", m.reg_time, "wx_img", avatar(m)));
        }
        return Reply.json("code", 200, "datas", Reply.obj("num", list.size(), "list", list));
    }

    /**
     * Binds a third-party identity to an existing account (mobile or ID, and password) and logs
     * that account in. The request is signed with MD5(secret + requesttime).
     */
    private Reply bindAccount(Req req) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest((ACCESS_SECRET + req.p("requesttime")).getBytes(StandardCharsets.UTF_8));
        if (!req.p("access").equals(String.format("%032x", new BigInteger(1, digest)))) return Reply.error("签名错误");
        String account = req.p("username").trim();
        User u = store.userByMobile(account);
        if (u == null) u = store.userByUsername(account);
        if (u == null || !u.password.equals(req.p("password"))) return Reply.error("账号或密码错误");
        if (req.p("uid").isEmpty()) return Reply.error("授权信息缺失");
        Binding b = new Binding();
        b.member_id = u.member_id;
        bindings.put(req.p("type") + ":" + req.p("uid"), b);
        logIn(u);
        return Reply.json("code", 200, "key", u.key, "datas", "绑定成功");
    }

    /** The agent levels of the seed data, lowest first, each with its package's price. */
    private Reply agents(Req req) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : store.seed.getAsJsonArray("agents")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject goods = server.shop.goods(a.get("goodsid").getAsString());
            list.add(Reply.obj("name", a.get("name").getAsString(), "grade", a.get("grade").getAsString(),
                    "goodsid", a.get("goodsid").getAsString(), "integral", goods.get("price").getAsString()));
        }
        return Reply.json("code", 200, "datas", Reply.obj("agents", list));
    }

    /** The agreement and help page of the seed's "pages" named by mark. */
    private Reply services(Req req) {
        JsonObject page = store.seed.getAsJsonObject("pages").getAsJsonObject(req.p("mark"));
        if (page == null) return Reply.status(404, "text/plain", "no page " + req.p("mark"));
        String title = page.get("title").getAsString();
        return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + page.get("content").getAsString() + "</body></html>");
    }
}
