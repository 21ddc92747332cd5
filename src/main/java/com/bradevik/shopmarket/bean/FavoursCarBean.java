package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * The cart's "guess you like" reply (favours_car.html): goods under datas.list.
 */
public class FavoursCarBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<CartInfo> list;

        public List<CartInfo> getList() {
            return list;
        }
    }
}
