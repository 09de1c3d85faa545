/*
 * Abstract base for a ride-hailing map screen on the AMap SDK: it sets up the map and its
 * gestures, keeps the user's location marker current, polls a server for nearby drivers, plans
 * driving routes and turns order updates into a bottom info panel. initView inflates the layout
 * and calls the subclass hooks onInfoViewBound, onLayoutReady and onContentViewBound around the
 * map setup in initViews, while initCreate creates the shared marker and segment lists and starts
 * the RouteAnimator that onDestroy later interrupts. Most map, camera, marker, geocode and route
 * callbacks are forwarded to abstract hooks, so subclasses decide the behaviour. updateOrderInfo
 * switches between a waiting state, with a distance and arrival estimate and a five-minute
 * boarding countdown on a background thread, and a trip state showing fare and destination. Road
 * segments form a synchronized queue of polylines that initRoadData fills and a mover thread
 * drains while it steps the car marker along them.
 */
package com.dralelia.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dralelia.overlay.RouteOverlay;
import com.dralelia.android.R;
import com.dralelia.android.activity.MeterInfoActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.map.CarMarkerHelper;
import com.dralelia.android.rest.geocode.GeocodeSearchListener;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.ArithmeticUtil;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.model.entity.MileInfo;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;

/**
 * Registers itself with the map as listener for load, marker click, camera change, touch and POI
 * click, and with the geocoder through GeocodeSearchListener, so each SDK event lands in one of
 * the methods below.
 */
