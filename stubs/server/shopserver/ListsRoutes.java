package shopserver;

import java.util.ArrayList;
import java.util.List;

/** Lists: my orders and their actions, favourites, coupons, feedback. */
public final class ListsRoutes {
    /** One feedback message of a member, with the admin's reply once there is one. */
    public static final class Feedback {
        public int id;
        public String member_id;
        /** The kind, "1" to "5": 留言, 咨询, 投诉, 售后, 求购. */
        public String type;
        public String title;
        public String text;
        public String time;
        public String admin_msg;
        public String admin_time;
    }

    public final List<Feedback> feedback = new ArrayList<>();
    private final ShopServer server;
    private final Store store;

    ListsRoutes(ShopServer server) {
        this.server = server;
        this.store = server.store;
        server.route("index/msgbox", this::msgbox);
    }

    /** Posts a message (with zhuti/liuyan) or lists the member's messages, newest first. */
    private Reply msgbox(Req req) {
        User u = req.user();
        if (u == null) return Reply.error("请先登录");
        if (req.has("zhuti") || req.has("liuyan")) {
            Feedback f = new Feedback();
            f.id = store.nextId();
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
            list.add(Reply.obj("type", f.type, "user_msgC", f.text, "user_time", f.time,
                    "admin_msg", f.admin_msg, "admin_time", f.admin_time));
        }
        return Reply.json("code", 200, "datas", list);
    }
}
