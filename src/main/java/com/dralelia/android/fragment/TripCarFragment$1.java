package com.dralelia.android.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.RouteBean;
import com.dralelia.model.json.ResponseParser;

import java.io.IOException;

import okhttp3.Call;

class TripCarFragment$1 extends HttpCallback
{

	@Override
	public void onResponse(Call call, int i, String s) {

		if(TextUtils.isEmpty(s))
			return;
		String status = ResponseParser.getInstance().getValue(s, "status");
		String date = ResponseParser.getInstance().getValue(s, "date");
		// Only a numeric status of 3 or more opens the main screen; a non-numeric value throws
		// NumberFormatException from parseInt.
		if(null == status || status.equals("") || status.equals("null") || Integer.parseInt(status) < 3)
		{
		} else
		{
			Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
			intent.putExtra("status", route.getRoute_state());
			// The "date" field is sent as the driver extra; the local date variable is unused.
			intent.putExtra("driver", ResponseParser.getInstance().getValue(s, "date"));
			fragment.startActivity(intent);
		}

	}

	@Override
	public void onError(Call call, IOException e, int i) {

	}

	final TripCarFragment fragment;
	final RouteBean route;

	TripCarFragment$1(TripCarFragment triCarFragment, RouteBean routeBean)
	{
		fragment = triCarFragment;
		route = routeBean;
	}
}
