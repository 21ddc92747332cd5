/*
 * Models the address list reply as three nested levels read only through getters: the reply holds
 * datas, datas holds list, and each entry of list is one address. No member here assigns a field,
 * so every value comes from whoever fills the object, and any level can be null when that part was
 * not filled.
 */
package com.bradevik.shopmarket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of the address list: the member's delivery addresses.
 */
public class MyAddressBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * May be null as well as empty, so callers should check both before reading entries.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One delivery address. address_city holds "province|city|county"; is_default is "1" for
         * the default address, else "0". Passed to the edit screen as an extra.
         */
        public static class ListBean implements Serializable {
            /**
             * Every field is a String, so default serialization covers the whole entry with no
             * extra handling.
             */
            private String id;
            private String address_name;
            private String address_phone;
            private String address_city;
            private String address_detail;
            private String nick_address;
            /**
             * Kept as text, so test it by string equality with "1" rather than by parsing.
             */
            private String is_default;

            public String getId() {
                return id;
            }

            public String getAddress_name() {
                return address_name;
            }

            public String getAddress_phone() {
                return address_phone;
            }

            public String getAddress_city() {
                return address_city;
            }

            public String getAddress_detail() {
                return address_detail;
            }

            public String getNick_address() {
                return nick_address;
            }

            public String getIs_default() {
                return is_default;
            }

            @Override
            public String toString() {
                return "ListBean [id=" + id + ", address_name=" + address_name + ", address_phone="
                        + address_phone + ", address_city=" + address_city + ", address_detail="
                        + address_detail + ", nick_address=" + nick_address + ", is_default="
                        + is_default + "]";
            }
        }
    }
}
