/*
 * Eagerly built singleton that keeps an EmptyDataBean reference.
 */
package com.dravanex.scale.callback;

public class DataBeanManager {
    private DataBeanManager() {

    }

    /**
     * Built when the class is initialized, so getInstance needs no lazy check or locking.
     */
    private static final DataBeanManager instance = new DataBeanManager();

    public static DataBeanManager getInstance() {
        return instance;
    }

    private EmptyDataBean dataBean;

    public EmptyDataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(EmptyDataBean dataBean) {
    }
}
