/*
 * Lists city names, caching each row's name view in a CityViewHolder kept in the row tag so
 * recycled rows skip the lookup.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.CityInfoBean;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    List<CityInfoBean> cities;
    Context context;

    public CityAdapter(List<CityInfoBean> cities, Context context) {
        this.cities = cities;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int i) {
        return cities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CityViewHolder cityViewHolder;
        // Only a new row is inflated and tagged; a recycled one reuses its stored holder.
        if (view == null) {
            view = View.inflate(context, R.layout.city_item, null);
            cityViewHolder = new CityViewHolder(this);
            cityViewHolder.nameView = (TextView) view.findViewById(R.id.city_name);
            view.setTag(cityViewHolder);
        } else {
            cityViewHolder = (CityViewHolder) view.getTag();
        }

        CityInfoBean city = cities.get(i);
        // The name is set on every bind, so a recycled row always shows the current city.
        cityViewHolder.nameView.setText(city.getName());

        return view;
    }
}
