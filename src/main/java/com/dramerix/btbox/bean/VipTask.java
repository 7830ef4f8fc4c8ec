/*
 * An SVIP growth task keyed by a string id, with a name and an HTML description.
 */
package com.dramerix.btbox.bean;

/**
 * SVIP成长任务；id为"card"、"coin"等
 */
public class VipTask {
    private String id;
    private String name;
    /**html*/
    private String desc;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
