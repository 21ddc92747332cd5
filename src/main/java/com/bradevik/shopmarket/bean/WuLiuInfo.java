package com.bradevik.shopmarket.bean;

/**
 * The shipping record of an order (getInvoiceInfo): courier code and tracking number.
 */
public class WuLiuInfo {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String invoice_name;
        private String invoice_no;

        public String getInvoice_name() {
            return invoice_name;
        }

        public String getInvoice_no() {
            return invoice_no;
        }
    }
}
