package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * The member's coupons of one kind (coupon/index): all, unused, used or expired.
 */
public class CouponBean {
    private int code;
    private List<ItemBean> datas;

    public int getCode() {
        return code;
    }

    public List<ItemBean> getDatas() {
        return datas;
    }

    /**
     * One coupon: its value, the order total it needs, its expiry (unix seconds), whether it was
     * used ("0"/"1"), and the goods it is limited to (no goods_name: good for the whole shop).
     */
    public static class ItemBean {
        private String is_use;
        private String end_time;
        private String goods_name;
        private String goods_id;
        private String money;
        private String condition;

        public String getIs_use() {
            return is_use;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getMoney() {
            return money;
        }

        public String getCondition() {
            return condition;
        }
    }
}
