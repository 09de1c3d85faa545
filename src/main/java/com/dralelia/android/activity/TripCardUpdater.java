/*
 * Builds the in-trip card on the UI thread after the trip branch of showOrderStatus posts it. It
 * inflates one of two layouts by order type and fills the route hints with remaining distance and
 * minutes. It shows the fare split into integer and decimal parts plus two detail fields, then
 * hides the current panel. The card becomes the car marker's info view, with one click listener
 * shared across cards.
 */
package com.dralelia.android.activity;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratra.taxi95128.R;

class TripCardUpdater implements Runnable {
	final BaseMapActivity activity;
	final int mode;
	final String distance;
	final String minutes;
	final String fare;
	final String detailA;
	final String detailB;

	TripCardUpdater(BaseMapActivity activity, int mode, String distance,
			String minutes, String fare, String detailA, String detailB) {
		this.activity = activity;
		this.mode = mode;
		this.distance = distance;
		this.minutes = minutes;
		this.fare = fare;
		this.detailA = detailA;
		this.detailB = detailB;
	}

	@Override
	public void run() {
		// Types 1 and 5 use card_bool_order and every other type uses card_loyal_trip; the same
		// ids are looked up in either layout.
		if (mode == 1 || mode == 5) {
			activity.tripCard = LayoutInflater.from(activity.getContext()).inflate(
					R.layout.card_bool_order, null);
		} else {
			activity.tripCard = LayoutInflater.from(activity.getContext()).inflate(
					R.layout.card_loyal_trip, null);
		}
		TextView fareInt = (TextView) activity.tripCard
				.findViewById(R.id.text_trip_price_int);
		TextView fareDecimal = (TextView) activity.tripCard
				.findViewById(R.id.text_trip_price_decimal);
		TextView distanceText = (TextView) activity.tripCard
				.findViewById(R.id.text_trip_distance);
		TextView distanceFace = (TextView) activity.tripCard
				.findViewById(R.id.text_trip_distance_face);
		TextView timeText = (TextView) activity.tripCard
				.findViewById(R.id.text_trip_time);
		TextView timeFace = (TextView) activity.tripCard
				.findViewById(R.id.text_trip_time_face);
		ImageView bottomIcon = (ImageView) activity.tripCard
				.findViewById(2131296643);
		TextView drawTipA = (TextView) activity.tripCard
				.findViewById(R.id.drawing_routes_hint);
		TextView drawTipB = (TextView) activity.tripCard
				.findViewById(R.id.drawing_routes_hint_ii);

		String distanceTip = "距离终点" + "<font color='#FFAC1E'>" + distance
				+ "</font>" + "公里";
		String timeTip = "预计行驶" + "<font color='#FFAC1E'>" + minutes + "</font>"
				+ "分钟";
		// With no distance, both hints fall back to zero values, even if minutes is set.
		if (distance == null) {
			distanceTip = "距离终点" + "<font color='#FFAC1E'>" + 0.0 + "</font>"
					+ "公里";
			timeTip = "预计行驶" + "<font color='#FFAC1E'>" + 0 + "</font>"
					+ "分钟";
		}
		drawTipA.setText(Html.fromHtml(distanceTip));
		drawTipB.setText(Html.fromHtml(timeTip));

		if (activity.tipView != null) {
			activity.tipView.setText("司机正去往您的目的地。");
		}
		
		// A null or empty value leaves the layout's own text in place; the same holds for each
		// field below.
		if(distance != null && !distance.equals("")){
			distanceText.setText(String.valueOf(distance));
		}
		
		if(minutes != null && !minutes.equals("")){
			timeText.setText(minutes);
		}
		
		if(fare != null && !fare.equals("")){
			// The fare is split at the dot: "23.5" shows 23 and .5, and "23" shows 23 and .0.
			String[] fareList = fare.split("\\.");
			String preFare = fareList.length > 0 ? fareList[0] : "0";
			String subFare = fareList.length > 1 ? fareList[1] : "0";
			fareInt.setText(preFare);
			fareDecimal.setText("." + subFare);
		}
		
		if(detailA != null && !detailA.equals("")){
			distanceFace.setText(detailA);
		}
		
		if(detailB != null && !detailB.equals("")){
			timeFace.setText(detailB);
		}
		
		if (activity.currentPanel != null) {
			activity.currentPanel.setVisibility(View.GONE);
		}
		// The listener is created once per activity and reused for every later trip card.
		if (activity.cardClickListener == null) {
			activity.cardClickListener = new TripCardClickListener(TripCardUpdater.this);
		}
		activity.tripCard.setOnClickListener(activity.cardClickListener);
		activity.carMarkerHelper.setInfoView(activity.tripCard);
	}
}
