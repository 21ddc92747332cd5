package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * A page of a news list (index/newsList.html).
 */
public class Msg {
    private MsgDatas datas;

    public MsgDatas getDatas() {
        return datas;
    }

    public static class MsgDatas {
        private List<MsgInfo> list;

        public List<MsgInfo> getList() {
            return list;
        }
    }
}
