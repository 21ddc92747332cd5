package com.bradevik.shopmarket.bean;

/**
 * What the order screens send to place an order (insertNew's goods_cart, Base64 of this bean's
 * JSON): the cart row ids, the coupon, the pay method, the buyer's message and WeChat name, the
 * courier, the client and the small change to use. The field names are the JSON keys.
 */
public class GoodsCartInfo {
    private String ids;
    private String coupon_id;
    private String payname;
    private String postscript;
    private String wxaccount;
    private String kuaidi;
    private String source;
    private String wallet;

    public GoodsCartInfo(String ids, String coupon_id, String payname, String postscript, String wxaccount,
                         String kuaidi, String source, String wallet) {
        this.ids = ids;
        this.coupon_id = coupon_id;
        this.payname = payname;
        this.postscript = postscript;
        this.wxaccount = wxaccount;
        this.kuaidi = kuaidi;
        this.source = source;
        this.wallet = wallet;
    }

    @Override
    public String toString() {
        return "GoodsCartInfo [ids=" + ids + ", coupon_id=" + coupon_id + ", payname=" + payname
                + ", postscript=" + postscript + ", wxaccount=" + wxaccount + ", kuaidi=" + kuaidi
                + ", source=" + source + ", wallet=" + wallet + "]";
    }
}
