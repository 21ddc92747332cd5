package com.bradevik.shopmarket.view;

/**
 * 密码框的抽象方法
 */

interface PasswordView {

    /**
     * 设置密码框的密码类型
     * @param passwordType 密码框的密码类型
     */
    void setPasswordType(PasswordType passwordType);

    /**
     * 获取密码
     * @return 返回输入框输入的密码
     */
    String getPassWord();

    /**
     * 设置显示密码更改事件的监听器
     * @param onPasswordChangedListener 显示密码更改事件的监听器
     */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    /**
     * 清空当前的输入内容
     */
    void clearPassword();

    /**
     * 设置当前显示的文字
     * @param password 设置当前显示的文字
     */
    void setPassword(String password);


    /**
     * 是否显示明文密码
     * @param isShowPwd 是否显示明文密码
     */
    void setPasswordVisibility(boolean isShowPwd);


    /**
     * 切换显示明文密码或暗文密码
     */
    void togglePasswordVisibility();

}
