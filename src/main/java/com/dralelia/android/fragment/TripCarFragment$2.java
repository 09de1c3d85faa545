package com.dralelia.android.fragment;

import android.text.TextUtils;

import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.RouteBean;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

class TripCarFragment$2 extends HttpCallback
{

	@Override
	public void onResponse(Call call, int i, String s)
	{
		try {
			if(TextUtils.isEmpty(s))
				return;
			JSONObject jsonobject = new JSONObject(s);
			String s1 = jsonobject.getString("ret");
			if(null != s1 && s1.equals("200"))
			{
				String s2 = jsonobject.getString("data");
				if(s2.equals("null"))
				{
					fragment.listView.setEmptyView(fragment.emptyView);
					fragment.listView.setAdapter(fragment.adapter);
					return;
				}
				JSONArray jsonarray = new JSONArray(s2);
				// A new list replaces the one the adapter was built with, so setRoutes is what
				// keeps the adapter current.
				fragment.routeList = new ArrayList();
				for(int i1 = 0; i1 < jsonarray.length(); i1++)
				{
					JSONObject jsonobject1 = (JSONObject)jsonarray.get(i1);
					String s3 = jsonobject1.getString("id");
					String s4 = jsonobject1.getString("time");
					String s5 = jsonobject1.getString("type");
					String s6 = jsonobject1.getString("status");
					String s7 = jsonobject1.getString("start_addr");
					String s8 = jsonobject1.getString("end_addr");
					String s9 = jsonobject1.getString("typenum");
					String s10 = jsonobject1.getString("yytime");
					fragment.route = new RouteBean(s3, s4, s5, s6, s7, s8, "", null, s9, s10);
					fragment.routeList.add(fragment.route);
					// An update is posted once per parsed row, not once after the loop.
					fragment.getActivity().runOnUiThread(new TripCarFragment$2$1(this));
				}

				// setAdapter is called from the callback thread rather than through runOnUiThread.
				fragment.listView.setAdapter(fragment.adapter);
				return;
			}
			if(null != s1 && s1.equals("500"))
			{
				String s11 = jsonobject.getString("msg");
				ToastUtil.showToast(fragment.getActivity(), null != s11 ? s11 : "", 1);
				return;
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onError(Call call, IOException e, int i) {

	}

	final TripCarFragment fragment;

	TripCarFragment$2(TripCarFragment triCarFragment)
	{
		fragment = triCarFragment;
	}

}
