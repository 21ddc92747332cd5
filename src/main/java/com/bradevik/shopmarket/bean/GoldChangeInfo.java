/*
 * Holds the points goods page: a banner path, the member's points balance and the goods list, each
 * goods priced in points. Every value stays a String.
 */
package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * The points goods (GoldBuy/GoodsGoldsList.html): banner picture, the member's points and the
 * goods with their points price.
 */
public class GoldChangeInfo {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * A picture path under the shop's host, like the goods images.
         */
        private String banner_images;
        /**
         * The member's points. Compare them with a goods' gold only after parsing both: as text
         * "900" is greater than "1000".
         */
        private String integral;
        private List<ListBean> list;

        public String getBanner_images() {
            return banner_images;
        }

        public String getIntegral() {
            return integral;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String goods_id;
            private String images;
            private String title;
            private String gold;

            public String getGoods_id() {
                return goods_id;
            }

            public String getImages() {
                return images;
            }

            public String getTitle() {
                return title;
            }

            public String getGold() {
                return gold;
            }
        }
    }
}
