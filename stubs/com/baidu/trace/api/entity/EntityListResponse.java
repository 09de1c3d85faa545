/*
 * Stand-in for Baidu trace's EntityListResponse: the answer to an entity-list request: a status
 * (0 is success) and the entities of the page asked for.
 */
package com.baidu.trace.api.entity;

import java.util.List;

public class EntityListResponse {

    private final int status;
    private final List<EntityInfo> entities;

    public EntityListResponse(int status, List<EntityInfo> entities) {
        this.status = status;
        this.entities = entities;
    }

    public int getStatus() {
        return status;
    }

    /** How many entities this page holds. */
    public int getSize() {
        return entities.size();
    }

    public List<EntityInfo> getEntities() {
        return entities;
    }
}
