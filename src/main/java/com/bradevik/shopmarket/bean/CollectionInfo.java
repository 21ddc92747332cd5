/*
 * Holds the member's favourite goods as a list under datas. The prices are doubles, while the id,
 * sales count and picture stay text.
 */
package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * The member's favourite goods (collection_index), for one span of time.
 */
public class CollectionInfo {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<CollectionBean> list;

        public List<CollectionBean> getList() {
            return list;
        }

        /** One favourite goods: id, title, prices, number sold and picture path. */
        public static class CollectionBean {
            private String goods_id;
            private String title;
            /**
             * Both prices are primitive doubles. A price left unfilled reads as 0.0, not null, so
             * a missing price cannot be told apart from a free one.
             */
            private double price;
            private double market_price;
            /**
             * The number sold is text, unlike the two prices.
             */
            private String sales;
            private String images;

            public String getGoods_id() {
                return goods_id;
            }

            public String getTitle() {
                return title;
            }

            public double getPrice() {
                return price;
            }

            public double getMarket_price() {
                return market_price;
            }

            public String getSales() {
                return sales;
            }

            public String getImages() {
                return images;
            }
        }
    }
}
