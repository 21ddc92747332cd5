package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * The sign-in state (InterFace/SignData.html).
 */
public class NoQianDao {
    private NoQianDaoDatas datas;

    public NoQianDaoDatas getDatas() {
        return datas;
    }

    /**
     * is_sign is true while today's sign-in is still open; gold is the member's points and
     * dataNum the days signed in all.
     */
    public static class NoQianDaoDatas {
        private boolean is_sign;
        private String gold;
        private String dataNum;
        private List<JsonDBean> jsonD;

        public boolean is_sign() {
            return is_sign;
        }

        public String getGold() {
            return gold;
        }

        public String getDataNum() {
            return dataNum;
        }

        public List<JsonDBean> getJsonD() {
            return jsonD;
        }
    }
}
