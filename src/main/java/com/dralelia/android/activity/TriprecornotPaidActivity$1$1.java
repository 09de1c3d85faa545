package com.dralelia.android.activity;

class TriprecornotPaidActivity$1$1 implements Runnable
{
    final TriprecornotPaidActivity$1 callback;
    final String name;
    final String fare;
    final String plate;
    final String phone;
    final String rating;

    TriprecornotPaidActivity$1$1(final TriprecornotPaidActivity$1 callback, final String name, final String plate, final String phone, final String rating, final String fare) {
        this.callback = callback;
        this.name = name;
        this.plate = plate;
        this.phone = phone;
        this.rating = rating;
        this.fare = fare;
    }

    @Override
    public void run() {
        this.callback.activity.showDriverInfo(this.name, this.plate, this.plate + "" + this.phone, this.rating, this.fare);
    }
}
