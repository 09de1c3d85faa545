/*
 * Supplies the service tiles of a GridView, each tile an icon and a title that animate in with a
 * staggered delay. The constructor seeds six default CityService entries. setCityServices can
 * replace them, but nothing is shown until buildServiceItems converts each service into a
 * ServiceItem and refreshes the grid, so the calls must come in that order. A tile's icon is a
 * bundled drawable when its picture URL is empty and a remote thumbnail loaded through Glide
 * otherwise.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.carservice.PreferenceKeys;
import com.bumptech.glide.Glide;
import com.dralelia.android.R;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.ServiceItem;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CityServiceAdapter extends BaseAdapter {
    /**
     * This is the display list derived from cityServices, and getCount and getView read only this
     * list. It is public, so callers can read or change it directly.
     */
    public List<ServiceItem> serviceItems;
    private String[] serviceNames;
    private LayoutInflater inflater;
    private FinalBitmap imageLoader;
    private Context context;
    private List<CityService> cityServices;
    private GridView gridView;

    public CityServiceAdapter(Context context, List<ServiceItem> serviceItems, GridView gridView) {
        this.serviceNames = new String[] { "出租车", "约租车", "区间拼车", "代驾", "接机", "送机" };
        this.cityServices = new ArrayList<>();
        this.serviceItems = new ArrayList<>();
        this.context = context;
        this.gridView = gridView;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = FinalBitmap.create(context);
        this.cityServices.add(new CityService("1", "出租车", ""));
        this.cityServices.add(new CityService("2", "约租车", ""));
        this.cityServices.add(new CityService(String.valueOf(17), "长途客车", ""));
        this.cityServices.add(new CityService("5", "代驾", ""));
        this.cityServices.add(new CityService("6", "接机", ""));
        this.cityServices.add(new CityService("7", "送机", ""));
    }

    /**
     * Clears and rebuilds the display list in cityServices order. Each service's id is looked up
     * in PreferenceKeys.typeCodeMap to get the value getView later uses as the bundled drawable
     * id.
     */
    public void buildServiceItems() {
        this.serviceItems.clear();
        for (int i = 0; i < this.cityServices.size(); i++) {
            this.serviceItems.add(new ServiceItem(
                    this.cityServices.get(i).getCarname(),
                    PreferenceKeys.typeCodeMap.get(this.cityServices.get(i).getId()),
                    this.cityServices.get(i).getPic_url()));
        }
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored and the current services stay. Otherwise the entries are copied
     * into the adapter's own list, so later changes to the caller's list do not reach it. Nothing
     * is refreshed here; call buildServiceItems afterwards.
     */
    public void setCityServices(List<CityService> cityServices) {
        if (cityServices != null) {
            this.cityServices.clear();
            this.cityServices.addAll(cityServices);
        }
    }

    @Override
    public int getCount() {
        return this.serviceItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Items are not exposed through getItem or getItemId; read serviceItems instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        CityServiceViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_city_services, null);
            viewHolder = new CityServiceViewHolder(this);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.item_icon_img);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_title_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CityServiceViewHolder) convertView.getTag();
        }
        // Items without a picture URL use the bundled icon, others load a remote thumbnail
        if (this.serviceItems.get(i).getPicUrl().equals("")) {
            viewHolder.iconView.setImageDrawable(this.context.getResources().getDrawable(this.serviceItems.get(i).getResId()));
        } else {
            // The picture path is appended to a fixed thumbnail endpoint, and Glide loads the
            // image asynchronously into the recycled icon view.
            Glide.with(this.context).load("https://cdn.example/xxx/timthumb/timthumb.php?src=/xxx/Public/" + this.serviceItems.get(i).getPicUrl()).into(viewHolder.iconView);
        }
        viewHolder.nameView.setText(this.serviceItems.get(i).getTitle());
        // A fresh animation is loaded on every bind, with its start delayed 20 ms per position, so
        // tile 5 starts 100 ms after tile 0. Recycled tiles replay the animation whenever they are
        // rebound.
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(this.context, R.anim.anim_grid_item);
        animationSet.setStartOffset(i * 20);
        convertView.startAnimation(animationSet);
        return convertView;
    }
}
