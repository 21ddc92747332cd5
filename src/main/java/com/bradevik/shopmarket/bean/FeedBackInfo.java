package com.bradevik.shopmarket.bean;

import java.util.List;

/**
 * The user's feedback messages (msgbox), each with the admin's reply when there is one.
 */
public class FeedBackInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    /** One message: its kind ("1" to "5"), text and time, and the reply (null when none yet). */
    public static class DatasBean {
        private String type;
        private String user_msgC;
        private String user_time;
        private String admin_msg;
        private String admin_time;

        public String getType() {
            return type;
        }

        public String getUser_msgC() {
            return user_msgC;
        }

        public String getUser_time() {
            return user_time;
        }

        public String getAdmin_msg() {
            return admin_msg;
        }

        public String getAdmin_time() {
            return admin_time;
        }
    }
}
