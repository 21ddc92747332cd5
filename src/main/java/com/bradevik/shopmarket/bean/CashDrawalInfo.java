package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * One page of withdrawal records (index/withdrawals.html).
 */
public class CashDrawalInfo {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<CashBean> list;

        public List<CashBean> getList() {
            return list;
        }

        /**
         * A withdrawal request. status: "1" pending, "2" approved, "3" cancelled, "4" refused
         * without refund; time in unix seconds.
         */
        public static class CashBean {
            private String id;
            private String money;
            private String status;
            private String time;

            public String getId() {
                return id;
            }

            public String getMoney() {
                return money;
            }

            public String getStatus() {
                return status;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
