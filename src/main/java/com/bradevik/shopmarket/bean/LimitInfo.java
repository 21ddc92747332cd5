package com.bradevik.shopmarket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The limited-time sale (InterFace/LimitGoodsList.html): one group per time slot, each with the
 * slot's state text and a page of its goods. The groups travel to the tabs as fragment arguments,
 * so they are Serializable.
 */
public class LimitInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean implements Serializable {
        private String tips;
        private List<ItemBean> item;

        public String getTips() {
            return tips;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        /**
         * A goods of the slot: sale price (money), former price (price), stock left (limit_num)
         * and the slot's end (end_time, unix seconds).
         */
        public static class ItemBean implements Serializable {
            private String goods_id;
            private String goodsname;
            private String limit_image;
            private String money;
            private String price;
            private String limit_num;
            private String end_time;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoodsname() {
                return goodsname;
            }

            public String getLimit_image() {
                return limit_image;
            }

            public String getMoney() {
                return money;
            }

            public String getPrice() {
                return price;
            }

            public String getLimit_num() {
                return limit_num;
            }

            public String getEnd_time() {
                return end_time;
            }
        }
    }
}
