/*
 * Stand-in for Baidu trace's EntityInfo: one entity of an entity-list answer, with its latest
 * position.
 */
package com.baidu.trace.api.entity;

public class EntityInfo {

    private final String entityName;
    private final LatestLocation latestLocation;

    public EntityInfo(String entityName, LatestLocation latestLocation) {
        this.entityName = entityName;
        this.latestLocation = latestLocation;
    }

    public String getEntityName() {
        return entityName;
    }

    public LatestLocation getLatestLocation() {
        return latestLocation;
    }
}
