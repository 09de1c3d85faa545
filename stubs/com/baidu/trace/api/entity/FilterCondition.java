/*
 * Stand-in for Baidu trace's FilterCondition: which entities an entity-list request asks for, by
 * name (none named means all).
 */
package com.baidu.trace.api.entity;

import java.util.List;

public class FilterCondition {

    private List<String> entityNames;

    public void setEntityNames(List<String> entityNames) {
        this.entityNames = entityNames;
    }

    public List<String> getEntityNames() {
        return entityNames;
    }
}
