package com.dramerix.btbox.other.union.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK login result; getSdkLoginParams hands the user to the box login.
 */
public class SdkUserInfo {

    private int userid;
    private String username;
    private String phone;
    private String token;//sdk 用户token
    private String remember_token;//手机号免密登录token
    private int is_new;//1 为新注册用户

    /**
     * Sent along with the box init token, so it must not hold a "token" key.
     */
    public Map<String, Object> getSdkLoginParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", userid);
        map.put("username", username);
        map.put("sdk_token", token);
        return map;
    }

    public boolean isNewUser() {
        return is_new == 1;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRemember_token() {
        return remember_token;
    }

    public void setRemember_token(String remember_token) {
        this.remember_token = remember_token;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }
}
