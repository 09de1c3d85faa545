/*
 * Stand-in for Baidu trace's Trace: names one tracked entity (a device) under a trace service.
 * LBSTraceClient registers this entity with the in-memory trace service when the trace starts.
 */
package com.baidu.trace;

public class Trace {

    private final long serviceId;
    private final String entityName;
    private final boolean needObjectStorage;

    public Trace(long serviceId, String entityName, boolean needObjectStorage) {
        this.serviceId = serviceId;
        this.entityName = entityName;
        this.needObjectStorage = needObjectStorage;
    }

    public long getServiceId() {
        return serviceId;
    }

    public String getEntityName() {
        return entityName;
    }
}
