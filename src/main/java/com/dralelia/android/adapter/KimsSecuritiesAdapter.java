/*
 * Lists KimsSecuritiesBean entries as radio buttons, with one checked at a time and an icon and
 * text colour picked from each bean's id. getView copies the bean's checked flag onto the button
 * while the listener is detached, then reattaches a shared listener and tags the button with its
 * position. When a button is checked, the listener makes that bean the only checked one and
 * refreshes the list through updateData. It then calls toFenAmount on a hosting
 * WXPayEntryActivity. fitListViewHeight lets the list be laid out at its full height.
 */
package com.dralelia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.draratra.taxi95128.R;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.dralelia.model.entity.KimsSecuritiesBean;

import java.util.List;

public class KimsSecuritiesAdapter extends BaseAdapter {
	List<KimsSecuritiesBean> items;
	private LayoutInflater inflater;
	Context context;

	public KimsSecuritiesAdapter(Context context,
			List<KimsSecuritiesBean> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Sets the list view's height so that all of its items fit without scrolling.
	 */

	public void fitListViewHeight(ListView listView) {
		// Measures rows through the adapter set on the given list, which must be a
		// KimsSecuritiesAdapter or the cast throws; a list with no adapter is left untouched.
		KimsSecuritiesAdapter adapter = (KimsSecuritiesAdapter) listView
				.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			// Passing 0 for both specs means unspecified, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 50 px with a 2 px divider give 150 + 2 × 2 = 154 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
		listView.setLayoutParams(params);
	}

	public void updateData(List<KimsSecuritiesBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View inflate = convertView;
		RadioViewHolder holder = null;
		// A recycled view that has no tag is inflated anew as well.
		if (convertView == null || convertView.getTag() == null) {
			holder = new RadioViewHolder(this);
			inflate = inflater.inflate(R.layout.radio_reason_adapter, null);
			holder.radioButton = (RadioButton) inflate
					.findViewById(R.id.reason_radio_button);
			inflate.setTag(holder);
		} else {
			holder = (RadioViewHolder) convertView.getTag();
		}
		KimsSecuritiesBean bean = items.get(position);
		if (bean.getKimsContent() != null
				&& !bean.getKimsContent().equals("")) {
			holder.radioButton.setText(bean.getKimsContent());
		}

		// The right-hand drawable is the same for every row; its bounds are set to its minimum
		// size because setCompoundDrawables draws with the bounds already on the drawable.
		Drawable drawableRight = context.getResources().getDrawable(
				R.drawable.righttop);
		drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
				drawableRight.getMinimumHeight());
		Drawable drawable = null;
		// getKimsId must not be null. Id "0" gets its own icon and colour; "-1" and every other id
		// share the yellow text colour but use different left icons.
		if (bean.getKimsId().equals("-1")) {
			drawable = context.getResources().getDrawable(R.drawable.goodrate);
			holder.radioButton.setTextColor(context.getResources().getColor(
					R.color.ysm_common_text_click_yellow));
		} else if (bean.getKimsId().equals("0")) {
			drawable = context.getResources().getDrawable(R.drawable.badrate);
			holder.radioButton.setTextColor(context.getResources().getColor(
					R.color.taxi_service_motify_comment));
		} else {
			drawable = context.getResources().getDrawable(
					R.drawable.goodkimsrate);
			holder.radioButton.setTextColor(context.getResources().getColor(
					R.color.ysm_common_text_click_yellow));
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		holder.radioButton.setCompoundDrawables(drawable, null, drawableRight,
				null);
		// Detaching first keeps the programmatic setChecked below from firing checkedListener on a
		// recycled button.
		holder.radioButton.setOnCheckedChangeListener(null);
		if (bean.isChecked()) {
			if (!holder.radioButton.isChecked()) {
				holder.radioButton.setChecked(true);
			}
		} else {
			if (holder.radioButton.isChecked()) {
				holder.radioButton.setChecked(false);
			}
		}
		holder.radioButton.setOnCheckedChangeListener(checkedListener);
		// The listener reads this position tag back to know which bean was chosen.
		holder.radioButton.setTag(position);
		return inflate;
	}

	/**
	 * Only checked events act; the unchecked event from the button that was chosen before is
	 * ignored.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				int buttonPosition = Integer.parseInt(buttonView.getTag()
						.toString());
				// Every other bean is cleared, so at most one stays checked.
				for (int i = 0; i < items.size(); i++) {
					if (buttonPosition == i) {
						items.get(i).setChecked(true);
					} else {
						items.get(i).setChecked(false);
					}
				}

				updateData(items);
				if (context != null) {
					WXPayEntryActivity wx;
					// Whenever context is non-null it is cast to Activity, but the callback runs
					// only for a WXPayEntryActivity.
					Activity activity = (Activity) context;
					if (activity instanceof WXPayEntryActivity) {
						wx = (WXPayEntryActivity) activity;
						wx.toFenAmount((String) null);
					}

				}
			}
		}
	};

}
