package shopserver;

import java.math.BigInteger;

/** Accounts: captcha, SMS codes, registration, login, the member's profile, service pages. */
public final class AccountRoutes {
    private final ShopServer server;
    private final Store store;

    AccountRoutes(ShopServer server) {
        this.server = server;
        this.store = server.store;
        server.route("index/getverifyinfo", this::captcha);
        server.route("tools/send_msg", this::sendMsg);
        server.route("index/userreg", this::register);
        server.route("index/login", this::login);
        server.route("index/memberinfo", this::memberInfo);
        server.route("page/services", this::services);
    }

    /** Draws four digits for the captcha seed and remembers them. */
    private Reply captcha(Req req) {
        String text = store.newCode(4);
        store.captchas.put(req.p("code"), text);
        return Reply.bytes("image/png", Png.digits(text));
    }

    /**
     * Stands in for the SMS gateway: stores a fresh code for the mobile and prints it. Registration
     * must first pass the captcha drawn for its seed.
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
        if (u.key == null) u.key = new BigInteger(128, store.random).toString(16);
        return Reply.json("code", 200, "datas", u);
    }

    private Reply memberInfo(Req req) {
        User u = req.user();
        if (u == null) return Reply.error("请先登录");
        for (java.util.function.Consumer<User> hook : store.memberInfoHooks) hook.accept(u);
        return Reply.json("code", 200, "datas", u);
    }

    /** The agreement and help pages, chosen by mark. */
    private Reply services(Req req) {
        String mark = req.p("mark");
        String title = mark.equals("regs") ? "用户服务协议" : "服务说明";
        return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + mark + "</p></body></html>");
    }
}
