package com.dralelia.android.activity;

class TriprecornotPaidActivity$2$1 implements Runnable
{
    final TriprecornotPaidActivity$2 callback;

    TriprecornotPaidActivity$2$1(final TriprecornotPaidActivity$2 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.hideLoading();
        this.callback.activity.showToast(this.callback.activity.getString(2131689585));
    }
}
