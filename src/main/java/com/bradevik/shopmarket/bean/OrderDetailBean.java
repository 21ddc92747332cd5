package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * The confirm-order reply (orderaddNew): the delivery address, the usable coupons and the goods
 * by store. The screens parse each part on its own.
 */
public class OrderDetailBean {

    public static class DatasBean {

        /** The member's default delivery address. */
        public static class InfoBean {
            private String address_name;
            private String address_phone;
            private String address_city;
            private String address_detail;
            private String address_post;
            private String nick_address;

            public String getAddress_name() {
                return address_name;
            }

            public String getAddress_phone() {
                return address_phone;
            }

            public String getAddress_city() {
                return address_city;
            }

            public String getAddress_detail() {
                return address_detail;
            }

            public String getAddress_post() {
                return address_post;
            }

            public String getNick_address() {
                return nick_address;
            }
        }

        /** A coupon the order may use: money off from an amount of condition; goods_name null for all goods. */
        public static class CouponBean {
            private String id;
            private String money;
            private String condition;
            private String end_time;
            private String goods_name;

            public String getId() {
                return id;
            }

            public String getMoney() {
                return money;
            }

            public String getCondition() {
                return condition;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getGoods_name() {
                return goods_name;
            }
        }

        /** The goods of one store. */
        public static class GoodsCarBean {
            private String storname;
            private List<SonBean> son;

            public String getStorname() {
                return storname;
            }

            public List<SonBean> getSon() {
                return son;
            }

            /** One goods line; goods_mark "gold" lines cost gold points each, the others goods_price_mob. */
            public static class SonBean {
                private String goods_name;
                private String goods_mark;
                private String gold;
                private String goods_num;
                private String goods_price_mob;
                private String goods_img;

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_mark() {
                    return goods_mark;
                }

                public String getGold() {
                    return gold;
                }

                public String getGoods_num() {
                    return goods_num;
                }

                public String getGoods_price_mob() {
                    return goods_price_mob;
                }

                public String getGoods_img() {
                    return goods_img;
                }
            }
        }
    }
}
