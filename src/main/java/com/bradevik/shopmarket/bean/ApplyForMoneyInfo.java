/*
 * Holds the withdrawal settings as a tree of getter-only objects. Every amount and flag stays a
 * String, so the caller parses the balance and limits and compares the flag values as text. The
 * accounts come as a list and the WeChat state as its own object, both under datas.
 */
package com.bradevik.shopmarket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The withdrawal settings (index/withadd.html): balance, limits, the member's withdrawal accounts
 * and the WeChat state.
 */
public class ApplyForMoneyInfo {
    /**
     * Stays null until the fields are filled; every value is reached through it.
     */
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * Balance and the lower and upper limits are text. Compare them only after parsing them to
         * numbers, because compared as Strings "100" sorts before "20".
         */
        private String user_money;
        private String money_min;
        private String money_max;
        /**
         * Can hold several accounts; each account's is_default marks which one a withdrawal goes
         * to.
         */
        private List<ListBean> list;
        /**
         * Kept apart from the accounts list, because its count is a separate number for WeChat
         * accounts.
         */
        private WechatBean wechat;

        public String getUser_money() {
            return user_money;
        }

        public String getMoney_min() {
            return money_min;
        }

        public String getMoney_max() {
            return money_max;
        }

        public List<ListBean> getList() {
            return list;
        }

        public WechatBean getWechat() {
            return wechat;
        }

        /**
         * The member's WeChat nickname, whether the shop's public account is followed ("y"/"n")
         * and how many WeChat accounts are saved.
         */
        public static class WechatBean {
            private String wx_nickname;
            private String info;
            private String count;

            public String getWx_nickname() {
                return wx_nickname;
            }

            public String getInfo() {
                return info;
            }

            /**
             * The count is text, such as "0", so parse it before testing whether any WeChat
             * account is saved.
             */
            public String getCount() {
                return count;
            }
        }

        /**
         * One withdrawal account. bank_type: "1" bank, "2" WeChat, "3" Alipay; is_default "1"
         * marks the one withdrawals go to.
         */
        public static class ListBean implements Serializable {
            /**
             * Serializable lets one account be put in an Intent extra or a Bundle. Every field is
             * a String, so no other class needs to be serializable.
             */
            private String id;
            private String is_default;
            private String bank_type;
            /**
             * The fields of every account kind sit side by side; bank_type decides which kind the
             * row is.
             */
            private String alipay_pay;
            private String weixin_pay;
            private String bank_account;
            private String bank_name;
            private String account_name;
            private String bank_address;

            public String getId() {
                return id;
            }

            public String getIs_default() {
                return is_default;
            }

            public String getBank_type() {
                return bank_type;
            }

            public String getAlipay_pay() {
                return alipay_pay;
            }

            public String getWeixin_pay() {
                return weixin_pay;
            }

            public String getBank_account() {
                return bank_account;
            }

            public String getBank_name() {
                return bank_name;
            }

            public String getAccount_name() {
                return account_name;
            }

            public String getBank_address() {
                return bank_address;
            }
        }
    }
}
