package com.dramerix.btbox.bean;

/**
 * 可回收的角色(小号)；GameRecycle.roles的元素，其字段未被读取
 */
public class RoleInfo {
}
