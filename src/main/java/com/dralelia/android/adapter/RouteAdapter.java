/*
 * Lists trips, with each row showing a departure time, vehicle model, state and the start and end
 * points. A row with a booking time (yyTime) shows that time reformatted in red, and the rest show
 * route_time in black. The state is shown in red for "已接" and "未付款" and in grey for every other
 * state. setRoutes replaces the list and refreshes the view.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.RouteBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RouteAdapter extends BaseAdapter {
    List<RouteBean> routes;
    Context context;

    /**
     * The list must be non-null because getCount reads its size. Note the argument order, list
     * first and context second.
     */
    public RouteAdapter(List<RouteBean> routes, Context context) {
        this.routes = routes;
        this.context =context;
    }

    public void setRoutes(List<RouteBean> routes){
        this.routes = routes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RouteViewHolder viewHolder;
        // New rows are inflated with View.inflate and a null root, and the holder is stored in the
        // view's tag.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_route,null);
            viewHolder = new RouteViewHolder(this);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.modelView = (TextView) convertView.findViewById((R.id.model));
            viewHolder.stateView = (TextView)convertView.findViewById(R.id.state);
            viewHolder.startView = (TextView) convertView.findViewById(R.id.start);
            viewHolder.endView = (TextView) convertView.findViewById(R.id.end);
            convertView.setTag(viewHolder);

        }

        // Reading the tag after the branch serves both paths, so a freshly built holder is simply
        // fetched back.
        viewHolder = (RouteViewHolder)convertView.getTag();
        RouteBean routeBean = routes.get(position);
        // A booking time counts as present when it is non-null, not "0" and not empty; the state
        // logic below repeats the same three tests.
        if(routeBean.getYyTime() != null && !routeBean.getYyTime().equals("0") && !routeBean.getYyTime().equals("")){
            viewHolder.timeView.setTextColor(Color.parseColor("#ED1C24"));
            // The booking time must match yyyy-MM-dd HH:mm:ss. Calendar.MONTH is zero-based, so
            // March reads back as 2 and the +1 shows it as 3.
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date mDate;
            try {
                mDate = mSimpleDateFormat.parse(routeBean.getYyTime().toString());
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTime(mDate);
                int mMonth = mCalendar.get(Calendar.MONTH) + 1;
                int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
                int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                int mMinuts = mCalendar.get(Calendar.MINUTE);

                viewHolder.timeView.setText("出发时间:  " + mMonth + "月" + mDay + "日  " + mHour + ":" + mMinuts + "  ") ;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            viewHolder.timeView.setText(routeBean.getRoute_time());
            viewHolder.timeView.setTextColor(Color.parseColor("#000000"));
        }

        Log.e("RouteAdapter", "getView: "+routeBean.getYyTime() );

        viewHolder.modelView.setText(routeBean.getModels());
        // "已接" with a booking time present is relabelled "待出发"; "未付款", and "已接" without a booking
        // time, keep their own text. A null route_state throws on equals.
        if(routeBean.getRoute_state().equals("已接") || routeBean.getRoute_state().equals("未付款")){
            if(routeBean.getRoute_state().equals("已接") && routeBean.getYyTime() != null && !routeBean.getYyTime().equals("0") && !routeBean.getYyTime().equals("") ){
                viewHolder.stateView.setText("待出发");
            }else {
                viewHolder.stateView.setText(routeBean.getRoute_state());
            }
            viewHolder.stateView.setTextColor(Color.parseColor("#ED1C24"));
        }else{
            viewHolder.stateView.setText(routeBean.getRoute_state());
            viewHolder.stateView.setTextColor(Color.parseColor("#D8D8D8"));
        }

        viewHolder.startView.setText(routeBean.getRoute_start());
        viewHolder.endView.setText(routeBean.getRoute_end());

        return convertView;
    }
}
