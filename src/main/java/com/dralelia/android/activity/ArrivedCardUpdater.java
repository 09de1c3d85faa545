/*
 * Rebuilds the pickup card for the countdown that runs after the driver has arrived. It touches
 * views, so it must run on the UI thread; CountdownTask posts one instance per tick through
 * runOnUiThread. Each run inflates a fresh driver_waiting_card and writes the countdown HTML into
 * arrived_info. It writes the tip HTML into the activity's tipView if there is one, places the
 * bottom icon below the hint container, and hands the card to the activity's carMarkerHelper as
 * its info view. The icon depends on the card type carried by the owning CountdownTask.
 */
package com.dralelia.android.activity;

import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratra.taxi95128.R;
import com.dralelia.control.util.DensityUtil2;

class ArrivedCardUpdater implements Runnable {
	final CountdownTask owner;
	final String hintText;
	final String tipText;

	ArrivedCardUpdater(CountdownTask owner, String hintText, String tipText) {
		this.owner = owner;
		this.hintText = hintText;
		this.tipText = tipText;
	}

	@Override
	public void run() {
		// Inflating anew on every tick replaces the activity's arrivedCard reference, so the card
		// handed to the marker helper at the end of this method supersedes the one from the
		// previous tick.
		owner.activity.arrivedCard = LayoutInflater.from(owner.activity).inflate(
				R.layout.driver_waiting_card, null);
		LinearLayout waitingHintContainer = (LinearLayout) owner.activity.arrivedCard
				.findViewById(R.id.waiting_hint_container);
		TextView driverWaitingInfo = (TextView) owner.activity.arrivedCard
				.findViewById(R.id.driver_waiting_info);
		TextView arrivedInfo = (TextView) owner.activity.arrivedCard
				.findViewById(R.id.arrived_info);
		TextView arrivedHint = (TextView) owner.activity.arrivedCard
				.findViewById(R.id.arrived_hint);
		ImageView bottomIcon = (ImageView) owner.activity.arrivedCard
				.findViewById(R.id.avatar_icon_marker);

		// hintText carries inline font tags around the minutes and seconds, so it is parsed as
		// HTML rather than set as plain text.
		arrivedInfo.setText(Html.fromHtml(hintText));

		if (owner.activity.tipView != null) {
			owner.activity.tipView.setText(Html.fromHtml(tipText));
		}
		RelativeLayout.LayoutParams lp = null;
		// Unlike showOrderStatus, special types are not handled here. Any mode other than 1, 2, 3,
		// 4, 5 or 7 gets no icon, only the default layout size.
		if (owner.mode == 1) {
			bottomIcon.setBackgroundResource(R.drawable.ic_location_route);
			lp = new RelativeLayout.LayoutParams(
					DensityUtil2.dip2px(owner.activity.getContext(), 30), DensityUtil2.dip2px(owner.activity.getContext(), 39));
		} else if (owner.mode == 2 || owner.mode == 3
				|| owner.mode == 4) {
			bottomIcon.setBackgroundResource(R.drawable.ic_route_taxi_info);
			lp = new RelativeLayout.LayoutParams(
					DensityUtil2.dip2px(owner.activity.getContext(), 30), DensityUtil2.dip2px(owner.activity.getContext(), 39));
		} else if (owner.mode == 7) {
			bottomIcon.setBackgroundResource(R.drawable.ic_map_taxi);
			lp = new RelativeLayout.LayoutParams(
					DensityUtil2.dip2px(owner.activity.getContext(), 30), DensityUtil2.dip2px(owner.activity.getContext(), 39));
		} else if (owner.mode == 5) {
			bottomIcon.setBackgroundResource(R.drawable.ic_route_taxi_info);
			lp = new RelativeLayout.LayoutParams(
					DensityUtil2.dip2px(owner.activity.getContext(), 30), DensityUtil2.dip2px(owner.activity.getContext(), 39));
		} else {
			lp = new RelativeLayout.LayoutParams(
					DensityUtil2.dip2px(owner.activity.getContext(), 30), DensityUtil2.dip2px(owner.activity.getContext(), 39));
		}
		// A new LayoutParams object carries none of the rules from the inflated XML, so the
		// centring and the BELOW rule on waiting_hint_container have to be added again here.
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW, R.id.waiting_hint_container);
		bottomIcon.setLayoutParams(lp);
		owner.activity.arrivedCard.requestLayout();
		owner.activity.carMarkerHelper.setInfoView(owner.activity.arrivedCard);
	}
}
