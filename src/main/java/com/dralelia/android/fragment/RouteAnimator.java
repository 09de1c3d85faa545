/*
 * Moves driver car markers on the AMap map along the positions each driver reports. updatePoints
 * hands a batch to groupPoints, which files each RoutePoint under the MarkerGroup in
 * fragment.driverList with the same index, interpolating when the driver moved. It places
 * unmatched points into free slots, reusing or adding groups and markers. The thread from
 * startAnimationThread repeatedly takes the non-null groups and plays their queues segment by
 * segment, stepping every marker by small increments each 20 ms, then drops the played points.
 * Both sides lock this object, and the frame wait releases it so new batches can be grouped
 * mid-animation.
 */
package com.dralelia.android.fragment;

import android.util.Log;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.draratra.taxi95128.R;

import java.util.ArrayList;
import java.util.List;

public class RouteAnimator {
    final MapFragment fragment;

    public RouteAnimator(MapFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Latitude change for one move of length 1e-5 along a line of the given slope, which is 1e-5
     * times the sine of its angle: slope 1 gives about 7.07e-6, slope 0 gives 0, and a vertical
     * line gives the full 1e-5. The result is never negative; the caller sets the sign.
     */
    private double computeStep(double slope){
        return slope == Double.MAX_VALUE ? 1e-5 : Math.abs(1e-5 * slope / Math.sqrt(slope * slope + 1));
    }

    /**
     * Latitude at which the line through point meets longitude 0, so points on it satisfy latitude
     * = slope * longitude + intercept; the vertical case doesn't use it.
     */
    private double computeIntercept(double slope, LatLng point){
        return point.latitude - slope * point.longitude;
    }

    /**
     * Heading in degrees from a toward b for setRotateAngle. Straight north gives 0 and straight
     * south 180. Otherwise atan of the slope is shifted by -90, plus 180 when latitude change
     * times slope is negative, which for a non-zero latitude change means moving west: north-east
     * at slope 1 gives -45, south-west gives 135.
     */
    private double computeBearing(LatLng a, LatLng b){

        double slope = computeSlope(a, b);

        if(slope == Double.MAX_VALUE)
            return b.latitude > a.latitude ? 0 : 180;

        else{
            float delta = ((b.latitude - a.latitude) * slope) < 0 ? 180 : 0;
            return (delta + Math.atan(slope) / Math.PI * 180) - 90;
        }
    }


    public void updatePoints(List<RoutePoint> pointList){
        groupPoints(pointList);
    }

    /**
     * Latitude change over longitude change; Double.MAX_VALUE marks equal longitudes, which
     * includes two identical points.
     */
    final double computeSlope(LatLng ptA, LatLng ptB){
        return ptB.longitude == ptA.longitude ? Double.MAX_VALUE :
                (ptB.latitude - ptA.latitude) / (ptB.longitude - ptA.longitude);
    }

    final void startAnimation(){
        startAnimationThread();
    }

    /**
     * Synchronized on this object, the same lock the animation thread holds while playing. The
     * first pass matches each incoming point to a group by index; the second pass puts unmatched
     * points into slots not claimed in this call.
     */
    private synchronized void groupPoints(List<RoutePoint> pointList){
        List<Integer> replaceIndexes = new ArrayList<>();
        List<PendingPoint> pendingList = new ArrayList<>();
        if (fragment.driverList == null)
            fragment.driverList = new ArrayList<MarkerGroup>();

        for(MarkerGroup group : fragment.driverList){
            System.out.println(group.getIndex());
        }

        // Comma-separated driverList positions claimed in this call, such as "0,2,"; the second
        // pass skips these slots.
        String localizedIndexes = "";
        int newIndex = 0;

        for (int i = 0; i < pointList.size(); i++) {


            RoutePoint point = pointList.get(i);

            // Only the first point of a call can land here, and only when no groups exist yet; the
            // group it creates sends every later point to the matching branch.
            if (fragment.driverList.size() == 0) {
                List<RoutePoint> points = new ArrayList<>();
                points.add(point);

                MarkerOptions options = new MarkerOptions();
                options.setFlat(true);
                options.anchor(0.5f, 0.5f);
                options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_driver_car));
                options.position(point.getPosition());

                Marker marker = fragment.aMap.addMarker(options);

                // Each marker's title is the driver index as text.
                marker.setTitle(String.valueOf(point.getIndex()));

                MarkerGroup group = new MarkerGroup(fragment);
                group.setIndex(point.getIndex());
                group.setPoints(points);
                group.setMarker(marker);

                fragment.driverList.add(group);
                localizedIndexes = localizedIndexes + String.valueOf(0) + ",";
                continue;
            }

            if (fragment.driverList != null && fragment.driverList.size() > 0) {
                int index = 0;
                for (MarkerGroup group : fragment.driverList) {
                    // Matching stops at the first group with the same index, so a point never
                    // reaches two groups.
                    if (group.getIndex() == point.getIndex()) {
                        replaceIndexes.add(index);
                        localizedIndexes = localizedIndexes + String.valueOf(index) + ",";

                        List<RoutePoint> points = group.getPoints();
                        if (points != null && points.size() > 0) {
                            RoutePoint preRoutePoint = points.get(points.size() - 1);
                            if (preRoutePoint.getPosition() != null) {
                                // Exact coordinate comparison: a moved driver gets the points that
                                // interpolateMarkers returns for the old and new position with
                                // count 5, while an unchanged one just gets the point appended
                                // again.
                                if (preRoutePoint.getPosition().latitude != point.getPosition()
                                        .latitude
                                        || preRoutePoint.getPosition().longitude != point
                                        .getPosition().longitude) {
                                    List<RoutePoint> routePointList = fragment.interpolateMarkers(preRoutePoint, point, 5);

                                    group.getPoints().addAll(routePointList);
                                } else {
                                    points = group.getPoints();
                                    points.add(point);
                                }
                            } else {
                                points = group.getPoints();
                                points.add(point);
                            }
                        } else if (points == null) {
                            points = new ArrayList<>();
                            points.add(point);
                            group.setPoints(points);
                        }

                        // A group without a marker gets one at its first queued point, so the
                        // animation starts from the oldest queued position.
                        if (group != null && group.getMarker() == null) {
                            MarkerOptions options = new MarkerOptions();
                            options.setFlat(true);
                            options.anchor(0.5f, 0.5f);
                            options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_driver_car));
                            options.position(group.getPoints().size() > 0 ?
                                    group.getPoints().get(0).getPosition() :
                                    point.getPosition());
                            Marker marker = fragment.aMap.addMarker(options);

                            marker.setTitle(String.valueOf(point.getIndex()));

                            group.setMarker(marker);
                        }

                        break;
                    } else if (index == fragment.driverList.size() - 1) {

                        // Reached only when the last group is checked without a match, so each
                        // unmatched point is queued once.
                        PendingPoint pending = new PendingPoint(fragment);
                        pending.setIndex(newIndex);
                        pending.setPoint(point);
                        pendingList.add(pending);
                    }
                    index++;
                }
            }
            newIndex++;
        }

        Log.e("","-----------------------------------------------------------------------------------------");
        int pi = 0;
        // Only slots 0 to 9 are tried, one pending point per free slot in list order; pending
        // points left over when the slots run out are not placed in this call.
        for (int j = 0; j < 10 && pi < pendingList.size(); j++) {
            PendingPoint pending = pendingList.get(pi);
            if (!localizedIndexes.contains(String.valueOf(j))) {

                RoutePoint point = pending.getPoint();

                // A slot at or past the end of the list adds a new group with its own marker at
                // the end of driverList.
                if (j >= fragment.driverList.size()) {
                    List<RoutePoint> points = new ArrayList<RoutePoint>();
                    points.add(point);
                    MarkerGroup group = new MarkerGroup(fragment);
                    group.setIndex(point.getIndex());
                    group.setPoints(points);

                    MarkerOptions options = new MarkerOptions();
                    options.setFlat(true);
                    options.anchor(0.5f, 0.5f);
                    options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_driver_car));
                    options.position(point.getPosition());
                    Marker marker = fragment.aMap.addMarker(options);

                    marker.setTitle(String.valueOf(point.getIndex()));

                    group.setMarker(marker);
                    fragment.driverList.add(group);

                } else {
                    // An occupied slot from an earlier call is taken over: its index and queue are
                    // replaced by this one point, and its marker jumps there.
                    MarkerGroup group = fragment.driverList.get(j);
                    group.setIndex(point.getIndex());

                    List<RoutePoint> points = new ArrayList<RoutePoint>();
                    points.add(point);
                    group.setPoints(points);

                    if (group.getMarker() != null) {
                        group.getMarker().setPosition(point.getPosition());
                        // Both arguments are the same point, so the slope is Double.MAX_VALUE and
                        // the bearing is 180.
                        group.getMarker().setRotateAngle((float) (computeBearing(point.getPosition(), point.getPosition())));

                    } else {
                        MarkerOptions options = new MarkerOptions();
                        options.setFlat(true);
                        options.anchor(0.5f, 0.5f);
                        options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_driver_car));
                        options.position(point.getPosition());
                        Marker marker = fragment.aMap.addMarker(options);
                        marker.setTitle(String.valueOf(point.getIndex()));
                        group.setMarker(marker);
                    }
                }

                localizedIndexes = localizedIndexes + String.valueOf(j) + ",";

                pi++;
            }
        }

        for (int j = 0; j < fragment.driverList.size(); j++) {
            StringBuffer sb = new StringBuffer(100000);
            MarkerGroup group = fragment.driverList.get(j);
            sb.append("" + j + "" + group.getIndex());
            for (int i = 0; i < group.getPoints().size(); i++) {
                sb.append(group.getPoints().get(i).getPosition().toString() + "--");
            }
        }

    }

    /**
     * Per-segment state of the animation thread, one entry per group in the list being played,
     * rebuilt for each segment: current and start position, end point, slope and intercept of the
     * path, and the signed latitude step. forward is true when the segment heads south, because
     * the latitude is moved by subtracting the step.
     */
    Double[] curLats;
    Double[] curLngs;
    Double[] startLats;
    Double[] startLngs;
    Double[] endLngs;
    Double[] endLats;
    LatLng[] endPoints;
    Boolean[] forward;
    Double[] slopes;
    Double[] intercepts;
    Double[] steps;
    Thread markerThread;

    /**
     * Each call creates and starts a new thread and keeps only the latest one in markerThread.
     */
    public void startAnimationThread() {
        markerThread = new Thread() {
            // Must be called while holding RouteAnimator.this, or wait(20) throws
            // IllegalMonitorStateException. Plays the queues segment by segment, then trims each
            // queue.
            private synchronized void animateMarkers(List<MarkerGroup> list) {
                // The number of segments comes from the first group's queue; a group with fewer
                // points stays at its last point.
                for (int g = 0; g < list.get(0).getPoints().size(); g++) {
                    curLats = new Double[list.size()];
                    startLats = new Double[list.size()];
                    startLngs = new Double[list.size()];
                    curLngs = new Double[list.size()];
                    endLats = new Double[list.size()];
                    endPoints = new LatLng[list.size()];
                    forward = new Boolean[list.size()];
                    slopes = new Double[list.size()];
                    endLngs = new Double[list.size()];
                    intercepts = new Double[list.size()];
                    steps = new Double[list.size()];

                    for (int i = 0; i < list.size(); i++) {
                        Marker m = list.get(i).getMarker();
                        List<RoutePoint> points = list.get(i).getPoints();
                        LatLng startPt = points.size() > g ?
                                points.get(g).getPosition() :
                                points.get(points.size() - 1).getPosition();
                        LatLng endPt = points.size() > g + 1 ?
                                points.get(g + 1).getPosition() :
                                points.get(points.size() - 1).getPosition();
                        // Each marker first jumps to its segment start and turns toward the
                        // segment end.
                        m.setPosition(startPt);
                        m.setRotateAngle((float) (computeBearing(startPt, endPt)));

                        double slope = computeSlope(startPt, endPt);
                        boolean forward = startPt.latitude > endPt.latitude;
                        double intercept = computeIntercept(slope, startPt);
                        // Positive when heading south, since each frame subtracts the step from
                        // the latitude.
                        double step = forward ? computeStep(slope) : -1 * computeStep(slope);

                        curLats[i] = startPt.latitude;
                        startLats[i] = startPt.latitude;
                        startLngs[i] = startPt.longitude;
                        curLngs[i] = startPt.longitude;
                        endLats[i] = endPt.latitude;
                        endPoints[i] = endPt;
                        RouteAnimator.this.forward[i] = forward;
                        slopes[i] = slope;
                        intercepts[i] = intercept;
                        RouteAnimator.this.steps[i] = step;

                    }

                    // isDraw[n] records whether group n moved in this frame.
                    Boolean[] isDraw = new Boolean[curLats.length];
                    // Frame loop; it ends through the break below or an interrupt, not through its
                    // counter.
                    for (int o = 0; o < Integer.MAX_VALUE; o++) {
                        for (int n = 0; n < curLats.length; n++) {
                            if (curLats[n] == endPoints[n].latitude && curLngs[n] == endPoints[n].longitude) {
                                isDraw[n] = false;
                                continue;
                            }

                            // Overshoot test: heading south stops once the latitude is at or below
                            // the end, heading north once it is above it.
                            boolean _stop = (curLats[n] > endLats[n]) ^ forward[n];

                            if (_stop) {
                                isDraw[n] = false;
                                continue;
                            }

                            LatLng animatePoint;

                            if (slopes[n] != Double.MAX_VALUE) {
                                // Horizontal case, or a sloped path that has reached the end
                                // latitude: the longitude moves 1e-5 per frame toward the end and
                                // is clamped to it, while the drawn point uses the longitude from
                                // before the move.
                                if (curLats[n] == endPoints[n].latitude || slopes[n] == 0) {
                                    animatePoint = new LatLng(curLats[n], startLngs[n]);
                                    if (curLngs[n] > endPoints[n].longitude) {
                                        if ((startLngs[n] - 1e-5) <= endPoints[n].longitude) {
                                            startLngs[n] = endPoints[n].longitude;
                                        } else {
                                            startLngs[n] = startLngs[n] - 1e-5;
                                        }
                                    } else {
                                        if (curLngs[n] == endPoints[n].longitude) {
                                            startLngs[n] = startLngs[n];
                                        } else if ((startLngs[n] + 1e-5) >= endPoints[n].longitude) {
                                            startLngs[n] = endPoints[n].longitude;
                                        } else {
                                            startLngs[n] = startLngs[n] + 1e-5;
                                        }
                                    }
                                    curLngs[n] = startLngs[n];
                                } else {
                                    // General case: the longitude follows from the line equation
                                    // at the current latitude. Example: from (30.0, 120.0) to
                                    // (30.0001, 120.0001) the slope is 1 and the step is about
                                    // -7.07e-6, so after 15 frames the latitude passes the end,
                                    // about 0.3 s at 20 ms a frame.
                                    double longitude = (curLats[n] - intercepts[n]) / slopes[n];
                                    animatePoint = new LatLng(curLats[n], longitude);
                                    curLats[n] = curLats[n] - steps[n];
                                }
                            } else {

                                // Vertical case: the marker stays on the end longitude and the
                                // latitude moves 1e-5 per frame toward the end, clamped so it
                                // lands on the end exactly.
                                animatePoint = new LatLng(curLats[n], endPoints[n].longitude);

                                if (startLats[n] > endPoints[n].latitude) {
                                    if ((curLats[n] - 1e-5) <= endPoints[n].latitude) {
                                        curLats[n] = endPoints[n].latitude;
                                    } else {
                                        curLats[n] = curLats[n] - 1e-5;
                                    }
                                } else {
                                    if (startLats[n] == endPoints[n].latitude) {
                                        curLats[n] = endPoints[n].latitude;
                                    } else if ((curLats[n] + 1e-5) >= endPoints[n].latitude) {
                                        curLats[n] = endPoints[n].latitude;
                                    } else {
                                        curLats[n] = curLats[n] + 1e-5;
                                    }
                                }
                            }
                            list.get(n).getMarker().setPosition(animatePoint);

                            isDraw[n] = true;
                        }

                        try {
                            // Waits on RouteAnimator.this, not on this thread, so it releases the
                            // lock taken in run; an interrupt re-flags the thread and returns,
                            // which ends run's loops.
                            RouteAnimator.this.wait(20);
                        } catch (InterruptedException e) {
                            interrupt();
                            return;
                        }

                        // As soon as any one group has not moved in a frame, the segment ends for
                        // all groups, so they all start the next segment together.
                        boolean draw = true;
                        for (int n = 0; n < isDraw.length; n++) {
                            if (!isDraw[n]) {
                                draw = false;
                                break;
                            }
                        }

                        if (!draw) {
                            break;
                        }
                    }
                }
                // The played points are dropped; the last one stays, as the next points start from it.
                for (MarkerGroup group : list) {
                    group.getPoints().subList(0, group.getPoints().size() - 1).clear();
                }
            }

            // Synchronized on the thread object itself, which is separate from the RouteAnimator
            // lock taken below.
            @Override
            public synchronized void run() {
                boolean flag = true;

                while (!isInterrupted()) {
                    try {
                        if (flag) {
                            int i = 0;
                            while (!isInterrupted()) {
                                List<MarkerGroup> list = new ArrayList<MarkerGroup>();
                                // Until MapFragment creates driverList, the thread polls every 2
                                // seconds; an interrupt during that sleep ends it.
                                if (fragment.driverList == null) {
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        return;
                                    }
                                    continue;
                                }
                                boolean allIsNull = true;
                                // groupPoints holds the same lock, so points come in only while a step waits
                                synchronized (RouteAnimator.this) {
                                    for (int n = 0; n < fragment.driverList.size(); n++) {
                                        MarkerGroup group = fragment.driverList.get(n);
                                        if (group != null) {
                                            list.add(group);
                                            allIsNull = false;
                                        }
                                    }

                                    // start over from the first group
                                    if (allIsNull)
                                        break;
                                    animateMarkers(list);
                                }
                                i++;
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        // An IndexOutOfBoundsException from playing, for instance a group with an
                        // empty queue making points.get(-1) fail, drops back to this outer loop,
                        // which tries again.
                        flag = true;
                    }
                }
            }
        };
        markerThread.start();
    }
}
