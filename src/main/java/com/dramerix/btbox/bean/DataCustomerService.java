/*
 * Pairs one CustomerServiceInfo with a list of CateType entries in faq_type_list; both are plain
 * references returned exactly as set.
 */
package com.dramerix.btbox.bean;

import java.util.List;

public class DataCustomerService {

    private CustomerServiceInfo info;
    private List<CateType> faq_type_list;

    public CustomerServiceInfo getInfo() {
        return info;
    }

    public void setInfo(CustomerServiceInfo info) {
        this.info = info;
    }

    public List<CateType> getFaq_type_list() {
        return faq_type_list;
    }

    public void setFaq_type_list(List<CateType> faq_type_list) {
        this.faq_type_list = faq_type_list;
    }
}
