package com.bradevik.shopmarket.bean;

/**
 * The goods detail reply (goodsInfo.html): the goods under datas.info.
 */
public class GoodsDetail {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private GoodsCart info;

        public GoodsCart getInfo() {
            return info;
        }
    }
}