public abstract class MapFragment extends BaseFragment implements AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, AMap.OnCameraChangeListener,
        GeocodeSearchListener, AMap.OnMapTouchListener, AMap.OnPOIClickListener {

    /**
     * Static, so every instance of this fragment shares one list; initCreate replaces it with a
     * fresh list, and both removal methods skip any marker whose id matches myMarker.
     */
    private static List<Marker> allMarkers;
    protected AMap aMap;
    protected MapView mapView;

    protected BitmapDescriptor myLocationIcon;
    protected BitmapDescriptor carIcon;
    private MediaPlayer promptPlayer = new MediaPlayer();

    protected BitmapDescriptor taxiIcon = null;
    protected BitmapDescriptor expressIcon = null;
    protected BitmapDescriptor daijiaIcon = null;
    private RouteSearch routeSearch = null;
    protected RouteOverlay routeOverlay;

    protected Map<Integer, List<LatLng>> pointCache = new HashMap<>();

    //定位点
    protected Marker myMarker;

    protected TextView statusText;

    protected CarMarkerHelper overlayManager;

    private GeocodeSearch geocodeSearch = null;
    private String cityCode = null;

    /**
     * Set to true again at the end of initViews once listeners and location style are in place.
     */
    protected boolean mapInitialized = true;
    protected boolean pendingFlag = true;

    /**
     * The pos from the previous updateOrderInfo call; it becomes startPos for the next call, and
     * is null only before the first one.
     */
    protected LatLng lastTarget = null;
    /**
     * Last location fix stored by onLocationUpdated; updateOrderInfo measures the driver distance
     * from it, so no distance text appears before the first fix.
     */
    private LatLng myLatLng = null;

    protected LatLng targetLatLng = null;

    private LatLng startPos;
    private LatLng endPos;
    /**
     * Queue of polylines whose head is consumed by the mover thread in moveLooper; every add, head
     * removal and clear goes through the synchronized updateRoadSegments.
     */
    protected List<RouteLine> roadSegments;

    /**
     * Read by the waiting branch of updateOrderInfo to start the boarding countdown; it is
     * distinct from that method's arrivedFlag parameter, and the trip branch resets it to false.
     */
    protected boolean arrivedFlag;
    /**
     * Stops updateOrderInfo from starting a second countdown thread; the trip branch sets it back
     * to false so a later waiting phase can start one again.
     */
    protected boolean countdownStarted;
    View waitingInfoView;
    protected boolean tracking;

    /**
     * Base coordinates for the ten fallback driver points in queryTaxis; each processed taxi round
     * shifts both by 0.002 so the next fallback set is drawn at a new spot.
     */
    double defaultLat = 29.608088;
    double defaultLng = 106.500746;

    List<MarkerGroup> driverList;
    protected CarMarkerHelper carMarkerManager;
    protected RouteAnimator mapDataLoader;
    protected Marker carMarker;

    //当前状态
    protected int currentState = 0;
    /**
     * currentState only ever receives stateWaiting or stateTrip from updateOrderInfo;
     * onMarkerClick and the countdown thread compare against stateTrip.
     */
    protected final int stateWaiting = 341;
    protected final int stateTrip = 342;
    protected final int stateCancel = 343;
    protected final int stateDone = 344;
    /**
     * When true, each step of the mover thread empties roadSegments before checking for work, so
     * no segment is animated.
     */
    protected boolean clearRoads = false;

    private String distanceStr = null;

    View.OnClickListener detailClickListener;

    View infoView = null;
    View waitingView;

    /**
     * Starts at 25 and is incremented once per completed updateOrderInfo call.
     */
    private int updateCount = 25;

    /**
     * nearbyType is compared against modeOne in onMarkerClick to decide whether tapping the car
     * opens the meter screen.
     */
    protected int mode = 1;
    protected final int modeOne = 1;
    protected final int modeTwo = 2;
    protected final int modeZero = 0;

    /**
     * A value of 2 stops onLocationUpdated from recentring the camera; startLocation resets it to
     * 1 and setOrderState lets subclasses change it.
     */
    protected int orderState = 1;

    private RelativeLayout bottomContainer;

    private RelativeLayout detailContainer;

    /**
     * Posted to the driver query as fPLat and fPLon.
     */
    protected double passengerLat;
    protected double passengerLng;
    /**
     * Volatile because pollHandler reads it on every tick to choose the query type, while other
     * code may write it.
     */
    protected volatile int nearbyType = 1;
    protected int lastType = 1;
    protected String defaultType = String.valueOf(2);

    protected RelativeLayout mapContainer;


    /**
     * 根据经纬度计算距离
     */
    private String calculateDistance(LatLng start, LatLng end) {
        // Either endpoint missing gives null rather than a distance.
        if (start == null || end == null) {
            return null;
        }
        // calculateLineDistance returns metres; dividing by 100, rounding up and dividing by 10
        // gives kilometres rounded up to one decimal, e.g. 1234 m becomes 12.34, then 13, then
        // "1.3".
        return String.valueOf(Math.ceil(AMapUtils.calculateLineDistance(start, end) / 100) / 10.0);
    }

    /**
     * Builds a short place title from the first POI of a reverse-geocode result.
     */
    private String getPoiTitle(RegeocodeAddress result) {
        List<PoiItem> list = result.getPois();
        // An empty or missing POI list gives an empty title.
        if (list == null || list.isEmpty()) {
            return "";
        }
        String poiTitle = list.get(0).getTitle();
        String adName = list.get(0).getAdName();
        // A non-empty area name is prefixed to the title, e.g. area "DistrictA" and title "Mall"
        // give "DistrictAMall".
        if (adName != null && !adName.equals("")) {
            poiTitle = adName + poiTitle;
        }
        for (PoiItem poiItem : result.getPois()) {
            double lat = poiItem.getLatLonPoint().getLatitude();
            double lng = poiItem.getLatLonPoint().getLongitude();
            LatLng latLng = new LatLng(lat, lng);
        }
        return poiTitle;
    }

    /**
     * 中间点处理
     */
    private List<LatLng> interpolatePoints(LatLng start, LatLng to, int paces) {
        // Returns paces points that step evenly from start toward to; start itself is not
        // included, so the first point is one step away and the loop ends after paces steps.
        List<LatLng> movingPoints = new ArrayList<>();
        double x = 0;
        double x0 = 0;
        double y = 0;
        double y0 = 0;
        double k = 0;
        double b = 0;
        double paceX = 0;
        // Equal latitudes would make the slope computation below divide by a zero latitude
        // difference, so straight horizontal and vertical moves are stepped along a single axis
        // instead.
        if (start.latitude == to.latitude || start.longitude == to.longitude) {
            if (start.latitude == to.latitude) {
                // Horizontal move: the longitude difference is split into paces steps and added
                // cumulatively while latitude stays fixed.
                paceX = ArithmeticUtil.divide2(ArithmeticUtil.subtract2(to.longitude, start.longitude), paces);
                x0 = start.longitude;
                for (int i = 0; i < paces; i++) {
                    x = ArithmeticUtil.add2(x0, paceX);
                    x0 = x;
                    movingPoints.add(new LatLng(start.latitude, x));
                }
            } else {
                // Vertical move: the same stepping is applied to latitude, reusing paceX as the
                // latitude step, while longitude stays fixed.
                paceX = ArithmeticUtil.divide2(ArithmeticUtil.subtract2(to.latitude, start.latitude), paces);
                y0 = start.latitude;
                for (int i = 0; i < paces; i++) {
                    y = ArithmeticUtil.add2(y0, paceX);
                    y0 = y;
                    movingPoints.add(new LatLng(y, start.longitude));
                }
            }
        } else {
            // k is the change in longitude per unit of latitude and b the intercept, so longitude
            // = k * latitude + b passes through both endpoints.
            k = ArithmeticUtil.divide2(ArithmeticUtil.subtract2(start.longitude, to.longitude), ArithmeticUtil.subtract2(start.latitude, to.latitude));
            b = ArithmeticUtil.subtract2(start.longitude, ArithmeticUtil.multiply2(start.latitude, k));
            // Latitude advances evenly and longitude is read from the line; with plain arithmetic,
            // start (0,0), end (1,2) and 4 paces give k=2, b=0 and points (0.25,0.5), (0.5,1),
            // (0.75,1.5), (1,2).
            paceX = ArithmeticUtil.divide2(ArithmeticUtil.subtract2(to.latitude, start.latitude), paces);
            y0 = start.latitude;

            for (int i = 0; i < paces; i++) {
                y = ArithmeticUtil.add2(y0, paceX);
                y0 = y;
                movingPoints.add(new LatLng(y, ArithmeticUtil.add2(ArithmeticUtil.multiply2(y, k), b)));
            }
        }
        return movingPoints;
    }

    /**
     * Same stepping geometry as interpolatePoints, but each step is wrapped in a RoutePoint bound
     * to this fragment and tagged with start's index, so all generated points keep the index of
     * the point they came from.
     */
    List<RoutePoint> interpolateMarkers(RoutePoint start, RoutePoint to, int paces) {
        List<RoutePoint> movingMarkers = new ArrayList<>();
        LatLng startPoint = start.getPosition();
        LatLng endPoint = to.getPosition();

        double x = 0;
        double x0 = 0;
        double y = 0;
        double y0 = 0;
        double k = 0;
        double b = 0;
        double dx = 0;

        if (startPoint.latitude == endPoint.latitude || startPoint.longitude == endPoint.longitude) {//上下和左右移动
            if (startPoint.latitude == endPoint.latitude) {//左右移动
                dx = ArithmeticUtil.divide2(ArithmeticUtil.subtract2(endPoint.longitude, startPoint.longitude), paces);
                x0 = startPoint.longitude;
                for (int i = 0; i < paces; i++) {
                    x = ArithmeticUtil.add2(x0, dx);
                    x0 = x;
                    LatLng nmarker = new LatLng(startPoint.latitude, x);
                    RoutePoint point = new RoutePoint(this);
                    point.setPosition(nmarker);
                    point.setIndex(start.getIndex());
                    movingMarkers.add(point);
                }
            } else {//上下移动
                dx = ArithmeticUtil.divide2(ArithmeticUtil.subtract2(endPoint.latitude, startPoint.latitude), paces);
                y0 = startPoint.latitude;
                for (int i = 0; i < paces; i++) {
                    y = ArithmeticUtil.add2(y0, dx);
                    y0 = y;
                    LatLng nmarker = new LatLng(y, startPoint.longitude);
                    RoutePoint point = new RoutePoint(this);
                    point.setPosition(nmarker);
                    point.setIndex(start.getIndex());
                    movingMarkers.add(point);
                }
            }
        } else {// 倾斜移动
            k = ArithmeticUtil.divide2(ArithmeticUtil.subtract2(startPoint.longitude, endPoint.longitude), ArithmeticUtil.subtract2(startPoint.latitude, endPoint.latitude));
            b = ArithmeticUtil.subtract2(startPoint.longitude, ArithmeticUtil.multiply2(startPoint.latitude, k));
            dx = ArithmeticUtil.divide2(ArithmeticUtil.subtract2(endPoint.latitude, startPoint.latitude), paces);
            y0 = startPoint.latitude;
            for (int i = 0; i < paces; i++) {
                y = ArithmeticUtil.add2(y0, dx);
                y0 = y;
                LatLng nmarker = new LatLng(y, ArithmeticUtil.add2(ArithmeticUtil.multiply2(y, k), b));
                RoutePoint point = new RoutePoint(this);
                point.setPosition(nmarker);
                point.setIndex(start.getIndex());
                movingMarkers.add(point);
            }
        }
        return movingMarkers;
    }

    /**
     * Single synchronized entry point for queue changes: operate 0 appends, 1 drops the head, 2
     * clears; any other code and a null list are ignored, and dropping from an empty list does
     * nothing.
     */
    private synchronized void updateRoadSegments(int operate, RouteLine roadSegment) {
        if (roadSegments == null) return;
        if (operate == 0) {
            roadSegments.add(roadSegment);
        } else if (operate == 1) {
            if (roadSegments.size() <= 0) {
                return;
            }
            roadSegments.remove(0);
        } else if (operate == 2) {
            roadSegments.clear();
        }
    }

    /**
     * Binds the bottom panels and icons, creates the map and configures gestures, location style
     * and listeners; mapView.onCreate must run before getMap so the map is available.
     */
    private void initViews(View view, Bundle savedInstanceState) {
        bottomContainer = view.findViewById(R.id.result_container);
        detailContainer = view.findViewById(R.id.result_dis);
        taxiIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_taxi);
        expressIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_express);
        daijiaIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_daijia);
        priceText = (TextView) view.findViewById(R.id.price);
        myLocationIcon = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_my_location);
        mapView = (MapView) view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        // An aMap already assigned, for example by initRoadData, is kept.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMapTouchListener(this);
        aMap.setOnPOIClickListener(this);

        //设置是否允许旋转
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        //设置是否允许倾斜
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        //设置是否允许缩放控件
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //设置是否允许显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        //设置地图水印位置
        aMap.getUiSettings().setLogoPosition(2);

        // Starting camera at a fixed coordinate and zoom 16.5, used until onLocationUpdated moves
        // to the first real fix.
        LatLng latlng = new LatLng(37.831882, 112.583849);
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latlng, 16.5f);
        aMap.animateCamera(cu);

        MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式
        myLocationStyle.myLocationIcon(myLocationIcon);
        myLocationStyle.anchor(0.5f, 0.5f);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.alpha(0));

        // Color.alpha(0) is 0, which as a colour is fully transparent; together with the fill and
        // zero stroke width this hides the accuracy circle so only the location icon shows.
        myLocationStyle.strokeColor(Color.alpha(0));
        // 设置边框的宽度
        myLocationStyle.strokeWidth(0);
        aMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
        // Custom info windows come from infoAdapter, which returns whatever infoView currently
        // points to.
        aMap.setInfoWindowAdapter(infoAdapter);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setTrafficEnabled(false);
        aMap.showMapText(false);
        mapInitialized = true;
        // Creates the geocoder here so addrForwardConversion and addrReverseConversion normally
        // find it ready.
        initMapRelevance();
        aMap.setMapCustomEnable(true);
    }

    /**
     * Parses a nearby-driver response; flag "0" and "-1" only show a toast, "1" builds points, and
     * any other flag does nothing.
     */
    private void queryTaxis(String data, int type) {
        try {
            String flag = ResponseParser.getInstance().getFlag(data);
            String opens = ResponseParser.getInstance().getValue(data, "opens");
            if (flag.equals("0")) { // 查询异常
                showToast("查询异常");
                return;
            } else if (flag.equals("-1")) {
                showToast("很抱歉，附近一辆车都没有");
                return;
            } else if (flag.equals("1")) {

                String[] taxiCars = ResponseParser.getInstance().getStringArray(data, "taxi");
                String[] specialCars = ResponseParser.getInstance().getStringArray(data, "zhuan");
                String[] designatedCars = ResponseParser.getInstance().getStringArray(data, "daijia");
                String[] traids = ResponseParser.getInstance().getStringArray(data, "taxiDID");

                switch (type) {
                    case 1://出租车
                        // simRounds caps taxi processing at two rounds; every later taxi response
                        // returns here without touching the map.
                        if (simRounds >= 2) {
                            return;
                        }
                        if (taxiCars != null && taxiCars.length > 0 && traids != null
                                && traids.length > 0) {// 出租车信息
                            List<RoutePoint> points2 = new ArrayList<>();
                            for (int i = 0; i < taxiCars.length; i++) {
                                String lat = ResponseParser.getInstance().getValue(taxiCars[i], "latitude");
                                String lng = ResponseParser.getInstance().getValue(taxiCars[i], "longitude");
                                double xLat = Double.parseDouble(lat);
                                double yLng = Double.parseDouble(lng);
                                LatLng latLng = new LatLng(xLat, yLng);
                                RoutePoint point = new RoutePoint(this);
                                // traids is read by the same index as taxiCars, so it must have at
                                // least as many entries. If it is shorter, the exception is
                                // swallowed by the catch below and nothing is dispatched.
                                point.setIndex(Integer.parseInt(traids[i]));
                                point.setPosition(latLng);
                                points2.add(point);
                            }
                            if (driverList == null) {
                                driverList = new ArrayList<>();
                            }
                            // Hands the parsed taxi positions to the RouteAnimator created in
                            // initCreate.
                            mapDataLoader.updatePoints(points2);
                        } else {
                            // When the response carries no taxi list or no matching ids, ten
                            // points are generated diagonally from the default base, e.g. i=3
                            // gives defaultLat+0.003, defaultLng+0.003.
                            List<RoutePoint> points2 = new ArrayList<>();
                            for (int i = 0; i < 10; i++) {
                                RoutePoint point = new RoutePoint(this);
                                point.setIndex(i);
                                double xLat = defaultLat + i / 1000.0;
                                double yLng = defaultLng + i / 1000.0;
                                LatLng latLng = new LatLng(xLat, yLng);
                                point.setPosition(latLng);
                                points2.add(point);
                            }
                            mapDataLoader.updatePoints(points2);
                        }
                        // Runs for both the parsed and the fallback path, so every processed round
                        // moves the fallback base and counts toward the two-round cap.
                        defaultLat = defaultLat + 0.002;
                        defaultLng = defaultLng + 0.002;
                        simRounds++;
                        break;
                    // Types 2, 3 and 4 are accepted but produce no points.
                    case 2:
                    case 3:
                    case 4:
                        break;
                    default:
                        isListedCode(String.valueOf(type));
                        break;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Number of taxi rounds processed by queryTaxis, compared against 2.
     */
    int simRounds = 0;


    protected MyApplication getMyApplication() {
        return MyApplication.getInstance();
    }
    /**
     * Registers the activity and this fragment with the application, wires it in as the map's
     * location source, and resets orderState to 1 so new fixes recentre the camera.
     */
    protected void startLocation() {
        getMyApplication().setActivityAndData(getActivity(), this);
        configureMyLocation();
        getMyApplication().setLocationReady(true);
        orderState = 1;
    }


    /**
     * The application object is the LocationSource, so location fixes reach the map through it;
     * the SDK's own locate button stays hidden.
     */
    protected void configureMyLocation() {
        aMap.setLocationSource(getMyApplication());
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }


    /**
     * Clears the car-marker helper and removes every listed marker except myMarker, but leaves
     * allMarkers populated, unlike clearAllMarkers.
     */
    protected synchronized void removeMarkers() {
        if (carMarkerManager != null) {
            carMarkerManager.clear();
        }
        if (aMap != null && allMarkers != null && allMarkers.size() > 0) {
            for (Marker marker : allMarkers) {
                if (marker != null) {
                    if (myMarker == null || !marker.getId().equals(myMarker.getId())) {
                        marker.remove();
                    }
                }
            }
        }
    }

    /**
     * Fuller teardown than removeMarkers: also clears and releases overlayManager, sweeps all
     * markers on screen, and empties allMarkers.
     */
    protected synchronized void clearAllMarkers() {
        if (carMarkerManager != null) {
            carMarkerManager.clear();
        }
        if (overlayManager != null) {
            overlayManager.clear();
            overlayManager.release();
        }
        if (aMap != null && allMarkers != null && allMarkers.size() > 0) {
            for (Marker marker : allMarkers) {
                if (marker != null) {
                    if (myMarker == null || !marker.getId().equals(myMarker.getId())) {
                        marker.remove();
                    }
                }
            }
            // 清除屏幕上除定位点外的所有图标
            List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
            // This screen sweep runs only inside the allMarkers check, so with an empty list
            // on-screen markers are left as they are.
            for (int j = 0; j < mapScreenMarkers.size(); j++) {
                Marker marker = mapScreenMarkers.get(j);
                if (myMarker == null || !marker.getId().equals(myMarker.getId())) {
                    marker.remove();
                }
            }
            allMarkers.clear();
        }
    }

    protected void clearRouteOverlay() {
        if (routeOverlay != null) {
            routeOverlay.remove();
        }
    }


    /**
     * Animates only the zoom level and keeps the current centre.
     */
    protected void zoomTo(float zoomsize) {
        CameraUpdate update = CameraUpdateFactory.zoomTo(zoomsize);
        aMap.animateCamera(update);
    }

    /**
     * Returning a view from getInfoWindow makes the SDK use it as the whole window, so
     * getInfoContents is never needed and returns null.
     */
    private AMap.InfoWindowAdapter infoAdapter = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker arg0) {
            return infoView;
        }

        @Override
        public View getInfoContents(Marker arg0) {
            return null;
        }
    };

    protected abstract void onMapTouch(MotionEvent motionEvent);

    /**
     * Map touches go straight to the subclass hook.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        onMapTouch(motionEvent);
    }


    protected abstract void onLayoutReady(View view);


    /**
     * Records the city code used by forward geocoding, creates or moves myMarker, stores the fix
     * and, unless orderState is 2, recentres the camera at zoom 16.5.
     */
    protected void onLocationUpdated(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            cityCode = aMapLocation.getCityCode();
            // The bearing on the location object is set to 0 before it is used.
            aMapLocation.setBearing(0);
            LatLng loc = new LatLng(aMapLocation.getLatitude(),
                    aMapLocation.getLongitude());
            if (myMarker == null) {
                MarkerOptions options = new MarkerOptions();
                options.icon(myLocationIcon);
                options.position(loc);
                // Without a map the first fix only marks location as ready and returns before
                // myLatLng is stored.
                if (aMap == null) {
                    orderState = 1;
                    MyApplication.getInstance().setLocationReady(true);
                    return;
                } else {
                    myMarker = aMap.addMarker(options);
                    myMarker.setAnchor(0.5f, 0.5f);
                }
            } else {
                myMarker.setPosition(loc);
            }
            myLatLng = loc;
            // During orderState 2 the marker still moves but the camera stays where it is.
            if (orderState == 2) {
                return;
            }
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(loc, 16.5f);
            aMap.animateCamera(update);
        }
    }
    /**
     * The countdown thread runs only while this is true; it is set false when the five minutes run
     * out.
     */
    protected boolean countdownActive = true;

    protected abstract void onCameraMoved(CameraPosition cameraPosition);

    /**
     * Unlike zoomTo, this checks for a null map before animating.
     */
    protected void moveCameraTo(LatLng latLng) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 16.5f);
        if (aMap != null) {
            aMap.animateCamera(cu);
        }
    }

    View arrivedView;

    /**
     * Makes arrivalText be computed once per waiting phase; the trip branch sets it back to true.
     */
    protected boolean needArrivalText = true;
    String arrivalText = "";

    /**
     * Shows the order panel. The arrivedFlag parameter selects the state (false waiting, true
     * trip); type picks icon and layout; cost, fr, to, km and mins fill the trip panel; killed
     * hides the waiting title; orderTime marks a reservation.
     */
    protected synchronized void updateOrderInfo(LatLng pos, BitmapDescriptor carIcon,
                                                final int type, boolean arrivedFlag, String cost, final String fr, final String to, final String km,
                                                final String mins, final boolean killed, String orderTime) {
        // Without a map nothing is updated, and lastTarget and updateCount stay unchanged.
        if (aMap == null) {
            System.gc();
            return;
        }
        if (!arrivedFlag) {
            currentState = stateWaiting;
        } else {
            currentState = stateTrip;
        }
        this.targetLatLng = pos;
        // The first call has no earlier target, so start and end are both pos.
        startPos = lastTarget == null ? pos : lastTarget;
        endPos = pos;
        switch (currentState) {
            case stateWaiting:
                // The waiting view is inflated once and reused on later calls.
                if (waitingInfoView == null) {
                    waitingInfoView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.view_info_waiting, null);
                }
                LinearLayout waiting_title = (LinearLayout) waitingInfoView.findViewById(R.id.waiting_title);
                TextView kmText = (TextView) waitingInfoView.findViewById(R.id.km);
                TextView minText = (TextView) waitingInfoView.findViewById(R.id.min);
                TextView statusText = (TextView) waitingInfoView.findViewById(R.id.status_text);
                ImageView car_type_icon = (ImageView) waitingInfoView.findViewById(R.id.car_type_icon);
                // infoView is pointed at the waiting container unless it already is one.
                if (infoView == null) {
                    infoView = bottomContainer;
                } else {
                    if (infoView.getId() != R.id.result_container) {
                        infoView = bottomContainer;
                    }
                }
                if (killed) {
                    waiting_title.setVisibility(View.GONE);
                } else {
                    waiting_title.setVisibility(View.VISIBLE);
                }
                RelativeLayout.LayoutParams params = null;
                // Distance text is written only when both the user fix and the target are known;
                // otherwise the icon and panel are still set up below.
                if (myLatLng != null && targetLatLng != null) {
                    distanceStr = calculateDistance(myLatLng, targetLatLng);
                    if (distanceStr == null || distanceStr.equals("")) {
                        return;
                    }
                    double kmLength = Double.parseDouble(distanceStr);
                    // Distance is turned into minutes via divide2 with 0.5, e.g. 1.3 km gives 2.6,
                    // rounded up to 3 minutes; zero distance gives 0, which is raised to 1.
                    int minutes = (int) Math.ceil(ArithmeticUtil.divide2(kmLength, 0.5));
                    if (minutes == 0) {
                        minutes = 1;
                    }
                    String origin = "";
                    // Keyed on the field this.arrivedFlag, not the parameter; once a countdown
                    // exists this branch is taken on every call and returns early, leaving the
                    // panel to the countdown thread.
                    if (this.arrivedFlag || countdownStarted) {
                        if (!countdownStarted) {
                            countdownActive = true;
                            playPromptSound(R.raw.notification);
                            // Background thread ticking once a second for up to 300 seconds; each
                            // tick posts UI work to the activity.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 5分钟上车倒计时，每秒刷新一次提示
                                    for(int timer = 300; currentState != stateTrip && countdownActive; ) {
                                        // Splits remaining seconds into minutes and zero-padded
                                        // seconds, e.g. timer 125 gives 2 and "05", shown as 02
                                        // min 05 s.
                                        int minute_i = timer / 60;
                                        int second_i = timer - 60 * minute_i;
                                        String ids = second_i >= 10 ? second_i + "" : "0" + second_i;
                                        final String origin;
                                        final String statusStr;
                                        // At zero the timeout text is shown once and
                                        // countdownActive is cleared, so the loop ends after this
                                        // tick.
                                        if(timer <= 0) {
                                            countdownActive = false;
                                            origin = "您已超过5分钟未上车，司机可以无责取消订单";
                                            statusStr = "司机已达到，请上车。您已超过5分钟未上车，司机可以无责取消订单。";
                                        }
                                        else {
                                            origin = "司机已到达，请在<font color='#FFAC1E'>0" + minute_i
                                                    + "</font>分<font color='#FFAC1E'>" + ids + "</font>秒内上车";
                                            statusStr = "司机已达到，请尽快上车。若您未在<font color='#22A82C'>5</font>分钟内上车，司机可以无责取消订单。";
                                        }
                                        // When the fragment is detached the tick skips the UI
                                        // update but the timer keeps counting.
                                        final Activity activity = getActivity();
                                        if (activity != null) activity.runOnUiThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LayoutInflater inf = LayoutInflater.from(getActivity());
                                                        RelativeLayout.LayoutParams params2 = null;
                                                        // Each tick inflates a fresh waiting view and hands
                                                        // it to overlayManager, rather than editing
                                                        // waitingInfoView.
                                                        waitingView = inf.inflate(
                                                                R.layout.view_info_waiting, null);
                                                        LinearLayout waiting_title = (LinearLayout) waitingView.findViewById(R.id.waiting_title);
                                                        TextView km = (TextView) waitingView.findViewById(R.id.km);
                                                        TextView min = (TextView) waitingView.findViewById(R.id.min);
                                                        TextView statusText = (TextView) waitingView.findViewById(R.id.status_text);
                                                        ImageView car_type_icon = (ImageView) waitingView.findViewById(R.id.car_type_icon);
                                                        statusText.setText(Html.fromHtml(origin));
                                                        priceText.setText(Html.fromHtml(statusStr));
                                                        if (type == 1) {
                                                            car_type_icon.setBackgroundResource(R.mipmap.ic_taxi);
                                                            params2 = new RelativeLayout.LayoutParams(
                                                                    DensityUtil2.dpToPx(getActivity(), 30),
                                                                    DensityUtil2.dpToPx(getActivity(), 39));
                                                        } else if (type == 2 || type == 3 || type == 4 || isListedCode(String.valueOf(type))) {
                                                            car_type_icon.setBackgroundResource(R.mipmap.ic_express);
                                                            params2 = new RelativeLayout.LayoutParams(
                                                                    DensityUtil2.dpToPx(getActivity(), 30),
                                                                    DensityUtil2.dpToPx(getActivity(), 39));
                                                        } else if(type == 7) {
                                                            car_type_icon.setBackgroundResource(R.mipmap.ic_daijia);
                                                            params2 = new RelativeLayout.LayoutParams(
                                                                    DensityUtil2.dpToPx(getActivity(), 30),
                                                                    DensityUtil2.dpToPx(getActivity(), 39));
                                                        } else if(type == 5){
                                                            car_type_icon.setBackgroundResource(R.mipmap.ic_express);
                                                            params2 = new RelativeLayout.LayoutParams(
                                                                    DensityUtil2.dpToPx(getActivity(), 30),
                                                                    DensityUtil2.dpToPx(getActivity(), 39));
                                                        }
                                                        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                                        params2.addRule(RelativeLayout.BELOW, R.id.waiting_title);
                                                        car_type_icon.setLayoutParams(params2);
                                                        // The activity is checked again here because it can
                                                        // be gone by the time the posted work runs.
                                                        if(getActivity() == null) return;
                                                        waitingView.requestLayout();
                                                        overlayManager.show(waitingView);
                                                    }
                                                }
                                        );
                                        try {
                                            Thread.sleep(1000);
                                            timer --;
                                            // Decrements only after the sleep, and requests
                                            // garbage collection every 20 ticks.
                                            if(timer % 20 == 0) {
                                                System.gc();
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                            // Set after the thread starts so later calls do not start another one.
                            countdownStarted = true;
                        }
                        return;
                    } else {
                        // Normal waiting text: distance and predicted minutes, e.g. 1.3 km and 3
                        // minutes.
                        String addr = ",司机预计<font color='#FFAC1E'>" + minutes + "</font>分钟后到达";
                        String d = "距离您<font color='#FFAC1E'>" + kmLength + "</font>公里";
                        origin = d + addr;
                        statusText.setText(Html.fromHtml(origin));
                        SimpleDateFormat simpleDateFormat = null;
                        long curTime = System.currentTimeMillis();
                        simpleDateFormat = new SimpleDateFormat("HH:mm");
                        // dateStr is the predicted arrival clock time, now plus the minutes above,
                        // formatted as HH:mm.
                        String dateStr = simpleDateFormat.format(new Date(curTime + minutes * 60 * 1000));
                        if(needArrivalText) {
                            // Free-cancellation time is fixed at ten minutes after the first
                            // update of this waiting phase.
                            arrivalText = simpleDateFormat.format(new Date(curTime + 10 * 60 * 1000));
                            needArrivalText = false;
                        }
                        // A non-empty orderTime other than "0" is parsed as yyyy-MM-dd HH:mm:ss
                        // and shown as a reservation time instead of the arrival estimate.
                        if (orderTime != null && !orderTime.equals("") && !orderTime.equals("0")) {
                            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date arrivalTime = null;
                            origin = null;
                            try {
                                arrivalTime = simpleDateFormat.parse(orderTime);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(arrivalTime);
                                // Calendar months start at 0, hence the +1; minutes below 10 get a
                                // leading zero, e.g. 9:05.
                                int month = (calendar.get(Calendar.MONTH) + 1);
                                int day = calendar.get(Calendar.DAY_OF_MONTH);
                                int dt_hour = calendar.get(Calendar.HOUR_OF_DAY);
                                int minute = calendar.get(Calendar.MINUTE);
                                String minuteStr = minute < 10 ? String.valueOf("0" + minute) : String.valueOf(minute);
                                origin = "等待司机接驾，预约出发时间<font color='#22A82C'>" + month + "月" + day + "日" + dt_hour + ":" + minuteStr
                                        + "</font>，请提前做好出发准备。";
                            } catch (Exception e) {
                            }

                        } else
                            origin = "等待司机接驾，预计<font color='#22A82C'>" + dateStr + "</font>达到，" + arrivalText + "后司机未达到可免费取消订单。";

                        priceText.setText(Html.fromHtml(origin));
                    }
                }
                // The container behind infoView is hidden; the panel itself is shown through
                // overlayManager below.
                infoView.setVisibility(View.GONE);

                // Icon per type: 1 taxi, 2 to 4 and any code isListedCode accepts express, 7
                // daijia, 5 express, each sized 30 by 39 dp.
                if(type == 1) {
                    car_type_icon.setBackgroundResource(R.mipmap.ic_taxi);
                    params = new RelativeLayout.LayoutParams(
                            DensityUtil2.dpToPx(getActivity(), 30),
                            DensityUtil2.dpToPx(getActivity(), 39));

                }
                else if(type == 2 || type == 3 || type == 4 || isListedCode(String.valueOf(type))) {
                    car_type_icon.setBackgroundResource(R.mipmap.ic_express);
                    params = new RelativeLayout.LayoutParams(
                            DensityUtil2.dpToPx(getActivity(), 30),
                            DensityUtil2.dpToPx(getActivity(), 39));
                }
                else if(type == 7) {
                    car_type_icon.setBackgroundResource(R.mipmap.ic_daijia);
                    params = new RelativeLayout.LayoutParams(
                            DensityUtil2.dpToPx(getActivity(), 30),
                            DensityUtil2.dpToPx(getActivity(), 39));
                }
                else if(type == 5){
                    car_type_icon.setBackgroundResource(R.mipmap.ic_express);
                    params = new RelativeLayout.LayoutParams(
                            DensityUtil2.dpToPx(getActivity(), 30),
                            DensityUtil2.dpToPx(getActivity(), 39));
                }
                // The icon sits centred below the waiting title.
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, R.id.waiting_title);
                car_type_icon.setLayoutParams(params);
                if(getActivity() == null) return;
                waitingInfoView.requestLayout();
                overlayManager.show(waitingInfoView);
                break;
            case stateTrip:

                // Resets the waiting-phase flags so a later waiting phase starts its countdown and
                // arrival text afresh.
                countdownStarted = false;
                this.arrivedFlag = false;
                needArrivalText = true;

                // infoView is pointed at the detail container, hiding the previous one when it was
                // different.
                if (infoView == null) {
                    infoView = detailContainer;
                } else {
                    if (infoView.getId() != R.id.result_dis) {
                        if(infoView != null)
                        infoView.setVisibility(View.GONE);
                        infoView = detailContainer;
                    }
                }

                if(getActivity() == null) return;

                // View inflation and text updates are posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Types 1 and 5 use one result layout, every other type the other.
                        if(type == 1 || type == 5) {
                            arrivedView = LayoutInflater.from(getActivity()).inflate(
                                    R.layout.view_result_dis, null);
                        }
                        else {
                            arrivedView = LayoutInflater.from(getActivity()).inflate(
                                    R.layout.view_info_display, null);
                        }
                        TextView moneyA = (TextView) arrivedView.findViewById(R.id.result_money_a);
                        TextView moneyB = (TextView) arrivedView.findViewById(R.id.result_money_b);

                        TextView resultKm = (TextView) arrivedView.findViewById(R.id.result_km);
                        TextView resultLa = (TextView) arrivedView.findViewById(R.id.result_la);
                        TextView resultTime = (TextView) arrivedView.findViewById(R.id.result_time);
                        TextView resultDis = (TextView) arrivedView.findViewById(R.id.result_to);

                        ImageView infoDisType = (ImageView) arrivedView.findViewById(R.id.info_dis_type);
                        TextView info_dis_text_4_1 = (TextView) arrivedView.findViewById(R.id.info_dis_text_4_1);
                        TextView info_dis_text_4_2 = (TextView) arrivedView.findViewById(R.id.info_dis_text_4_2);

                        String dStr = "距离终点<font color='#FFAC1E'>" + km + "</font>公里";
                        String rStr = "预计行驶<font color='#FFAC1E'>" + mins + "</font>分钟";

                        // A missing km shows zero distance and zero minutes.
                        if (km == null) {
                            dStr = "距离终点<font color='#FFAC1E'>0.0</font>公里";
                            rStr = "预计行驶<font color='#FFAC1E'>0</font>分钟";
                        }

                        info_dis_text_4_1.setText(Html.fromHtml(dStr));
                        info_dis_text_4_2.setText(Html.fromHtml(rStr));
                        priceText.setText("司机正去往您的目的地。");

                        if (km != null && !km.equals("")) {
                            resultKm.setText(String.valueOf(km));
                        }
                        if (mins != null && !mins.equals("")) {
                            resultTime.setText(mins);
                        }
                        // The cost string is split at the decimal point, e.g. "12.50" shows "12"
                        // and ".50", and "12" shows "12" and ".0".
                        if (cost != null && !cost.equals("")) {
                            String srcStr = cost;
                            String[] cosArray = srcStr.split("\\.");
                            String cos1 = "0";
                            String cos2 = "0";
                            if (cosArray.length > 0) {
                                cos1 = cosArray[0];
                            }
                            if (cosArray.length > 1) {
                                cos2 = cosArray[1];
                            }
                            moneyA.setText(cos1);
                            moneyB.setText("." + cos2);
                        }
                        if (fr != null && !fr.equals("")) {
                            resultLa.setText((String) fr);
                        }
                        if (to != null && !to.equals("")) {
                            resultDis.setText((String) to);
                        }

                        if (infoView != null) {
                            infoView.setVisibility(View.GONE);
                        }
                        // Created only on the first trip update, so it keeps that call's type; it
                        // opens MeterInfoActivity for types 2, 3, 4, 7 or above 20.
                        if (detailClickListener == null) {
                            detailClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (type == 2 || type == 3 || type == 4 || type == 7 || type > 20) {
                                        Intent data = new Intent(getActivity(), MeterInfoActivity.class);
                                        startActivity(data);
                                    }
                                }
                            };
                        }
                        arrivedView.setOnClickListener(detailClickListener);
                        overlayManager.show(arrivedView);
                    }
                });
                break;
        }
        // Remembered so the next call's startPos is this position.
        lastTarget = pos;
        updateCount++;
        System.gc();
    }

    protected abstract void onMarkerSelected(Marker marker);

    /**
     * Plans a driving route asynchronously after removing any drawn route; the result arrives in
     * routeListener.onDriveRouteSearched.
     */
    protected void searchDriveRoute(LatLonPoint startPos, LatLonPoint endPos) {
        if(getActivity() == null) {
            return;
        }
        // The route search client is created once and reused.
        if (routeSearch == null) {
            routeSearch = new RouteSearch(getActivity());
        }
        try {
            if (routeOverlay != null) {
                routeOverlay.remove();
            }
        } catch (Exception e) {
        }
        routeSearch.setRouteSearchListener(routeListener);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPos, endPos);
        // The 2 is the drive calculation mode passed to the SDK; no waypoints, avoid areas or
        // avoid road are given.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                fromAndTo, 2, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示计算路径的模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }


    protected abstract void onRouteFound(DrivePath drivePath, LatLonPoint start, LatLonPoint target);

    /**
     * Only driving results are handled; bus, ride and walk callbacks are empty.
     */
    protected RouteSearch.OnRouteSearchListener routeListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

        }

        // Uses only the first returned path; a null result, null path list or empty list does
        // nothing.
        @Override
        public synchronized void onDriveRouteSearched(final DriveRouteResult result, int errorCode) {
            // 驾车路径规划结果的回调方法
            if (result != null) {
                if (result.getPaths() != null) {
                    if (result.getPaths().size() > 0) {
                        DrivePath drivePath = result.getPaths().get(0);
                        try {
                            if (routeOverlay != null) {
                                routeOverlay.remove();
                            }
                        } catch (Exception e) {
                        }

                        LatLonPoint start = result.getStartPos();
                        LatLonPoint target = result.getTargetPos();
                        // Subclasses get the path and endpoints before the overlay is built.
                        onRouteFound(drivePath, start, target);

                        // Overlay built with this screen's own start, end and pass-point icons.
                        routeOverlay = new RouteOverlay(getActivity(),
                                aMap, drivePath,
                                result.getStartPos(),
                                result.getTargetPos(), null) {

                            @Override
                            protected BitmapDescriptor getStartIcon() {
                                return BitmapDescriptorFactory
                                        .fromResource(R.mipmap.route_start);
                            }

                            @Override
                            protected BitmapDescriptor getEndIcon() {
                                return BitmapDescriptorFactory
                                        .fromResource(R.mipmap.route_end);
                            }

                            @Override
                            protected BitmapDescriptor getPassIcon() {
                                return BitmapDescriptorFactory
                                        .fromResource(R.mipmap.route_pass);
                            }
                        };
                        try {
                            if (routeOverlay != null) {
                                routeOverlay.remove();
                            }
                        } catch (Exception e) {
                        }
                        // While mapContainer is visible the new overlay is not drawn; otherwise it
                        // is added hidden and zoomToRoute is called on it.
                        if (mapContainer.getVisibility() == View.VISIBLE) {
                            routeOverlay.remove();
                        } else {
                            routeOverlay.setVisible(false);
                            routeOverlay.addToMap();
                            routeOverlay.setZoomToBounds(false);
                            routeOverlay.zoomToRoute();
                        }


                    }

                }
            }
        }

        @Override
        public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

        }
    };

    /**
     * Fare details filled by setMileInfo and passed to MeterInfoActivity when the car marker is
     * tapped.
     */
    private MileInfo mileInfo = new MileInfo();

    /**
     * Tapping the car marker during a trip, with nearbyType other than modeOne, opens the meter
     * screen; every other tap goes to onMarkerSelected. Both paths return true, consuming the
     * event.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Object object = marker.getObject();
        if (marker.equals(carMarker)) {
            if (nearbyType != modeOne && currentState == stateTrip) {
                Intent data = new Intent(getActivity(), MeterInfoActivity.class);
                data.putExtra("meterinfo", mileInfo);
                startActivity(data);
                return true;
            }
        }
        onMarkerSelected(marker);
        return true;
    }

    protected abstract void onRegeocodeFound(String state, String city, String info, double lat, double lng);


    protected abstract void onAddressFound(String info, String city, double lat, double lng);



    /**
     * Runs only once a location fix has supplied cityCode, and that code is used as the query
     * city; the result arrives in onGeocodeSearched.
     */
    public void addrForwardConversion(String address, String bindCity) {
        if (cityCode != null) {
            // 第一个参数表示地址信息，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
            GeocodeQuery query = new GeocodeQuery(address, cityCode);
            // Creates the geocoder if initViews has not done so yet.
            if (geocodeSearch == null) {
                initMapRelevance();
            }
            geocodeSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
        }
    }


    /**
     * A zero latitude or longitude is treated as no position and skipped; otherwise it searches
     * within 200 m using AMap coordinates and reports to onRegeocodeSearched.
     */
    public void addrReverseConversion(double latitude, double longitude) {
        if (latitude == 0 || longitude == 0) {
            return;
        }
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        if (geocodeSearch == null) {
            initMapRelevance();
        }
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * On success builds a short title, passes province, formatted address and title to
     * onRegeocodeFound together with the queried point; failure codes are ignored.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 返回逆地理编码成功
            RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
            RegeocodeQuery query = regeocodeResult.getRegeocodeQuery();
            String formatAddr = address.getFormatAddress();
            String province = address.getProvince();
            String city = address.getCity();
            String street = address.getDistrict();

            String poiTitle = getPoiTitle(address);

            // Drops the first occurrence of the city name from the title, e.g.
            // "CityADistrictBMall" becomes "DistrictBMall".
            if (city != null && !city.equals("") && poiTitle != null
                    && poiTitle.contains(city)) {
                poiTitle = poiTitle.replaceFirst(city, "");
            }
            // The district is prefixed when the title does not already contain it.
            if (street != null && !street.equals("")) {
                if (!poiTitle.contains(street) && !poiTitle.contains(street)) {
                    poiTitle = street + poiTitle;
                }
            }
            // Coordinates come from the original query, not from the matched address.
            LatLonPoint gpsPoint = query.getPoint();

            onRegeocodeFound(province, formatAddr, poiTitle, gpsPoint.getLatitude(), gpsPoint.getLongitude());
        }
    }

    /**
     * On success reports the first match's formatted address, building and coordinates; an empty
     * list or a failure code does nothing.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // 获取地址编码查询结果
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 返回地理编码成功
            List<GeocodeAddress> addressList = geocodeResult
                    .getGeocodeAddressList();
            if (addressList != null && addressList.size() > 0) {
                GeocodeAddress info = addressList.get(0);
                String formatAddr = info.getFormatAddress();
                String des = info.getBuilding();
                LatLonPoint gps = info.getLatLonPoint();

                onAddressFound(formatAddr, des, gps.getLatitude(), gps.getLongitude());
            }

        }

    }


    protected abstract void onCameraIdle(CameraPosition cameraPosition);


    protected abstract void onInfoViewBound(View view);


    protected abstract void onContentViewBound(View view);


    /**
     * Needs aMap, so it is only meaningful after initViews.
     */
    protected void setScrollEnabled(boolean isScrollEnabled) {
        aMap.getUiSettings().setScrollGesturesEnabled(isScrollEnabled);
    }


    protected void setZoomEnabled(boolean isZoomEnabled) {
        aMap.getUiSettings().setZoomGesturesEnabled(isZoomEnabled);
    }


    protected abstract void onMapReady();

    /**
     * Creates the shared marker list and the segment queue and starts the RouteAnimator; onDestroy
     * interrupts that animator's thread.
     */
    @Override
    public void initCreate() {
        allMarkers = new ArrayList<>();
        roadSegments = new ArrayList<>();
        mapDataLoader = new RouteAnimator(this);
        mapDataLoader.startAnimation();
    }


    TextView priceText;


    /**
     * Each call creates a new geocoder and replaces the previous one, with this fragment as
     * listener.
     */
    public void initMapRelevance() {
        geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(this);
    }


    /**
     * Queues a car movement from fr to to: replaces the car icon, builds a polyline and appends it
     * to roadSegments for the mover thread.
     */
    public void initRoadData(LatLng fr, LatLng to, AMap map,
                             BitmapDescriptor target, int level) {
        this.aMap = map;
        // The previous icon is recycled before the new one takes its place.
        if (carIcon != null) {
            carIcon.recycle();
        }
        this.carIcon = target;
        PolylineOptions polylineOptions = new PolylineOptions();
        List<LatLng> roadSegmentOptions;
        // Identical endpoints give a two-point line, since interpolating would step zero distance;
        // otherwise 100 interpolated points are used.
        if (fr.latitude == to.latitude && fr.longitude == to.longitude) {
            roadSegmentOptions = new ArrayList<>();
            roadSegmentOptions.add(fr);
            roadSegmentOptions.add(to);
        } else {
            roadSegmentOptions = interpolatePoints(fr, to, 100);
        }
        for (int j = 0; j < roadSegmentOptions.size(); j++) {
            polylineOptions.add(roadSegmentOptions.get(j));
        }
        RouteLine roadSegment = new RouteLine(this);
        roadSegment.setOptions(polylineOptions);
        updateRoadSegments(0, roadSegment);
    }


    /**
     * Hook order matters: onInfoViewBound and onLayoutReady run before the map is created in
     * initViews, and onContentViewBound after it.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, null);
        onInfoViewBound(view);
        this.mapContainer = (RelativeLayout) view
                .findViewById(R.id.map_container);

        onLayoutReady(view);
        initViews(view, savedInstanceState);
        onContentViewBound(view);
        return view;
    }


    protected void setOrderState(int state) {
        orderState = state;
    }

    protected String extraText = null;

    /**
     * 1 shows the current info container; any other value hides it.
     */
    protected void setBottomVisibility(int visible) {
        if (visible == 1) {
            visible = View.VISIBLE;
        } else {
            visible = View.GONE;
        }
        if (infoView != null) {
            infoView.setVisibility(visible);
        }
    }

    private final int pollLimit = 100;

    private String titleText = null;
    private String contentText = null;


    /**
     * Copies the fare fields into mileInfo and then calls its writeToFile.
     */
    public void setMileInfo(String money, String nMoney, String tmoney, String dis,
                            String tim, String sPrice, String rate, String time_rate, String long_fee,
                            String long_fee_rate, String tipMoney) {
        mileInfo.setMoney(money);
        mileInfo.setnMoney(nMoney);
        mileInfo.settMoney(tmoney);
        mileInfo.setDistance(dis);
        mileInfo.setTime(tim);
        mileInfo.setStart_price(sPrice);
        mileInfo.setRate(rate);
        mileInfo.setTime_rate(time_rate);
        mileInfo.setLong_fee(long_fee);
        mileInfo.setLong_fee_rate(long_fee_rate);
        mileInfo.setTipMoney(tipMoney);
        mileInfo.writeToFile();
    }

    public void setTitleAndContent(String title, String content) {
        titleText = title;
        contentText = content;
    }

    /**
     * 轮询查询司机位置
     */
    protected void requestNearbyDrivers(int type) {
        if (!NetworkChecker.getInstance(getActivity()).isConnected()) {
            return;
        }
        // Markers are cleared before the request, so the map is empty until the reply is
        // processed.
        clearAllMarkers();
        Map<String, String> params = new HashMap<>();
        params.put("fPLat", "" + passengerLat);
        params.put("fPLon", "" + passengerLng);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("fPLat", "" + passengerLat);
        builder.add("fPLon", "" + passengerLng);
        String url = "https://api.service.example/xxx/index.php/passenger_v_1_2/index/getdrivers";
        sendRequest(url, builder.build(), new HttpCallback() {
            @Override
            public void onSuccess(Call call, int id, String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                queryTaxis(data, type);
            }

            @Override
            public void onFailure(Call call, IOException e, int id) {

            }
        });
    }

    private Handler viewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 376) {
                View view = (View) msg.obj;
            }
        }
    };
    /**
     * Message 32 requests drivers and reschedules itself every 4000 ms, so one message starts a
     * poll that continues until the message is removed.
     */
    protected Handler pollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 32) {
                requestNearbyDrivers(nearbyType);
                pollHandler.sendEmptyMessageDelayed(32, 4000);
            }
        }
    };


    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Camera motion goes to onCameraMoved and the settled position to onCameraIdle.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        onCameraMoved(cameraPosition);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        onCameraIdle(cameraPosition);
    }

    /**
     * The host calls this to destroy the MapView and dismiss gpsDialog.
     */
    public void onDestroyMap() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (gpsDialog != null) {
            gpsDialog.dismiss();
        }
    }


    /**
     * Interrupts the animator thread started in initCreate, and releases the prompt player only
     * when it is not playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapDataLoader.markerThread.interrupt();
        if (promptPlayer != null) {
            if (!promptPlayer.isPlaying()) {
                promptPlayer.release();
                promptPlayer = null;
            }
        }
    }

    /**
     * The subclass gets onMapReady once the map has loaded.
     */
    @Override
    public void onMapLoaded() {
        onMapReady();
    }

    /**
     * onPauseMap, onResumeMap and onSaveInstanceState forward lifecycle to the MapView as the SDK
     * requires.
     */
    public void onPauseMap() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onResumeMap() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Tapping a map POI recentres the camera on it at zoom 16.5.
     */
    @Override
    public void onPOIClick(Poi poi) {
        LatLng coordinate = poi.getCoordinate();
        String name = poi.getName();
        moveCameraTo(coordinate);
    }


    /**
     * Reuses one MediaPlayer: reset clears the previous source so a raw resource can be loaded by
     * URI, prepared synchronously and started.
     */
    public void playPromptSound(final int resource) {
        try {
            promptPlayer.reset();
            promptPlayer.setDataSource(getActivity(),
                    Uri.parse("android.resource://" + MyApplication.getInstance().getPackageName()
                            + "/" + resource));
            promptPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        promptPlayer.start();
    }


    /**
     * Builds a mover thread that repeatedly animates the head road segment: it places the car
     * marker on the segment's points, then removes that segment.
     */
    public void moveLooper() {
        new Thread() {
            private void oneStep() {
                if (clearRoads) {
                    updateRoadSegments(2, null);
                }
                // With nothing to animate the step sleeps one second, so the loop polls instead of
                // spinning.
                if (aMap == null || roadSegments == null
                        || roadSegments.size() <= 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (aMap == null || roadSegments == null
                        || roadSegments.size() <= 0) {
                    return;
                }
                // Each incomplete head segment ends the step early, and the next loop pass
                // retries.
                if (roadSegments.get(0) == null) {
                    return;
                }
                if (roadSegments.get(0).getOptions() == null) {
                    return;
                }
                if (roadSegments.get(0).getOptions().getPoints() == null) {
                    return;
                }

                try {
                    // The car marker is created on first use, anchored at the bottom centre of its
                    // icon, and later only moved and given the current icon.
                    if (carMarker == null) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.anchor(0.5f, 1);
                        markerOptions.icon(carIcon);
                        markerOptions.position(roadSegments.get(0).getOptions()
                                .getPoints().get(0));
                        carMarker = aMap.addMarker(markerOptions);
                    } else {
                        carMarker.setIcon(carIcon);
                        carMarker.setPosition(roadSegments.get(0).getOptions()
                                .getPoints().get(0));
                    }
                    carMarker.setRotateAngle(0);
                    if (!carMarker.isVisible()) {
                        carMarker.setVisible(true);
                    }
                    // Visits every point except the last, 10 ms apart; a 100-point segment takes
                    // about one second.
                    for (int i = 0; i < roadSegments.get(0).getOptions()
                            .getPoints().size() - 1; i++) {
                        LatLng position = roadSegments.get(0).getOptions()
                                .getPoints().get(i);
                        carMarker.setPosition(position);
                        if (!carMarker.isVisible()) {
                            carMarker.setVisible(true);
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (roadSegments == null || roadSegments.size() <= 0) {
                        return;
                    }
                    // The head is dropped only after its points are visited, so the next step
                    // animates the following segment.
                    updateRoadSegments(1, null);

                } catch (Exception e) {
                }
            }

            @Override
            public void run() {
                // Runs forever; the thread's own loop has no stop condition.
                while (true) {
                    oneStep();
                }
            }

        };
    }

}
