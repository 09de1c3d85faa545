/*
 * Click listener that TripCardUpdater attaches to the trip card, keeping a reference to the
 * updater that created it.
 */
package com.dralelia.android.activity;

import android.view.View;

class TripCardClickListener implements View.OnClickListener {
	final TripCardUpdater owner;

	TripCardClickListener(TripCardUpdater owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
	}
}
