/*
 * Shows tracked cars as animated markers on an AMap map, driven by repeated entity-list queries to
 * a trace service. syncCars decides which entity names are tracked: it gives each new name a
 * SmoothMoveMarker and fades out dropped ones. startPolling then runs queryCars on a main-thread
 * timer, and each answer reaches entityListener, which converts every location, stores it on its
 * TrackedCar and passes the car to moveCar. The shared level sets the marker image and decides
 * which cars survive: moveCar fades out a car created under another level, and level 7 places
 * markers without smooth moves.
 */
package com.dralelia.android.map;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.baidu.trace.api.entity.AddEntityResponse;
import com.baidu.trace.api.entity.AroundSearchResponse;
import com.baidu.trace.api.entity.BoundSearchResponse;
import com.baidu.trace.api.entity.DeleteEntityResponse;
import com.baidu.trace.api.entity.DistrictSearchResponse;
import com.baidu.trace.api.entity.EntityInfo;
import com.baidu.trace.api.entity.EntityListRequest;
import com.baidu.trace.api.entity.EntityListResponse;
import com.baidu.trace.api.entity.FilterCondition;
import com.baidu.trace.api.entity.LatestLocation;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.entity.PolygonSearchResponse;
import com.baidu.trace.api.entity.SearchResponse;
import com.baidu.trace.api.entity.UpdateEntityResponse;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.TraceLocation;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.MapCoordinateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CarMarkerHelper {

    private AMap map;
    private Context context;
    private AlphaAnimation fadeIn;
    private AlphaAnimation fadeOut;


    HashMap<String, TrackedCar> carsByName = new HashMap<>();
    /**
     * Each car created by syncCars is stamped with level, and moveCar compares against it.
     * pollIntervalMs is both the timer period and, divided by 1000, the smooth-move duration in
     * seconds (6 by default).
     */
    public int level, pollIntervalMs = 6000;
    /**
     * Non-null while polling; queryCars does nothing unless this subscription is active.
     */
    private Subscription pollSubscription;
    /**
     * Time of the last request in ms, with 0 meaning no request yet; it drives the throttle in
     * queryCars.
     */
    private long lastQueryTime;
    /**
     * The last marker passed to moveCar; setInfoView shows its info window on this one.
     */
    private SmoothMoveMarker currentMarker;
    private View infoView;
    /**
     * Every converted point from every list callback is appended here, and the whole list is
     * handed to the listener.
     */
    List<LatLng> allPoints = new ArrayList<>();
    /**
     * One-shot: the list callback clears it after notifying it, so setListener is needed before
     * each query whose result is wanted.
     */
    DriverListListener listener;
    /**
     * Returns the one shared infoView as the whole window for every marker, so getInfoContents is
     * not used.
     */
    InfoWindowAdapter infoWindowAdapter = new InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            return getInfoView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };

    public CarMarkerHelper(AMap map, Context ctx) {
        this.map = map;
        context = ctx;

        // Both fades last 500 ms; fadeOutAndRemove waits the same 500 ms before removing a marker.
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new LinearInterpolator());
        fadeIn.setDuration(500);

        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new LinearInterpolator());
        fadeOut.setDuration(500);
    }
    long serviceId = 123292;//serviceId服务ID
    int queryMode = 1;
    int queryFlag = 1;
    String processOptions = "need_denoise=1,need_vacuate=1,need_mapmatch=1";
    int startTime= (int) (System.currentTimeMillis()/1000);
    private String[] plateNumbers = new String[]{"宁AX1001", "宁AX1002", "宁AX1003", "晋AX1004", "宁AX1005", "宁AX1006", "宁AX1007", "宁AX1008",
    "晋AX1009","宁AX1010"
    };
    String keyword = "";
    /**
     * pageIndex stays 1 in this class, so every query asks for the first page.
     */
    int counter = 0, pageSize = 10, pageIndex = 1;

    // Receives the latest positions of the tracked cars and animates their markers.
    private OnEntityListener entityListener = new OnEntityListener() {


        @Override
        public void onReceiveLocation(TraceLocation location) {
            super.onReceiveLocation(location);
        }

        // 添加Entity回调
        @Override
        public void onAddEntityCallback(AddEntityResponse response) {
            super.onAddEntityCallback(response);
        }

        @Override
        public void onEntityListCallback(EntityListResponse response) {
            super.onEntityListCallback(response);

            int status = response.getStatus();
            int entityTotal = response.getSize();
            // Status 0 with at least one entity counts as success; anything else reports null
            // points to the listener.
            if (status == 0 && entityTotal > 0) {
                List<EntityInfo> entities = response.getEntities();
                for (int i = 0; i < entities.size(); i++) {
                    EntityInfo entity = entities.get(i);
                    String entityName = entity.getEntityName();
                    TrackedCar car = carsByName.get(entityName);
                    // A name not in carsByName ends the whole callback here, before any later
                    // entities and without notifying or clearing the listener.
                    if (car == null) {
                        return;
                    }
                    LatestLocation l = entity.getLatestLocation();
                    long locTime = l.getLocTime();//定位时间
                    int direction = l.getDirection();//方向
                    double bspeed = l.getSpeed();//速度
                    com.baidu.trace.model.LatLng latLng1 = l.getLocation();
                    com.amap.api.maps.model.LatLng after = new com.amap.api.maps.model.LatLng(latLng1.getLatitude(), latLng1.getLongitude());
                    // The request in queryCars asks for bd09ll coordinates;
                    // MapCoordinateUtil.correctCoordinate produces the point used on the AMap map.
                    LatLng aMapLatLng = MapCoordinateUtil.correctCoordinate(after);
                    TrackPoint trackPoint = new TrackPoint(aMapLatLng, locTime);

                    // Each answer replaces the car's points with just its newest location. moveCar
                    // therefore sees that one point, plus the marker's current position when the
                    // marker is already shown.
                    car.getTrack().clear();
                    car.getPoints().clear();
                    car.setDirection(direction);
                    car.setSpeed(bspeed);
                    // Integer division: the default 6000 ms gives 6, and 6500 ms would also give
                    // 6.
                    car.setTotalDuration(pollIntervalMs / 1000);
                    car.getTrack().add(trackPoint);
                    car.getPoints().add(aMapLatLng);
                    allPoints.add(aMapLatLng);

                    moveCar(car);

                }
                if (listener == null) {
                    return;
                } else {
                    listener.onCarsLocated(allPoints, level);
                }
            } else {
                if (listener == null) {
                    return;
                } else {
                    listener.onCarsLocated(null, level);
                }
            }
            // This line is reached only after a notification, so a null listener stays null and a
            // set one is cleared.
            listener = null;
        }


        @Override
        public void onPolygonSearchCallback(PolygonSearchResponse polygonSearchResponse) {
            super.onPolygonSearchCallback(polygonSearchResponse);
        }


        @Override
        public void onDeleteEntityCallback(DeleteEntityResponse deleteEntityResponse) {
            super.onDeleteEntityCallback(deleteEntityResponse);
        }


        @Override
        public void onSearchEntityCallback(SearchResponse searchResponse) {
            super.onSearchEntityCallback(searchResponse);
        }


        @Override
        public void onUpdateEntityCallback(UpdateEntityResponse updateEntityResponse) {
            super.onUpdateEntityCallback(updateEntityResponse);
        }


        @Override
        public void onAroundSearchCallback(AroundSearchResponse aroundSearchResponse) {
            super.onAroundSearchCallback(aroundSearchResponse);
        }


        @Override
        public void onBoundSearchCallback(BoundSearchResponse boundSearchResponse) {
            super.onBoundSearchCallback(boundSearchResponse);
        }


        @Override
        public void onDistrictSearchCallback(DistrictSearchResponse districtSearchResponse) {
            super.onDistrictSearchCallback(districtSearchResponse);
        }
    };

    /**
     * Synchronized with clearCars; reads the car's point list and edits it in place.
     */
    private synchronized void moveCar(TrackedCar car) {
        List<LatLng> points = car.getPoints();
        if (points.size() == 0) {
            return;
        }
        SmoothMoveMarker marker = car.getMarker();
        if (marker.getMarker() != null) {
            // The current position goes first, so an update gives [current, new] and a first
            // sighting gives [new].
            points.add(0, marker.getMarker().getPosition());
        }
        // Set before the level check, so even a car about to be faded out becomes currentMarker.
        currentMarker = marker;

        // A car dropped from carsByName, or created under another level, is faded out and not
        // moved.
        if (carsByName.get(car.getEntityName()) == null || carsByName.get(car.getEntityName()).getLevel() != level) {
            if (marker.getMarker() != null) {
                fadeOutAndRemove(marker.getMarker());
            }
            return;
        }

        LatLng position = points.get(0);
        // The pair's first element serves as the start index: that point is replaced by position,
        // and remaining is the view from it to the end.
        Pair<Integer, LatLng> nearestPoint = SpatialRelationUtil.calShortestDistancePoint(points, position);
        points.set(nearestPoint.first, position);
        List<LatLng> remaining = points.subList(nearestPoint.first, points.size());

        // With level 7 the marker gets one point and no smooth move. That point is the second of
        // remaining when more than one point is listed; otherwise it is the only point, shown with
        // a fade-in. The return also skips the info window below.
        if (level == 7) {
            if (points.size() != 1) {
                List<LatLng> points1 = new ArrayList<>();
                points1.add(remaining.get(1));
                marker.setPoints(points1);
            } else {
                List<LatLng> points2 = new ArrayList<>();
                points2.add(remaining.get(0));
                marker.setPoints(points2);

                marker.getMarker().setAnimation(fadeIn);
                marker.getMarker().startAnimation();

            }
            return;
        } else {
            marker.setPoints(remaining);
            if (points.size() == 1) {
                // Rotation is applied only for directions strictly between 10 and 350, so headings
                // near 0 leave the marker unrotated.
                if (car.getDirection() > 10 && car.getDirection() < 350) {
                    marker.setRotate(car.getDirection());
                }
                marker.getMarker().setAnimation(fadeIn);
                marker.getMarker().startAnimation();
            } else {
                // Straight-line distance in metres between the old and new positions.
                float distance = AMapUtils.calculateLineDistance(points.get(0), points.get(1));
                // moves shorter than 15 m are not animated
                if (!(distance < 15)) {
                    // The duration is in seconds, from the callback's pollIntervalMs / 1000.
                    marker.setTotalDuration((int) car.getTotalDuration());
                    marker.startSmoothMove();
                }
            }
        }

        // The info window appears only when setInfoView supplied a view and the marker exists on
        // the map.
        if (marker.getMarker() != null && infoView != null) {
            map.setInfoWindowAdapter(infoWindowAdapter);
            marker.getMarker().showInfoWindow();
        }
    }

    /**
     * Sends one entity-list request for all tracked names unless polling is off, the throttle
     * applies or no car is tracked. ignoreTimeLimit is true from queryNow and false from timer
     * ticks.
     */
    private void queryCars(boolean ignoreTimeLimit) {
        if (pollSubscription == null || pollSubscription.isUnsubscribed()) {
            return;
        }
        // Without ignoreTimeLimit, a call within 3000 ms of the previous query is skipped.
        if (lastQueryTime != 0 && !ignoreTimeLimit && System.currentTimeMillis() - lastQueryTime < 3000) {
            return;
        }
        lastQueryTime = System.currentTimeMillis();
        // entityNames only serves the emptiness check; the request itself uses arr.
        String entityNames = "";
        for (String name : carsByName.keySet()) {
            entityNames += name + ",";
        }
        List<String> arr = new ArrayList<>();
        for (String name : carsByName.keySet()) {
            arr.add(name);
        }
        if (entityNames.equals("") || arr.size() <= 0) {
            return;
        }
        FilterCondition filterCondition = new FilterCondition();
        filterCondition.setEntityNames(arr);

        // Asks for page pageIndex with room for every tracked car, and for at least pageSize.
        EntityListRequest entityListRequest = new EntityListRequest(100, serviceId, filterCondition, CoordType.bd09ll, pageIndex, Math.max(pageSize, arr.size()));

        // The answer arrives asynchronously in entityListener.onEntityListCallback.
        MyApplication.getInstance().getTraceClient().queryEntityList(entityListRequest, entityListener);

    }

    /**
     * Hides the info window, starts the 500 ms fade and removes the marker on the main thread
     * after 500 ms, so the marker stays visible while it fades.
     */
    private void fadeOutAndRemove(final Marker m) {
        m.hideInfoWindow();
        m.setAnimation(fadeOut);
        m.startAnimation();
        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                m.remove();
            }
        });
    }

    public View getInfoView(Marker marker) {
        return this.infoView;
    }

    /**
     * Fades out every marker shown on the map and removes every entry through the iterator, which
     * allows removal during the loop.
     */
    public synchronized void clearCars() {
        Iterator iterator = carsByName.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Marker m = carsByName.get(key).getMarker().getMarker();
            if (m != null) {
                fadeOutAndRemove(m);
            }
            iterator.remove();
        }
    }

    /**
     * The value is read when startPolling creates the timer and again on each list callback. A
     * running timer keeps its old period until polling is stopped and started again.
     */
    public void setPollInterval(int pollInterval) {
        pollIntervalMs = pollInterval;
    }

    /**
     * Stores the view; when it is non-null and currentMarker is on the map, shows the view at once
     * above that marker.
     */
    public void setInfoView(View infoView) {
        if (this.infoView != infoView) {
            this.infoView = infoView;
        }
        if (this.infoView != null) {
            if (currentMarker != null && currentMarker.getMarker() != null) {
                map.setInfoWindowAdapter(infoWindowAdapter);
                currentMarker.getMarker().showInfoWindow();
            }
        }
    }

    public void setListener(DriverListListener l) {
        listener = l;
    }

    /**
     * Makes the tracked set match goodNewCars, comparing names case-insensitively. Matching names
     * are removed from the caller's list, so on return it holds only the names that got new
     * markers.
     */
    public void syncCars(List<String> goodNewCars) {
        Iterator iterator = carsByName.keySet().iterator();
        label:
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            for (String newCar : goodNewCars) {
                if (newCar.equalsIgnoreCase(key)) {
                    // Removing from the list being iterated works here only because continue label
                    // leaves the inner loop at once.
                    goodNewCars.remove(newCar);
                    continue label;
                }
            }
            // A tracked name missing from the list loses its marker through a fade and its entry
            // through the iterator.
            if (carsByName.get(key).getMarker().getMarker() != null) {
                fadeOutAndRemove(carsByName.get(key).getMarker().getMarker());
            }
            iterator.remove();
        }

        if (goodNewCars.size() == 0) {
            return;
        }
        for (String newCar : goodNewCars) {
            SmoothMoveMarker marker = new SmoothMoveMarker(map);
            View viw = LayoutInflater.from(context).inflate(R.layout.customeritem, null);

            ImageView imageView = (ImageView) viw.findViewById(R.id.pic);
            // Levels 20 and above select image level 2 and others pass through: level 7 selects 7,
            // level 25 selects 2.
            imageView.setImageLevel((level >= 20) ? 2 : level);
            marker.setDescriptor(BitmapDescriptorFactory.fromView(viw));
            // The car records the current level, so setLevel should come before syncCars for new
            // cars to pass the check in moveCar.
            carsByName.put(newCar, new TrackedCar(marker, newCar, level));
        }
    }

    /**
     * Queries at once, bypassing the 3000 ms throttle, but only while polling is active.
     */
    public void queryNow() {
        queryCars(true);
    }

    public void setLevel(int zoom) {
        level = zoom;
    }

    /**
     * Resetting lastQueryTime lets the first tick skip the throttle. The first tick fires
     * immediately, and later ones fire every pollIntervalMs on the main thread. Called while
     * already polling, it only clears lastQueryTime.
     */
    public void startPolling() {
        lastQueryTime = 0;
        if (pollSubscription == null || pollSubscription.isUnsubscribed()) {
            pollSubscription = Observable.interval(0, (long) pollIntervalMs, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    queryCars(false);
                }
            });
        }
    }

    /**
     * True from startPolling until stopPolling, which sets the subscription to null.
     */
    public boolean isPolling() {
        return pollSubscription != null;
    }

    /**
     * Also drops infoView, so after a restart setInfoView must be called again before info windows
     * show. Markers stay on the map.
     */
    public void stopPolling() {
        if (pollSubscription != null) {
            pollSubscription.unsubscribe();
            pollSubscription = null;
            infoView = null;
        }
    }

    // The screens call the same operations under these names too.
    public void setCarType(int carType) {
        setLevel(carType);
    }

    public void setPlateNumbers(List<String> plates) {
        syncCars(plates);
    }

    public void setInterval(int pollInterval) {
        setPollInterval(pollInterval);
    }

    public void setRefreshInterval(int pollInterval) {
        setPollInterval(pollInterval);
    }

    public void show(View infoView) {
        setInfoView(infoView);
    }

    public void start() {
        startPolling();
    }

    public void stop() {
        stopPolling();
    }

    /**
     * Same as stop: polling ends, but markers remain until clear is called.
     */
    public void release() {
        stopPolling();
    }

    public void clear() {
        clearCars();
    }
}
