/*
 * Stand-in for Baidu trace's LBSTraceClient, the client of a tracking server. A plain stand-in: the
 * service is kept in memory in this process, one entity table per service id. startTrace registers
 * the trace's entity, startGather/stopGather switch gathering, and queryEntityList answers with the
 * entities of the request's service that match its filter and have a known position, a page at a
 * time. Positions reach the service the way a tracked device uploads them: reportLocation (the
 * drivers' side, played by the backend stand-in or a test). Every answer goes to the listener the
 * app hands in, on the main looper, as the SDK delivers its callbacks.
 */
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.entity.EntityInfo;
import com.baidu.trace.api.entity.EntityListRequest;
import com.baidu.trace.api.entity.EntityListResponse;
import com.baidu.trace.api.entity.LatestLocation;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnTraceListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LBSTraceClient {

    /** The service side: entity name to its latest position (null until one is reported), per service id. */
    private static final Map<Long, Map<String, LatestLocation>> SERVICES = new LinkedHashMap<>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationMode locationMode = LocationMode.High_Accuracy;
    private int gatherInterval = 5;
    private int packInterval = 30;
    private Trace currentTrace;
    private boolean gathering;

    public LBSTraceClient(Context context) {
        this.context = context;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    /** Gather and pack periods in seconds; the pack period must be a multiple of the gather period. */
    public boolean setInterval(int gatherInterval, int packInterval) {
        if (gatherInterval <= 0 || packInterval < gatherInterval || packInterval % gatherInterval != 0) {
            return false;
        }
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
        return true;
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        if (trace == null || trace.getEntityName() == null || trace.getEntityName().length() == 0) {
            answerStartTrace(listener, 1, "trace or entity name missing");
            return;
        }
        synchronized (SERVICES) {
            Map<String, LatestLocation> entities = SERVICES.get(trace.getServiceId());
            if (entities == null) {
                entities = new LinkedHashMap<>();
                SERVICES.put(trace.getServiceId(), entities);
            }
            if (!entities.containsKey(trace.getEntityName())) {
                entities.put(trace.getEntityName(), null);
            }
        }
        currentTrace = trace;
        answerStartTrace(listener, 0, "trace started");
    }

    private void answerStartTrace(final OnTraceListener listener, final int status, final String message) {
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartTraceCallback(status, message);
            }
        });
    }

    public void stopTrace(Trace trace, final OnTraceListener listener) {
        final boolean wasTracing = currentTrace != null;
        currentTrace = null;
        gathering = false;
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTraceCallback(wasTracing ? 0 : 1, wasTracing ? "trace stopped" : "trace not started");
            }
        });
    }

    /**
     * Only a flag is set here: nothing is located or uploaded, unlike the SDK, which gathers and
     * packs positions at the set intervals. Positions arrive only by reportLocation.
     */
    public void startGather(final OnTraceListener listener) {
        final boolean started = currentTrace != null;
        gathering = started;
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartGatherCallback(started ? 0 : 1, started ? "gather started" : "trace not started");
            }
        });
    }

    public void stopGather(final OnTraceListener listener) {
        final boolean wasGathering = gathering;
        gathering = false;
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopGatherCallback(wasGathering ? 0 : 1, wasGathering ? "gather stopped" : "gather not started");
            }
        });
    }

    /**
     * The request's output coordinate type is not applied: positions come back in bd09ll as
     * reported, whereas the SDK converts them to the type asked for.
     */
    public void queryEntityList(EntityListRequest request, final OnEntityListener listener) {
        List<String> names = request.getFilterCondition() == null ? null
                : request.getFilterCondition().getEntityNames();
        List<EntityInfo> matching = new ArrayList<>();
        synchronized (SERVICES) {
            Map<String, LatestLocation> entities = SERVICES.get(request.getServiceId());
            if (entities != null) {
                for (Map.Entry<String, LatestLocation> entity : entities.entrySet()) {
                    if (entity.getValue() == null) continue;
                    if (names != null && !names.isEmpty() && !names.contains(entity.getKey())) continue;
                    matching.add(new EntityInfo(entity.getKey(), entity.getValue()));
                }
            }
        }
        int pageSize = request.getPageSize() > 0 ? request.getPageSize() : matching.size();
        int from = Math.max(0, (Math.max(1, request.getPageIndex()) - 1) * pageSize);
        List<EntityInfo> page = from >= matching.size() ? new ArrayList<EntityInfo>()
                : new ArrayList<>(matching.subList(from, Math.min(matching.size(), from + pageSize)));
        final EntityListResponse response = new EntityListResponse(0, page);
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEntityListCallback(response);
            }
        });
    }

    /**
     * The service's input from a tracked device: the entity's newest position (bd09ll, the
     * service's coordinate type), its heading in degrees and its speed in km/h, stamped now. Not a
     * member of the SDK's client: the stand-ins of the drivers' side (or a test) call it.
     */
    public static void reportLocation(long serviceId, String entityName, double latitude, double longitude,
                                      int direction, double speed) {
        synchronized (SERVICES) {
            Map<String, LatestLocation> entities = SERVICES.get(serviceId);
            if (entities == null) {
                entities = new LinkedHashMap<>();
                SERVICES.put(serviceId, entities);
            }
            entities.put(entityName, new LatestLocation(new LatLng(latitude, longitude),
                    System.currentTimeMillis() / 1000, direction, speed));
        }
    }
}
