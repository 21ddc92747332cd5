package com.bradevik.shopmarket.bean;

/**
 * The answer to a sign-in: a message ("签到成功！" on success) and the points it earned.
 */
public class QianDaoInfo {
    private String info;
    private String thisgold;

    public String getInfo() {
        return info;
    }

    public String getThisgold() {
        return thisgold;
    }
}
