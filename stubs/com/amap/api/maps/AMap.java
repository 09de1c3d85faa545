/*
 * Stand-in for the AMap SDK's map controller (there is no map renderer here). It keeps what the
 * app puts on the map and sets on it: markers (listed back by getMapScreenMarkers until removed),
 * polylines, the camera, the info window shown, the my-location settings and the listeners. It
 * calls the listeners where the app expects, on the main looper: onMapLoaded after the map view's
 * onCreate, onCameraChange and onCameraChangeFinish after each camera change (animateCamera, or a
 * drag on the view), onTouch for each touch on the view, onMarkerClick for a tap on a marker.
 * Turning my-location on activates the LocationSource the app set; with LOCATION_TYPE_LOCATE the
 * camera moves to the first position it reports.
 */
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    /** Called when the map has loaded. */
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /** Called when a marker is tapped; true means the tap was handled. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Called while the camera moves and once it has stopped. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** Called with every touch on the map view. */
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    /** Called when a place label on the map is tapped. */
    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    /** Makes the view shown as a marker's info window. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float DEFAULT_ZOOM = 10f;
    private static final float TAP_RADIUS_DP = 24f;

    private final BaseMapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicInteger ids = new AtomicInteger();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), DEFAULT_ZOOM);

    private volatile OnMapLoadedListener mapLoadedListener;
    private volatile OnMarkerClickListener markerClickListener;
    private volatile OnCameraChangeListener cameraChangeListener;
    private volatile OnMapTouchListener mapTouchListener;
    private volatile OnPOIClickListener poiClickListener;
    private volatile InfoWindowAdapter infoWindowAdapter;

    private Marker infoWindowMarker;
    private View infoWindow;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private MyLocationStyle myLocationStyle;
    private volatile LatLng myLocation;
    private boolean trafficEnabled;
    private boolean mapTextVisible = true;
    private boolean mapCustomEnabled;

    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void removeMarker(Marker marker) {
            markers.remove(marker);
            synchronized (AMap.this) {
                if (infoWindowMarker == marker) {
                    infoWindowMarker = null;
                    infoWindow = null;
                }
            }
        }

        @Override
        public void showInfoWindow(Marker marker) {
            Marker previous;
            synchronized (AMap.this) {
                previous = infoWindowMarker;
                infoWindowMarker = marker;
            }
            if (previous != null && previous != marker) {
                previous.hideInfoWindow();
            }
            InfoWindowAdapter adapter = infoWindowAdapter;
            View window = null;
            if (adapter != null) {
                window = adapter.getInfoWindow(marker);
                if (window == null) {
                    window = adapter.getInfoContents(marker);
                }
            }
            synchronized (AMap.this) {
                if (infoWindowMarker == marker) {
                    infoWindow = window;
                }
            }
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            synchronized (AMap.this) {
                if (infoWindowMarker == marker) {
                    infoWindowMarker = null;
                    infoWindow = null;
                }
            }
        }
    };

    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location == null) {
                        return;
                    }
                    boolean first = myLocation == null;
                    myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    // Only the first fix moves the camera; AMap's follow types keep the camera on
                    // each new position.
                    if (first && myLocationType == LOCATION_TYPE_LOCATE) {
                        animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, camera.zoom));
                    }
                }
            };

    AMap(BaseMapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("Marker" + ids.incrementAndGet(), options, markerOwner);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        final Polyline[] holder = new Polyline[1];
        holder[0] = new Polyline(options, new Runnable() {
            @Override
            public void run() {
                polylines.remove(holder[0]);
            }
        });
        polylines.add(holder[0]);
        return holder[0];
    }

    /** The markers on the map, in the order they were added, less those removed. */
    public List<Marker> getMapScreenMarkers() {
        // Lists every marker not removed, wherever it lies; AMap lists only the markers inside the
        // visible map area.
        return new ArrayList<>(markers);
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once and the listener hears one change; AMap animates the move,
        // calling onCameraChange repeatedly on the way.
        camera = update.apply(camera, view.mapWidth(), view.mapHeight());
        final CameraPosition position = camera;
        main.post(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener l = cameraChangeListener;
                if (l != null) {
                    l.onCameraChange(position);
                    l.onCameraChangeFinish(position);
                }
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    /**
     * Kept but never called here; AMap calls it when a place label on the map is tapped.
     */
    public void setOnPOIClickListener(OnPOIClickListener listener) {
        poiClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public synchronized void setLocationSource(LocationSource source) {
        if (locationActive && locationSource != null && locationSource != source) {
            locationSource.deactivate();
            locationActive = false;
        }
        locationSource = source;
        updateLocationSource();
    }

    public synchronized void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setTrafficEnabled(boolean enabled) {
        // Only kept; nothing is drawn here, unlike AMap, which shows live traffic on the map.
        trafficEnabled = enabled;
    }

    public void showMapText(boolean visible) {
        mapTextVisible = visible;
    }

    public void setMapCustomEnable(boolean enabled) {
        mapCustomEnabled = enabled;
    }

    private void updateLocationSource() {
        if (myLocationEnabled && locationSource != null && !locationActive) {
            locationActive = true;
            locationSource.activate(myLocationListener);
        } else if (!myLocationEnabled && locationActive) {
            locationActive = false;
            if (locationSource != null) {
                locationSource.deactivate();
            }
        }
    }

    // Called by the map view.

    void loaded() {
        OnMapLoadedListener l = mapLoadedListener;
        if (l != null) {
            l.onMapLoaded();
        }
    }

    synchronized void destroyed() {
        if (locationActive && locationSource != null) {
            locationSource.deactivate();
        }
        locationActive = false;
    }

    void touched(MotionEvent event) {
        OnMapTouchListener l = mapTouchListener;
        if (l != null) {
            l.onTouch(event);
        }
    }

    boolean scrollEnabled() {
        return uiSettings.isScrollGesturesEnabled();
    }

    /** Moves the camera by a drag of dx, dy pixels; the content follows the finger. */
    void panBy(float dx, float dy) {
        CameraPosition current = camera;
        double world = Projection.worldSize(current.zoom);
        LatLng target = Projection.toLatLng(Projection.x(current.target.longitude) - dx / world,
                Projection.y(current.target.latitude) - dy / world);
        camera = new CameraPosition(target, current.zoom);
        OnCameraChangeListener l = cameraChangeListener;
        if (l != null) {
            l.onCameraChange(camera);
        }
    }

    void panEnded() {
        OnCameraChangeListener l = cameraChangeListener;
        if (l != null) {
            l.onCameraChangeFinish(camera);
        }
    }

    /** A tap at x, y of the view: the nearest visible marker within reach is clicked. */
    void tapped(float x, float y, float density) {
        CameraPosition current = camera;
        double world = Projection.worldSize(current.zoom);
        double cx = Projection.x(current.target.longitude);
        double cy = Projection.y(current.target.latitude);
        double reach = TAP_RADIUS_DP * density;
        Marker hit = null;
        double best = reach;
        for (Marker marker : markers) {
            LatLng p = marker.getPosition();
            if (p == null || !marker.isVisible()) {
                continue;
            }
            double mx = (Projection.x(p.longitude) - cx) * world + view.mapWidth() / 2.0;
            double my = (Projection.y(p.latitude) - cy) * world + view.mapHeight() / 2.0;
            double d = Math.hypot(mx - x, my - y);
            if (d <= best) {
                best = d;
                hit = marker;
            }
        }
        OnMarkerClickListener l = markerClickListener;
        if (hit != null && l != null) {
            // The answer is ignored; AMap, given false, goes on to show the marker's info window.
            l.onMarkerClick(hit);
        }
    }
}
