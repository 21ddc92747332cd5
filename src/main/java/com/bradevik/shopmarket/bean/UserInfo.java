/*
 * Holds a result made of an int code and one user record, plus two small nested records: a
 * name-and-image pair held as pid and a set of order counts. Data moves in and out only through
 * plain getters and setters, with no checks, defaults or derived values. Any object field may be
 * null, and any int field 0, until something sets it. The user record's toString writes out each
 * field and pulls in the nested records through their own toString.
 */
package com.bradevik.shopmarket.bean;

public class UserInfo {

    /**
     * Stays 0 until setCode is called; nothing here gives any particular value a meaning.
     */
    private int code;
    /**
     * Null until setDatas is called; getDatas hands back this same object, so edits made through
     * it change this record.
     */
    private UserBean datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UserBean getDatas() {
        return datas;
    }

    public void setDatas(UserBean datas) {
        this.datas = datas;
    }

    /**
     * Every field is private and reached only through its getter and setter; each setter stores
     * what it is given, null included, with no parsing, trimming or validation.
     */
    public static class UserBean {

        /**
         * Identifiers, phone and email are kept as text; no format is enforced, so an empty or
         * malformed value is stored as is.
         */
        private String member_id;
        private String mobile;
        private String password;
        private String password_pay;
        private String email;
        private String wx_nickname;
        private String wx_username;
        private String openid;
        private String wx_img;
        private String app_img;
        private String flag;
        /**
         * Money amounts are Strings, so no arithmetic or rounding happens here; code that needs
         * numbers must parse them and cope with a null or non-numeric value.
         */
        private String user_money;
        private String count_money;
        private String taike_money;
        /**
         * Times and IP addresses are also plain text; nothing here parses, orders or compares
         * them.
         */
        private String reg_time;
        private String reg_ip;
        private String login_time;
        private String login_ip;
        private String is_agent;
        private String business;
        private String consumption;
        private String superior;
        private String salt;
        private String attention;
        /**
         * Count-like values such as integral are Strings too, while collection and read are ints
         * that read as 0 when never set.
         */
        private String integral;
        private String team_name;
        private String team_id;
        private String qrcode;
        private String qrcode_img;
        private String qrcode_bg;
        private String grade;
        private String username;
        private String sex;
        private String province;
        private String city;
        private String backmsg;
        private String bundledinfo;
        /**
         * One of only two int fields in this record, with read; it cannot hold null, so 0 is its
         * unset value.
         */
        private int collection;
        /**
         * Held as text though it names a count; toString prints it without quotes, unlike the
         * other String fields.
         */
        private String coupon_count;
        private String is_email;
        /**
         * Nested name-and-image pair; null until setPid is called.
         */
        private PID pid;
        /**
         * Plain int even though its getter is named isRead; 0 when unset.
         */
        private int read;
        private String key;
        private String msg;
        private OrderBean order;  // 订单数量

        /**
         * Getters return the field as held; Strings cannot change, so no copy is made or needed.
         */
        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPassword() {
            return password;
        }

        /**
         * Stored exactly as given, like password_pay; the class applies no transform to either
         * value.
         */
        public void setPassword(String password) {
            this.password = password;
        }

        public String getPassword_pay() {
            return password_pay;
        }

