/*
 * Wraps a commission page in two getter-only levels: datas pairs the member's total with this
 * page's entries. Every amount, time and code arrives as text, so callers parse or compare strings
 * themselves.
 */
package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * One page of commission records (index/commission.html) with the member's commission total.
 */
public class RecordInfo {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * Belongs to the member, not to the page, so it need not equal the sum of money over list.
         */
        private String total;
        private List<RecordBean> list;

        public String getTotal() {
            return total;
        }

        public List<RecordBean> getList() {
            return list;
        }

        /**
         * A commission entry. type: "1" distribution, "2" bonus, else consumption; status "1"
         * frozen, else available.
         */
        public static class RecordBean {
            private String time;
            private String order_sn;
            /**
             * Kept as text like the total; parse it before adding amounts.
             */
            private String money;
            private String type;
            private String status;

            public String getTime() {
                return time;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getMoney() {
                return money;
            }

            public String getType() {
                return type;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
