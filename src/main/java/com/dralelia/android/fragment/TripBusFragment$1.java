package com.dralelia.android.fragment;

import android.text.TextUtils;

import com.dralelia.android.R;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.BusOrderListBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

class TripBusFragment$1 extends HttpCallback
{

	@Override
	public void onResponse(Call call, int i, String s)
	{

		// Both indicators are stopped first so they end even when the body is empty or parsing
		// fails.
		fragment.listView.stopRefresh();
		fragment.listView.stopLoadMore();
		if(TextUtils.isEmpty(s))
			return;
		// A first-page request replaces the list; a paged request appends to it.
		if(TextUtils.isEmpty(downId))
			fragment.orderList.clear();
		try
		{
			JSONObject jsonobject = new JSONObject(s);
			String s1 = jsonobject.getString("ret");
			if(null != s1 && s1.equals("200"))
			{
				String s2 = jsonobject.getString("data");
				// A literal "null" data value means no orders; the UI update is still posted so a
				// cleared list is pushed to the adapter.
				if(s2.equals("null"))
				{
					fragment.listView.setEmptyView(fragment.emptyView);
					fragment.getActivity().runOnUiThread(new TripBusFragment$1$1(this));
					return;
				}
				JSONArray jsonarray = new JSONArray(s2);
				// An empty page after a cursor means the end was reached, so further loading is
				// turned off.
				if(!TextUtils.isEmpty(downId) && jsonarray.length() == 0)
				{
					fragment.listView.setFootText(fragment.getString(R.string.string_no_more_data));
					fragment.listView.setPullLoadEnable(false);
				}
				for(int i1 = 0; i1 < jsonarray.length(); i1++)
				{
					JSONObject jsonobject1 = (JSONObject)jsonarray.get(i1);
					BusOrderListBean.DataBean databean = new BusOrderListBean.DataBean();
					databean.setId(jsonobject1.getString("id"));
					databean.setTime(jsonobject1.getString("time"));
					databean.setStatus(jsonobject1.getString("status"));
					databean.setOrder_status(jsonobject1.getString("order_status"));
					databean.setOrder_id(jsonobject1.getString("order_id"));
					databean.setCreated_at(jsonobject1.getString("created_at"));
					databean.setDate(jsonobject1.getString("date"));
					databean.setStart(jsonobject1.getString("start"));
					databean.setEnd(jsonobject1.getString("end"));
					JSONArray jsonarray1 = jsonobject1.getJSONArray("contacts");
					List list = new ArrayList();
					for(int j1 = 0; j1 < jsonarray1.length(); j1++)
					{
						JSONObject jsonobject2 = (JSONObject)jsonarray1.get(j1);
						BusOrderListBean.DataBean.ContactsBean contactsbean = new BusOrderListBean.DataBean.ContactsBean();
						contactsbean.setName(jsonobject2.getString("name"));
						contactsbean.setChildren(jsonobject2.getString("children"));
						list.add(contactsbean);
					}

					databean.setContacts(list);
					fragment.orderList.add(databean);
				}

				// Parsing happens on the callback's thread; only the adapter and visibility
				// updates are posted to the UI thread.
				fragment.getActivity().runOnUiThread(new TripBusFragment$1$1(this));
			} else
			if(null != s1 && s1.equals("500"))
			{
				String s3 = jsonobject.getString("msg");
				ToastUtil.showToast(fragment.getActivity(), null != s3 ? s3 : "", 1);
				return;
			}
		}
		catch (Exception e) {

		}
	}

	@Override
	public void onError(Call call, IOException e, int i) {

		fragment.listView.stopRefresh();
		fragment.listView.stopLoadMore();
	}

	final TripBusFragment fragment;
	final String downId;

	TripBusFragment$1(TripBusFragment triBusFragment, String downId)
	{
		fragment = triBusFragment;
		this.downId = downId;
	}

}