        public void setPassword_pay(String password_pay) {
            this.password_pay = password_pay;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getWx_nickname() {
            return wx_nickname;
        }

        public void setWx_nickname(String wx_nickname) {
            this.wx_nickname = wx_nickname;
        }

        public String getWx_username() {
            return wx_username;
        }

        public void setWx_username(String wx_username) {
            this.wx_username = wx_username;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getWx_img() {
            return wx_img;
        }

        public void setWx_img(String wx_img) {
            this.wx_img = wx_img;
        }

        public String getApp_img() {
            return app_img;
        }

        public void setApp_img(String app_img) {
            this.app_img = app_img;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getUser_money() {
            return user_money;
        }

        public void setUser_money(String user_money) {
            this.user_money = user_money;
        }

        public String getCount_money() {
            return count_money;
        }

        public void setCount_money(String count_money) {
            this.count_money = count_money;
        }

        public String getTaike_money() {
            return taike_money;
        }

        public void setTaike_money(String taike_money) {
            this.taike_money = taike_money;
        }

        public String getReg_time() {
            return reg_time;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        public String getReg_ip() {
            return reg_ip;
        }

        public void setReg_ip(String reg_ip) {
            this.reg_ip = reg_ip;
        }

        public String getLogin_time() {
            return login_time;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }

        public String getLogin_ip() {
            return login_ip;
        }

        public void setLogin_ip(String login_ip) {
            this.login_ip = login_ip;
        }

        public String getIs_agent() {
            return is_agent;
        }

        public void setIs_agent(String is_agent) {
            this.is_agent = is_agent;
        }

        public String getBusiness() {
            return business;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        public String getConsumption() {
            return consumption;
        }

        public void setConsumption(String consumption) {
            this.consumption = consumption;
        }

        public String getSuperior() {
            return superior;
        }

        public void setSuperior(String superior) {
            this.superior = superior;
        }

        public String getSalt() {
            return salt;
        }

        public void setSalt(String salt) {
            this.salt = salt;
        }

        public String getAttention() {
            return attention;
        }

        public void setAttention(String attention) {
            this.attention = attention;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getTeam_name() {
            return team_name;
        }

        public void setTeam_name(String team_name) {
            this.team_name = team_name;
        }

        public String getTeam_id() {
            return team_id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public String getQrcode_img() {
            return qrcode_img;
        }

        public void setQrcode_img(String qrcode_img) {
            this.qrcode_img = qrcode_img;
        }

        public String getQrcode_bg() {
            return qrcode_bg;
        }

        public void setQrcode_bg(String qrcode_bg) {
            this.qrcode_bg = qrcode_bg;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getBackmsg() {
            return backmsg;
        }

        public void setBackmsg(String backmsg) {
            this.backmsg = backmsg;
        }

        public String getBundledinfo() {
            return bundledinfo;
        }

        public void setBundledinfo(String bundledinfo) {
            this.bundledinfo = bundledinfo;
        }

        public int getCollection() {
            return collection;
        }

        public void setCollection(int collection) {
            this.collection = collection;
        }

        public String getCoupon_count() {
            return coupon_count;
        }

        public void setCoupon_count(String coupon_count) {
            this.coupon_count = coupon_count;
        }

        public String getIs_email() {
            return is_email;
        }

        public void setIs_email(String is_email) {
            this.is_email = is_email;
        }

        public PID getPid() {
            return pid;
        }

        public void setPid(PID pid) {
            this.pid = pid;
        }

        /**
         * Returns the stored int itself, not a boolean, so callers see whatever number was last
         * set.
         */
        public int isRead() {
            return read;
        }

        public void setRead(int read) {
            this.read = read;
        }

        /**
         * Returns the same OrderBean instance held here, not a copy, so changes to its counts show
         * up in this record.
         */
        public OrderBean getOrder() { return order; }

        public void setOrder(OrderBean order) { this.order = order; }

        /**
         * key and msg are plain text, like the other String fields, and toString prints them last.
         */
        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Builds one line listing every field in declaration order; String fields are wrapped in
         * single quotes, so a null one shows as 'null', for example mobile='null'.
         */
        @Override
        public String toString() {
            // coupon_count is the only String field left unquoted; pid is appended as the default
            // Object text because PID does not override toString, and order uses OrderBean's
            // bracket format, or null when unset.
            return "UserBean{" +
                    "member_id='" + member_id + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", password='" + password + '\'' +
                    ", password_pay='" + password_pay + '\'' +
                    ", email='" + email + '\'' +
                    ", wx_nickname='" + wx_nickname + '\'' +
                    ", wx_username='" + wx_username + '\'' +
                    ", openid='" + openid + '\'' +
                    ", wx_img='" + wx_img + '\'' +
                    ", app_img='" + app_img + '\'' +
                    ", flag='" + flag + '\'' +
                    ", user_money='" + user_money + '\'' +
                    ", count_money='" + count_money + '\'' +
                    ", taike_money='" + taike_money + '\'' +
                    ", reg_time='" + reg_time + '\'' +
                    ", reg_ip='" + reg_ip + '\'' +
                    ", login_time='" + login_time + '\'' +
                    ", login_ip='" + login_ip + '\'' +
                    ", is_agent='" + is_agent + '\'' +
                    ", business='" + business + '\'' +
                    ", consumption='" + consumption + '\'' +
                    ", superior='" + superior + '\'' +
                    ", salt='" + salt + '\'' +
                    ", attention='" + attention + '\'' +
                    ", integral='" + integral + '\'' +
                    ", team_name='" + team_name + '\'' +
                    ", team_id='" + team_id + '\'' +
                    ", qrcode='" + qrcode + '\'' +
                    ", qrcode_img='" + qrcode_img + '\'' +
                    ", qrcode_bg='" + qrcode_bg + '\'' +
                    ", grade='" + grade + '\'' +
                    ", username='" + username + '\'' +
                    ", sex='" + sex + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", backmsg='" + backmsg + '\'' +
                    ", bundledinfo='" + bundledinfo + '\'' +
                    ", collection=" + collection +
                    ", coupon_count=" + coupon_count +
                    ", is_email='" + is_email + '\'' +
                    ", pid=" + pid +
                    ", read=" + read +
                    ", order=" + order +
                    ", key='" + key + '\'' +
                    ", msg='" + msg + '\'' +
                    '}';
        }

        /**
         * Two fields, each with a getter and setter; with no toString of its own it prints as the
         * class name and a hash inside UserBean.toString.
         */
        public static class PID {

            /**
             * Package-private rather than private, so code in the same package can read or set
             * these fields without the accessors.
             */
            String wx_nickname;
            String wx_img;

            public String getWx_img() {
                return wx_img;
            }

            public void setWx_img(String wx_img) {
                this.wx_img = wx_img;
            }

            public String getWx_nickname() {
                return wx_nickname;
            }

            public void setWx_nickname(String wx_nickname) {
                this.wx_nickname = wx_nickname;
            }

        }

        /**
         * Holds order counts by status as ints that default to 0; all is stored on its own, and
         * nothing here keeps it equal to the sum of the six status counts.
         */
        public static class OrderBean {
            /**
             * daifukuan : 待付款
             * daifahuo : 待发货
             * daishouhuo : 待收货
             * yiwancheng : 已完成
             * yiquxiao : 已取消
             * yituikuan : 已退款
             */

            private int all;
            private int daifukuan;
            private int daifahuo;
            private int daishouhuo;
            private int yiwancheng;
            private int yiquxiao;
            private int yituikuan;

            /**
             * Returns the stored total as set, not a computed sum; for example all=5 with
             * daifukuan=1 and daifahuo=1 still returns 5.
             */
            public int getAll() {
                return all;
            }

            public void setAll(int all) {
                this.all = all;
            }

            public int getDaifukuan() {
                return daifukuan;
            }

            /**
             * Setters accept any int, negatives included; no range is checked.
             */
            public void setDaifukuan(int daifukuan) {
                this.daifukuan = daifukuan;
            }

            public int getDaifahuo() {
                return daifahuo;
            }

            public void setDaifahuo(int daifahuo) {
                this.daifahuo = daifahuo;
            }

            public int getDaishouhuo() {
                return daishouhuo;
            }

            public void setDaishouhuo(int daishouhuo) {
                this.daishouhuo = daishouhuo;
            }

            public int getYiwancheng() {
                return yiwancheng;
            }

            public void setYiwancheng(int yiwancheng) {
                this.yiwancheng = yiwancheng;
            }

            public int getYiquxiao() {
                return yiquxiao;
            }

            public void setYiquxiao(int yiquxiao) {
                this.yiquxiao = yiquxiao;
            }

            public int getYituikuan() {
                return yituikuan;
            }

            public void setYituikuan(int yituikuan) {
                this.yituikuan = yituikuan;
            }

            @Override
            public String toString() {
                // Prints all seven counts in bracket form; for example all=3 and daifukuan=1 with
                // the rest unset gives OrderBean [all=3, daifukuan=1, daifahuo=0, daishouhuo=0,
                // yiwancheng=0, yiquxiao=0, yituikuan=0].
                return "OrderBean [all=" + all + ", daifukuan=" + daifukuan
                        + ", daifahuo=" + daifahuo + ", daishouhuo=" + daishouhuo
                        + ", yiwancheng=" + yiwancheng + ", yiquxiao=" + yiquxiao
                        + ", yituikuan=" + yituikuan + "]";
            }
        }
    }
}
