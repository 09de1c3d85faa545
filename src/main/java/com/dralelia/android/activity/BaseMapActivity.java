/*
 * Base for map screens that follow a taxi order. It sets up an AMap view, keeps a marker at the
 * user's location, and shows either a pickup (waiting) card or an in-trip card as the car marker's
 * info view through carMarkerHelper. showOrderStatus is the entry point for order updates: it
 * switches mode between MODE_WAIT and MODE_TRIP, may start a CountdownTask thread once the driver
 * has arrived, and on the trip path posts a TripCardUpdater to the UI thread. Location broadcasts
 * reach updateLocation through LocationReceiver, which also supplies the distance for the pickup
 * estimate. Drive routes queued in driveRoutes are consumed by a CarAnimThread, and
 * updateRouteList is the synchronized point where that queue changes.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.route.RouteSearch;
import com.draratra.taxi95128.R;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.dralelia.overlay.RouteOverlay;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.map.CarMarkerHelper;
import com.dralelia.control.util.ArithmeticUtil;
import com.dralelia.control.util.DensityUtil2;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class BaseMapActivity extends BaseActivity implements AMap.OnCameraChangeListener,
		AMap.OnMapTouchListener, AMap.OnMarkerClickListener {
	/**
	 * running is static and so shared by every instance; CarAnimThread loops while it is true, and
	 * initData sets it back to true.
	 */
	protected static boolean running = true;
	protected TextureMapView mapView;
	protected AMap aMap;
	protected int mode = 0;
	protected Marker locationMarker;
	protected Marker carMarker;
	protected BitmapDescriptor locationIcon;
	protected AlertDialog dialog;
	protected BitmapDescriptor pickupIcon;
	protected BitmapDescriptor taxiIcon;
	protected BitmapDescriptor specialIcon;
	protected TextView tipView;
	private LatLng prevTarget;
	private LatLng curTarget;
	protected Thread animThread;
	protected boolean driverArrived;
	BitmapDescriptor carIcon;
	View waitingCard;
	View arrivedCard;
	View tripCard;
	View.OnClickListener cardClickListener;
	protected CarMarkerHelper carMarkerHelper;
	protected RouteOverlay routeOverlay;
	protected List<DriveRoute> driveRoutes;
	protected RelativeLayout waitingPanel;
	protected RelativeLayout tripPanel;
	private LatLng currentLocation = null;
	protected LatLng lastTarget = null;
	protected LatLng target = null;
	private String distanceText = null;
	/**
	 * soundPlayed is static as well; once it is set, showOrderStatus neither replays the arrival
	 * sound nor starts another countdown until initData or the trip branch clears it.
	 */
	protected static boolean soundPlayed = false;
	MediaPlayer player = new MediaPlayer();
	protected boolean clearRoutes = false;
	protected boolean autoFollow = true;
	View currentPanel = null;
	private final int BASE_CODE = 100;
	/**
	 * The codes work out to 341 through 344. Only MODE_WAIT and MODE_TRIP are assigned in this
	 * class, and CountdownTask stops as soon as mode equals MODE_TRIP.
	 */
	protected final int MODE_WAIT = BASE_CODE + 241;
	protected final int MODE_TRIP = BASE_CODE + 242;
	protected final int MODE_ARRIVED = BASE_CODE + 243;
	protected final int MODE_DONE = BASE_CODE + 244;

	protected BroadcastReceiver locationReceiver = new LocationReceiver(
			BaseMapActivity.this);
	/**
	 * Keeps the CountdownTask loop alive; it is set true just before a countdown starts, and the
	 * task sets it false when the five minutes run out.
	 */
	protected boolean countingDown = true;
	/**
	 * Makes the free-cancellation time be computed once per waiting phase: the first waiting
	 * update stores now plus ten minutes in etaTime, and the trip branch re-arms the flag.
	 */
	protected boolean etaPending = true;
	String etaTime = "";

	protected RouteSearch.OnRouteSearchListener routeListener = new RouteSearchCallback(
			BaseMapActivity.this);
	private static List<Marker> markers;

	/**
	 * Returns the straight-line distance in kilometres, rounded up to one decimal, as a string;
	 * returns null if either point is missing. Example: 1234 m gives 12.34, ceil 13, then "1.3".
	 */
	private String calcDistanceKm(LatLng locationA, LatLng locationB) {
		if (locationA != null && locationB != null) {
			float dis = AMapUtils.calculateLineDistance(locationA, locationB);
			float disKm = ((float) dis) / ((float) 100.0);
			float ceil = (float) Math.ceil(disKm);
			double kmDis = ((double) ceil) / ((double) 10.0);
			return String.valueOf(kmDis);
		} else {
			return null;
		}
	}

	/**
	 * type 0 appends a route. type 1 drops the head route after the car has been animated along
	 * it, and is ignored on an empty list. type 2 empties the queue. Any other type, or a null
	 * list, changes nothing.
	 */
	synchronized void updateRouteList(int type, DriveRoute route) {
		if (driveRoutes == null)
			return;
		if (type == 0) {
			driveRoutes.add(route);
		} else if (type == 1) {
			if (driveRoutes.size() <= 0)
				return;
			driveRoutes.remove(0);
		} else if (type == 2) {
			driveRoutes.clear();
		}
	}

	/**
	 * Mode 1 shows the current panel and any other value hides it; without a current panel nothing
	 * happens.
	 */
	protected void setPanelVisible(int mode) {
		int visibility = mode == 1 ? View.VISIBLE : View.GONE;
		if (currentPanel != null) {
			currentPanel.setVisibility(visibility);
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		// markers is static and reassigned here, so each onInit starts a new list shared by every
		// instance.
		markers = new ArrayList<Marker>();
		locationIcon = BitmapDescriptorFactory.fromResource(2131231288);
		initMap(savedInstanceState);
		super.onInit(savedInstanceState);
	}

	private void initMap(Bundle savedInstanceState) {

		mapView = (TextureMapView) findViewById(R.id.amap_view);
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setOnMapTouchListener(this);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		aMap.getUiSettings().setTiltGesturesEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setLogoPosition(2);

		// default camera position before the first location fix
		double latitude = 38.4864786144;
		double longitude = 106.2324786834;
		LatLng latLng = new LatLng(latitude, longitude);
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng,
				(float) 10);
		aMap.animateCamera(update);

		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerClickListener(this);
		String city = MyApplication.getInstance().city;
		double latitudeCurrent = MyApplication.getInstance().latitude;
		double longitudeCurrent = MyApplication.getInstance().longitude;
		// A zero latitude or longitude counts as no fix yet, so the location marker is placed only
		// once the application holds a real position.
		if (latitudeCurrent != 0 && longitudeCurrent != 0) {
			updateLocation(city, latitudeCurrent, longitudeCurrent);
		}
	}

	protected void moveCameraTo(LatLng dest) {
		CameraUpdate update = CameraUpdateFactory
				.newLatLngZoom(dest, (float) 16);
		aMap.animateCamera(update);
	}

	/**
	 * prevTarget takes the destination from the previous call, or this one on the first call.
	 * lastTarget is only updated at the end, so the early returns in the waiting branch leave it
	 * holding the older destination.
	 */
	protected synchronized void showOrderStatus(LatLng dest, BitmapDescriptor destIcon,
			int type, boolean isTrip, String price, String distance, String time,
			String mile, String waitTime, final boolean isWaiting, String expectTime) {
		if (aMap == null) {
			return;
		}
		if (!isTrip) {
			mode = MODE_WAIT;
		} else {
			mode = MODE_TRIP;
		}

		target = dest;
		if (lastTarget == null) {
			prevTarget = dest;
		} else {
			prevTarget = lastTarget;
		}
		curTarget = dest;
		switch (mode) {
		case MODE_WAIT:
			if (waitingCard == null) {
				waitingCard = LayoutInflater.from(this).inflate(
						R.layout.driver_waiting_card, null);
			}
			LinearLayout waitingHintContainer = (LinearLayout) waitingCard
					.findViewById(R.id.waiting_hint_container);
			TextView driverWaitingInfo = (TextView) waitingCard
					.findViewById(R.id.driver_waiting_info);
			TextView arrivedInfo = (TextView) waitingCard
					.findViewById(R.id.arrived_info);
			TextView arrivedHint = (TextView) waitingCard
					.findViewById(R.id.arrived_hint);
			ImageView bottomIcon = (ImageView) waitingCard
					.findViewById(R.id.avatar_icon_marker);
			// The waiting panel becomes current unless a panel with the waiting_panel id already
			// is.
			if (currentPanel == null
					|| currentPanel.getId() != R.id.waiting_panel) {
				currentPanel = waitingPanel;
			}

			if (isWaiting) {
				waitingHintContainer.setVisibility(View.GONE);
			} else {
				waitingHintContainer.setVisibility(View.VISIBLE);
			}

			// The distance and time estimate are refreshed only when both the user's location and
			// the destination are known; otherwise the card keeps its old text and only the icon
			// layout is redone.
			if (currentLocation != null && target != null) {
				String distanceStr = calcDistanceKm(currentLocation, target);
				distanceText = distanceStr;

				if (distanceStr == null || distanceStr.equals("")) {
					return;
				}

				double distanceDouble = Double.parseDouble(distanceStr);
				// The distance goes through ArithmeticUtil.divide2 with 0.5 and is rounded up to
				// whole minutes; a result of zero becomes one minute, so the card never shows a
				// zero-minute arrival.
				double distanceDivide = ArithmeticUtil.divide2(distanceDouble,
						0.5);
				int timeInt = (int) Math.ceil(distanceDivide);
				timeInt = timeInt == 0 ? 1 : timeInt;
				// Once the driver has arrived, the first such update plays the timeout sound and
				// starts the CountdownTask thread. soundPlayed then stops later updates from
				// starting another. Every update on this path returns before the distance text,
				// the icon layout and lastTarget are touched.
				if (driverArrived || soundPlayed) {
					Log.d("声音", "addMaker-1111-" + driverArrived + "---" + soundPlayed);
					if (!soundPlayed) {
						countingDown = true;
						playSound(R.raw.timeout);
						Thread countTask = new Thread(new CountdownTask(BaseMapActivity.this, type));
						countTask.start();
						soundPlayed = true;
					}
					return;
				}
				String timeInfo = ",司机预计" + "<font color='#FFAC1E'>" + timeInt
						+ "</font>" + "分钟后到达";
				String distanceInfo = "距离您" + "<font color='#FFAC1E'>"
						+ distanceDouble + "</font>" + "公里";
				arrivedInfo.setText(Html.fromHtml(distanceInfo + timeInfo));

				long curTime = System.currentTimeMillis();
				// Estimated arrival is the current time plus the estimated minutes, formatted as
				// HH:mm.
				long arrivedTime = curTime + timeInt * 60 * 1000;
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String arrived = sdf.format(arrivedTime);

				if (etaPending) {
					long TIME_10MIN = 10 * 60 * 1000;
					curTime += TIME_10MIN;
					etaTime = sdf.format(curTime);
					etaPending = false;
				}

				String preTimeInfo = null;
				// A booked order carries expectTime as yyyy-MM-dd HH:mm:ss and is shown as month,
				// day and time with the minute padded to two digits. An empty or "0" value means
				// no booking, so the live arrival estimate and the free-cancellation time are
				// shown instead.
				if (expectTime != null && !expectTime.equals("")
						&& !expectTime.equals("0")) {
					SimpleDateFormat sdfSecond = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						Date parse = sdfSecond.parse(expectTime);
						Calendar dstDate = Calendar.getInstance();
						dstDate.setTime(parse);
						int month = dstDate.get(Calendar.MONTH) + 1;
						int dayOfMonth = dstDate.get(Calendar.DAY_OF_MONTH);
						int hour = dstDate.get(Calendar.HOUR_OF_DAY);
						int minute = dstDate.get(Calendar.MINUTE);
						String minuteStr = minute < 10 ? String.valueOf("0" + minute)
								: String.valueOf(minute);
						preTimeInfo = "等待司机接驾，预约出发时间" + "<font color='#22A82C'>"
								+ month + "月" + dayOfMonth + "日" + hour + ":"
								+ minuteStr + "</font>，请提前做好出发准备。";
					} catch (Exception e) {
					}
				} else {
					preTimeInfo = "等待司机接驾，预计" + "<font color='#22A82C'>" + arrived
							+ "</font>" + "达到，" + etaTime + "后司机未达到可免费取消订单。";
				}
				if (tipView != null) {
					tipView.setText(Html.fromHtml(preTimeInfo));
				}
			}
			currentPanel.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = null;
			// Card types other than 1, 2, 3, 4, 5, 7 or a listed special type get no icon, only the
			// default layout size.
			if (type == 1) {
				bottomIcon.setBackgroundResource(R.drawable.ic_location_route);
				lp = new RelativeLayout.LayoutParams(
						DensityUtil2.dip2px(getContext(), 30), DensityUtil2.dip2px(getContext(), 39));
			} else if (type == 2 || type == 3 || type == 4
					|| isSpecialCode(String.valueOf(type))) {
				bottomIcon.setBackgroundResource(R.drawable.ic_route_taxi_info);
				lp = new RelativeLayout.LayoutParams(
						DensityUtil2.dip2px(getContext(), 30), DensityUtil2.dip2px(getContext(), 39));
			} else if (type == 7) {
				bottomIcon.setBackgroundResource(R.drawable.ic_map_taxi);
				lp = new RelativeLayout.LayoutParams(
						DensityUtil2.dip2px(getContext(), 30), DensityUtil2.dip2px(getContext(), 39));
			} else if (type == 5) {
				bottomIcon.setBackgroundResource(R.drawable.ic_route_taxi_info);
				lp = new RelativeLayout.LayoutParams(
						DensityUtil2.dip2px(getContext(), 30), DensityUtil2.dip2px(getContext(), 39));
			} else {
				lp = new RelativeLayout.LayoutParams(
						DensityUtil2.dip2px(getContext(), 30), DensityUtil2.dip2px(getContext(), 39));
			}
			// As in ArrivedCardUpdater, the new params need the centring and BELOW rules re-added
			// because they replace the inflated ones.
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.BELOW, R.id.waiting_hint_container);
			bottomIcon.setLayoutParams(lp);
			waitingCard.requestLayout();
			// waitingCard is inflated once and reused, so each update edits the same view before
			// passing it to the marker helper.
			carMarkerHelper.setInfoView(waitingCard);
			break;
		case MODE_TRIP:
			// Entering the trip clears the arrival state, so a later waiting phase can play the
			// sound, start a countdown and compute a new cancellation time. Because mode is now
			// MODE_TRIP, a running CountdownTask leaves its loop at its next check.
			driverArrived = false;
			soundPlayed = false;
			etaPending = true;
			if (currentPanel == null
					|| currentPanel.getId() != R.id.trip_manager_panel) {
				if (currentPanel != null) {
					currentPanel.setVisibility(View.GONE);
				}
				currentPanel = tripPanel;
			}
			// Argument order maps mile to the updater's distance, waitTime to minutes and price to
			// fare; distance and time become its two detail fields.
			runOnUiThread(new TripCardUpdater(BaseMapActivity.this, type, mile,
					waitTime, price, distance, time));
			break;
		}
		lastTarget = dest;
	}

	/**
	 * Compares the type as a string with each entry of the special_task_type integer array and
	 * returns true on the first match.
	 */
	protected boolean isSpecialCode(String type) {
		int[] typeArr = getResources().getIntArray(R.array.special_task_type);
		for (int n = 0; n < typeArr.length; n++) {
			if (String.valueOf(typeArr[n]).equals(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does nothing until the map exists. It creates the location marker on first use and moves it
	 * afterwards, records the point as currentLocation for the pickup estimate, and animates the
	 * camera to it at zoom 17.
	 */
	protected void updateLocation(String address, double lat, double lng) {
		if (mapView == null || aMap == null) {
			return;
		}
		LatLng latLng = new LatLng(lat, lng);
		if (locationMarker == null) {
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.icon(locationIcon);
			markerOptions.position(latLng);
			locationMarker = aMap.addMarker(markerOptions);
		} else {
			locationMarker.setPosition(latLng);
		}
		currentLocation = latLng;
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng,
				(float) 17);
		aMap.animateCamera(update);
	}

	/**
	 * Reuses one AlertDialog, dismissing it and showing it again before a fresh dialog_confirm
	 * view is set. setContentView comes after show because the dialog installs its own layout when
	 * shown, which would replace a view set earlier. The window is sized to 90% of the screen
	 * width.
	 */
	protected void showConfirmDialog(String content,
			final DialogInterface.OnClickListener confirmCallback) {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(getContext()).create();
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.dismiss();
		dialog.show();
		View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm, null);
		TextView contentText = (TextView) v
				.findViewById(R.id.txt_alert_confirm_message);
		TextView btnConfirm = (TextView) v
				.findViewById(R.id.btn_alert_confirm);
		if (content != null) {
			contentText.setText(content);
		}
		btnConfirm.setOnClickListener(new DialogConfirmListener(
				BaseMapActivity.this, confirmCallback));
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.width = (int) (0.9 * getContext().getResources()
				.getDisplayMetrics().widthPixels);
		win.setAttributes(params);
		win.setContentView(v);
	}

	protected void setZoomEnabled(boolean enable) {
		aMap.getUiSettings().setZoomGesturesEnabled(enable);
	}

	protected void setScrollEnabled(boolean enable) {
		aMap.getUiSettings().setScrollGesturesEnabled(enable);
	}

	@Override
	protected void initData() {
		// Resets the shared static flags and creates a fresh route queue before any route can be
		// added.
		running = true;
		soundPlayed = false;
		driveRoutes = new ArrayList<DriveRoute>();
		pickupIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_location_route);
		taxiIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_route_taxi_info);
		specialIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_map_taxi);

		IntentFilter locationFilter = new IntentFilter(
				"com.dralelia.android.activity.BaseMapActivity");
		try {
			// A failure to register the receiver is swallowed.
			registerReceiver(locationReceiver, locationFilter);
		} catch (Exception e) {
		}
	}

	/**
	 * Starts a new CarAnimThread on each call; it runs until running turns false or one of its
	 * sleeps is interrupted.
	 */
	public void startCarAnimation() {
		animThread = new CarAnimThread(BaseMapActivity.this);
		animThread.start();
	}

	/**
	 * Builds an android.resource URI for the raw resource id and plays it on the shared player.
	 * reset comes first so the player can be prepared again after an earlier sound. An IOException
	 * is only printed.
	 */
	public void playSound(int id) {
		try {
			player.reset();
			Uri data = Uri.parse("android.resource://" + getPackageName() + "/"
					+ id);
			player.setDataSource(getContext(), data);
			player.prepare();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		player.start();
	}
	
	@Override
	public void onTouch(MotionEvent arg0) {

	}
	
	/**
	 * Gates the two pay page methods: while it is zero they always proceed; otherwise they return
	 * once more than 8000 ms have passed since it.
	 */
	long lastOrderTime = 0;
	/**
	 * Opens the pay page with request code 159 unless WXPayEntryActivity is already on top, so a
	 * second copy is not stacked.
	 */
	public synchronized void startPayPage(Intent intent) {
		long curTime = System.currentTimeMillis();
		if (lastOrderTime != 0) {
			if (curTime - lastOrderTime > 8000) {
				return;
			}
		}
		boolean isTop = MyApplication.getInstance().isTopActivity(
				WXPayEntryActivity.class);
		if (!isTop) {
			startActivityForResult(intent, 100 + 59);
		}
	}
	
	/**
	 * Same gate as startPayPage, for PaySucceedActivity, started without a result.
	 */
	public synchronized void openPaySucceedPage(Intent intent) {
		long curTime = System.currentTimeMillis();
		if(lastOrderTime != 0){
			if (curTime - lastOrderTime > 8000) {
				return;
			}
		}
		boolean isTop = MyApplication.getInstance().isTopActivity(
				PaySucceedActivity.class);
		if (!isTop) {
			startActivity(intent);
		}
	}

	/**
	 * Removes every listed marker and every marker currently on screen, except the one whose id
	 * matches the location marker, then empties the list. Nothing happens while the list is empty,
	 * even if other markers are on screen.
	 */
	protected synchronized void clearMarkers() {
		if (aMap != null && markers != null && markers.size() > 0) {
			for (Marker marker : markers) {
				if (marker != null && (locationMarker == null
						|| !marker.getId().equals(locationMarker.getId()))) {
					marker.remove();
				}
			}
			List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers();
			for (int i = 0; i < mapScreenMarkers.size(); i++) {
				Marker oldMarker = mapScreenMarkers.get(i);

				if (locationMarker != null ) {
					if (!oldMarker.getId().equals(locationMarker.getId())) {
						oldMarker.remove();
					} 
				}else {
					oldMarker.remove();
				}
			}

			markers.clear();
		}
	}

	@Override
	protected String getUid() {
		return getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", "");
	}

	@Override
	protected String getToken() {
		return getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("token", "");
	}
}
