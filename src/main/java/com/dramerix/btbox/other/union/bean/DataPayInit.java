/*
 * Holds the list of payment methods, read and written only through its getter and setter.
 */
package com.dramerix.btbox.other.union.bean;

import java.util.List;

public class DataPayInit {

    private List<DataPayMethod> pay_list;

    public List<DataPayMethod> getPay_list() {
        return pay_list;
    }

    public void setPay_list(List<DataPayMethod> pay_list) {
        this.pay_list = pay_list;
    }

}
