package com.dralelia.android.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;

import com.dralelia.control.util2.HttpCallback;

 class TriprecornotPaidActivity$2 extends HttpCallback {
    final TriprecornotPaidActivity activity;

    @Override
    public void onFailure(Call call, IOException e, int i) {
        activity.runOnUiThread(new TriprecornotPaidActivity$2$1(this));
    }
     TriprecornotPaidActivity$2(TriprecornotPaidActivity trip)
     {
         super();
         this.activity = trip;
     }

    @Override
    public void onResponse(Call call, int i, final String responseJson) {
      if (TextUtils.isEmpty(responseJson)) {
          return;
      }
        (new Handler(Looper.getMainLooper())).post(new TriprecornotPaidActivity$2$2(this, responseJson));
    }

}
