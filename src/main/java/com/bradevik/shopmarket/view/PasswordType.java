package com.bradevik.shopmarket.view;

/**
 * 密码框的类型
 */

public enum PasswordType {

    /**
     * 数字密码
     */
    NUMBER,

    /**
     * 普通密码
     */
    TEXT,

    /**
     * 看得见的密码
     */
    TEXTVISIBLE,
    /**
     * 输入网址时的url密码
     */
    TEXTWEB
}
