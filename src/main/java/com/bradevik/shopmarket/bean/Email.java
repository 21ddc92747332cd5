package com.bradevik.shopmarket.bean;

/**
 * One e-mail domain offered by the e-mail form's picker, such as "@qq.com".
 */
public class Email {
    private String email;

    public Email(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
