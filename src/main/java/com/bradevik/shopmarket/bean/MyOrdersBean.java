/*
 * Models one page of orders as nested getter-only beans: the reply holds datas, datas holds list,
 * and each order carries its identifiers, status, money amounts, a delivery address in parts and
 * two goods lists. Nothing here assigns a field, so all values come from whoever fills the object,
 * and any level or list can be null when that part was not filled.
 */
package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * One page of the member's orders (orderListNew), each with its goods and points goods.
 */
public class MyOrdersBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<OrdersList> list;

        public List<OrdersList> getList() {
            return list;
        }

        /** One order: status text, time placed (unix seconds), amounts and the goods it holds. */
        public static class OrdersList {
            private String order_id;
            private String order_sn;
            private String order_status;
            private String add_time;
            /**
             * The two money amounts are doubles while balance is text, so balance has to be parsed
             * before it can be used in arithmetic with them.
             */
            private double payable_money;
            private double shipping_fee;
            /** Wallet balance used on the order, "0.00" when none. */
            private String balance;
            /**
             * The address arrives as four separate parts, province, city, area and street; unlike
             * address_city in the address list, no field here holds them joined into one string.
             */
            private String province;
            private String city;
            private String area;
            private String address;
            private String consignee;
            private String mobile;
            /**
             * Money goods and points goods sit in separate lists; either may be null or empty, and
             * one order can fill both.
             */
            private List<ListGoods> list_goods;
            private List<ListGold> list_gold;

            public String getOrder_id() {
                return order_id;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getOrder_status() {
                return order_status;
            }

            public String getAdd_time() {
                return add_time;
            }

            public double getPayable_money() {
                return payable_money;
            }

            public double getShipping_fee() {
                return shipping_fee;
            }

            public String getBalance() {
                return balance;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getArea() {
                return area;
            }

            public String getAddress() {
                return address;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getMobile() {
                return mobile;
            }

            public List<ListGoods> getList_goods() {
                return list_goods;
            }

            public List<ListGold> getList_gold() {
                return list_gold;
            }
        }
    }
}
