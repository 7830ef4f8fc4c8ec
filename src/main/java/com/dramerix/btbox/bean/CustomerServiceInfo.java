/*
 * Holds customer service contact fields, qq, qr_code_img and on_duty_at, as plain strings with
 * getters and setters.
 */
package com.dramerix.btbox.bean;

public class CustomerServiceInfo {

    private String qq;

    private String qr_code_img;
    private String on_duty_at;

    public String getQr_code_img() {
        return qr_code_img;
    }

    public void setQr_code_img(String qr_code_img) {
        this.qr_code_img = qr_code_img;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getOn_duty_at() {
        return on_duty_at;
    }

    public void setOn_duty_at(String on_duty_at) {
        this.on_duty_at = on_duty_at;
    }

}
