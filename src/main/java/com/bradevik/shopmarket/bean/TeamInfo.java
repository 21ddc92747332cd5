package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * The members of one level of the user's team (index/team.html): how many there are and who.
 */
public class TeamInfo {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private int num;
        private List<TeamList> list;

        public int getNum() {
            return num;
        }

        public List<TeamList> getList() {
            return list;
        }

        /** One member: its level below the user, nickname, avatar, join time and whether it follows the shop. */
        public static class TeamList {
            private String rank;
            private String wx_nickname;
            private String attention;
            private String reg_time;
            private String wx_img;

            public String getRank() {
                return rank;
            }

            public String getWx_nickname() {
                return wx_nickname;
            }

            public String getAttention() {
                return attention;
            }

            public String getReg_time() {
                return reg_time;
            }

            public String getWx_img() {
                return wx_img;
            }
        }
    }
}
