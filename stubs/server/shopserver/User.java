package shopserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A stored account of the stand-in server. The non-transient fields carry the names of the app's
 * UserInfo.UserBean, so memberInfo sends the object as it is; amounts are text such as "0.00".
 */
public final class User {
    public String member_id;
    public String mobile;
    public String password;
    public String password_pay;
    public String email;
    public String is_email = "0";
    public String wx_nickname;
    public String wx_username;
    public String wx_img;
    public String app_img;
    public String flag = "weixin";
    public String user_money = "0.00";
    public String count_money = "0.00";
    public String taike_money = "0.00";
    public String integral = "0";
    public String reg_time;
    public String is_agent = "0";
    public String grade = "0";
    public String superior = "0";
    public String username;
    public String coupon_count = "0";
    public Map<String, String> pid;
    /** Whether the member follows the shop's WeChat account. */
    public String attention = "0";
    /** The member's invitation link and the picture of its QR code. */
    public String qrcode;
    public String qrcode_img;
    public String key;
    /** Order counts by status, filled when memberInfo is asked for. */
    public Map<String, Integer> order = new LinkedHashMap<>();

    /** Kept by the server only. */
    public transient String country_code;
    /** Set by a pay-password or SMS check; lets the next password reset or wallet payment through, once. */
    public transient boolean verified;
}
