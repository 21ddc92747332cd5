/*
 * Holds the cart as stores, each with its rows. A screen walks datas, then each store's son list.
 * It ticks rows with setChoosed and reads the two prices of each row to make its totals.
 */
package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * The cart reply (car.html): the rows grouped by store.
 */
public class CartInfo1 {
    /**
     * datas is a list of stores, not an object, and keeps the order of the reply.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String storname;
        private List<SonBean> son;

        public String getStorname() {
            return storname;
        }

        public List<SonBean> getSon() {
            return son;
        }

        /**
         * One cart row: id is the row's id, goods_price_mob the money price, gold the points price.
         */
        public static class SonBean {
            private String id;
            private String goods_id;
            /**
             * Quantity, stock and limit are text. Read them as integers before comparing them,
             * because compared as Strings "9" is greater than "10".
             */
            private String goods_num;
            private String stock;
            private String limit_num;
            private String goods_name;
            private String goods_mark;
            /**
             * A row has two prices, gold in points and goods_price_mob in money. A total of the
             * ticked rows therefore sums each price on its own.
             */
            private String gold;
            private String goods_price_mob;
            private String goods_img;
            /** Whether the row is ticked on the cart screen; not part of the reply. */
            private transient boolean choosed;

            public String getId() {
                return id;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_num() {
                return goods_num;
            }

            public String getStock() {
                return stock;
            }

            public String getLimit_num() {
                return limit_num;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_mark() {
                return goods_mark;
            }

            public String getGold() {
                return gold;
            }

            public String getGoods_price_mob() {
                return goods_price_mob;
            }

            public String getGoods_img() {
                return goods_img;
            }

            /**
             * A new row starts unticked, because a boolean field defaults to false. transient
             * keeps the flag out of Java serialization, so it lives only in this object.
             */
            public boolean isChoosed() {
                return choosed;
            }

            public void setChoosed(boolean choosed) {
                this.choosed = choosed;
            }
        }
    }
}
