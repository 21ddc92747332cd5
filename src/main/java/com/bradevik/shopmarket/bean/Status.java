package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * The home page's data (index/home.html): the carousel, the hot (火爆) goods and the new (新品)
 * goods.
 */
public class Status {
    private HomeDatas datas;

    public HomeDatas getDatas() {
        return datas;
    }

    public static class HomeDatas {
        private List<Banner> banner;
        private Huobao huobao;
        private Xinpin xinpin;

        public List<Banner> getBanner() {
            return banner;
        }

        public Huobao getHuobao() {
            return huobao;
        }

        public Xinpin getXinpin() {
            return xinpin;
        }

        public static class Huobao {
            private List<Huobaolist> huobaolist;

            public List<Huobaolist> getHuobaolist() {
                return huobaolist;
            }

            /** A hot goods: id, picture (a path under the wx host), price and title. */
            public static class Huobaolist {
                private String goods_id;
                private String images;
                private double price;
                private String title;

                public String getGoods_id() {
                    return goods_id;
                }

                public String getImages() {
                    return images;
                }

                public double getPrice() {
                    return price;
                }

                public String getTitle() {
                    return title;
                }
            }
        }

        public static class Xinpin {
            private List<Xinpinlist> xinpinlist;

            public List<Xinpinlist> getXinpinlist() {
                return xinpinlist;
            }

            /** A new goods: the same record as a hot goods. */
            public static class Xinpinlist extends Huobao.Huobaolist {
            }
        }
    }
}
