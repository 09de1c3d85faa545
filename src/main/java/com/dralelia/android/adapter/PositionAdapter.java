/*
 * Shows PositionBean rows with an icon chosen from the bean's numeric icon code, plus a title and
 * a name, recycling views through ImageTextHolder. updatePositions either appends a batch to the
 * current list or replaces the list, then redraws.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratra.taxi95128.R;
import com.dralelia.model.entity.PositionBean;

import java.util.ArrayList;
import java.util.List;

public class PositionAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount works before the first update.
     */
    private List<PositionBean> positions = new ArrayList<>();
    private LayoutInflater inflater;

    public PositionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * When plus is true the items are appended to the current list; otherwise the caller's list
     * object itself is adopted, so later appends go into that same list.
     */
    public void updatePositions(List<PositionBean> items, boolean plus) {
        if (plus) {
            this.positions.addAll(items);
        } else {
            this.positions = items;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageTextHolder holder = null;
        View view = convertView;

        if (view == null) {
            holder = new ImageTextHolder(this);
            view = inflater.inflate(R.layout.position_driver_list_adapter, null);
            holder.titleView = (TextView) view
                    .findViewById(R.id.image_text_title);
            holder.subtitleView = (TextView) view
                    .findViewById(R.id.image_text_subtitle);
            holder.iconView = (ImageView) view
                    .findViewById(R.id.image_text_icon);

            view.setTag(holder);
        } else {
            holder = (ImageTextHolder) view.getTag();
        }

        int res = positions.get(position).icon;
        // Codes 0, 1 and 2 each pick a drawable; any other code leaves the icon view as it was.
        if (res == 0) {
            holder.iconView.setImageResource(R.drawable.daijiagreen);
        } else if (res == 1) {
            holder.iconView.setImageResource(R.drawable.xzitemiconyellow);
        } else if (res == 2) {
            holder.iconView.setImageResource(R.drawable.xzitemicongreen);
        }
        holder.titleView.setText(positions.get(position).title);
        holder.subtitleView.setText(positions.get(position).name);
        return view;
    }

}
