/*
 * Shows the passenger's notifications in a pull-to-refresh list. initData creates the backing list
 * and adapter, initView attaches them to the list view and starts the first load, and each
 * pull-down posts the same form request again. The shared callback parses the JSON reply into
 * NotificationBean and replaces the list contents, so the screen shows only the latest server
 * result. Loading more pages is switched off.
 */
package com.dralelia.android.activity.notify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralelia.android.R;
import com.dralelia.android.adapter.NotificationAdapter;
import com.dralelia.android.activity.BaseActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.widget.pulltorefresh.XListView;
import com.dralelia.android.view.widget.pulltorefresh.XListViewListener;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.NotificationBean;
import com.dralelia.model.network.TokenManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;

public class NotificationCenterActivity extends BaseActivity implements XListViewListener {

	private TextView titleView;
	private ImageButton backButton;
	XListView listView;
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place, never replaced,
	 * so the adapter keeps pointing at the same object.
	 */
	List<NotificationBean.DataBean> notifications;
	NotificationAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_notification_center;
	}

	@Override
	protected void initSavedState(Bundle savedInstanceState) {

	}

	@Override
	protected void handleClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				closeActivity();
				break;
		}
	}

	@Override
	protected void initData() {
		// The adapter must exist before initView calls setAdapter, or the list view would be given
		// null.
		notifications = new ArrayList<>();
		adapter = new NotificationAdapter(getContext(), notifications);
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.title_content_tv);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		listView = (XListView) findViewById(R.id.listview_id);

		titleView.setText(getString(R.string.notification_center));
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		// Only pull-to-refresh is enabled, which is why onLoadMore can stay empty.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		// The first fetch starts only after the listener is set, so its reply can stop the refresh
		// indicator.
		loadNotifications();
	}

	@Override
	protected void bindListeners() {
		backButton.setOnClickListener(clickListener);
	}

	private void loadNotifications() {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("p_id", getPassengerId());
		// The token comes from TokenManager using getTokenKey(), and the city id is the
		// application singleton's cityId turned into a string.
		builder.add("token", TokenManager.getInstance().createToken(getTokenKey()));
		builder.add("city_id", String.valueOf(MyApplication.getInstance().cityId));
		postRequest("https://api.service.example/xxx/index.php/Sectionpa_s_1//user/passenger_notice_list", builder
						.build(),
				callback);
	}

	private HttpCallback callback = new HttpCallback() {
		@Override
		public void onSuccess(Call call, int code, String response) {
			// Both indicators are stopped before any parsing, so the header stops spinning even
			// when the body is empty or invalid.
			listView.stopRefresh();
			listView.stopLoadMore();

			// A null or empty body leaves the current list unchanged.
			if (TextUtils.isEmpty(response))
				return;

			try {
				// Any exception thrown while parsing or updating lands in the empty catch below,
				// and the list keeps whatever it held before.
				NotificationBean bean = new Gson().fromJson(response, new TypeToken<NotificationBean>() {
				}.getType());
				if (bean == null)
					return;

				List<NotificationBean.DataBean> ntfs = bean.getData();
				if (ntfs == null || ntfs.size() <= 0) {
					notifications.clear();
					adapter.updateData(notifications);
				}

				// The reply replaces the list rather than adding to it. For example, if 3 items
				// are shown and the reply has 5, the list ends with those 5.
				notifications.clear();
				notifications.addAll(ntfs);
				adapter.updateData(notifications);
			} catch (Exception ex) {
			}
		}

		@Override
		public void onFailure(Call call, IOException e, int requestId) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	};

	@Override
	public void onRefresh() {
		loadNotifications();
	}

	@Override
	public void onLoadMore() {

	}
}
