/*
 * Message posted between screens: an int code picks the meaning and msg carries an untyped payload
 * the receiver must cast.
 */
package com.dramerix.btbox.bean;

/**
 * EventBus消息：code 5 选择分类(msg为标签id)，code 6 选择排行页(msg为页序号)
 */
public class EventMessage {
    private int code;
    private Object msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }
}
