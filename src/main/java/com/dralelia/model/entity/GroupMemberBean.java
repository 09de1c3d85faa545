/*
 * Pairs a display name and its sortLetters with references to two nested circuit bean types, each
 * set and read on its own. Nothing here requires exactly one of the two to be set, so callers
 * check for null before use.
 */
package com.dralelia.model.entity;

public class GroupMemberBean {

    private String name;

    private String sortLetters;  //显示数据拼音的首字母
    /**
     * Independent of startCircuitesBean; either, both or neither may be set.
     */
    private CircuitListBean.DataBean.CircuitsBean circuitsBean;
    /**
     * Uses a different nested type from circuitsBean, so the two values cannot be swapped between
     * the fields.
     */
    private StartCircuitListBean.DataBean.CircuitsBean startCircuitesBean;

    public CircuitListBean.DataBean.CircuitsBean getCircuitsBean() {
        return circuitsBean;
    }

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public StartCircuitListBean.DataBean.CircuitsBean getStartCircuitesBean() {
        return startCircuitesBean;
    }

    public void setCircuitsBean(CircuitListBean.DataBean.CircuitsBean circuitsBean) {
        this.circuitsBean = circuitsBean;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setStartCircuitesBean(StartCircuitListBean.DataBean.CircuitsBean startCircuitesBean) {
        this.startCircuitesBean = startCircuitesBean;
    }
}
