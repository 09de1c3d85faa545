/*
 * Binds bus order records to list rows. Each row's child views are looked up once and cached in a
 * BusOrderViewHolder stored as the row's tag, so recycled rows skip the lookups. getView fills in
 * the order id, status, creation time, a passenger summary, the ticket count, a departure line and
 * the route. It then picks one of two colour schemes from the order's status code. setOrders swaps
 * the whole list and asks the view to redraw.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.control.util.DateUtil2;
import com.dralelia.model.entity.BusOrderListBean;

import java.util.List;

public class BusOrderAdapter extends BaseAdapter {

    /**
     * Backing list that getCount, getItem and getView index into directly, so it must be non-null.
     */
    List<BusOrderListBean.DataBean> orders;
    Context context;

    public BusOrderAdapter(List<BusOrderListBean.DataBean> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    /**
     * Stores the new list reference as given, then notifies observers so visible rows are rebound.
     */
    public void setOrders(List<BusOrderListBean.DataBean> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids do not follow an order across setOrders.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BusOrderViewHolder viewHolder;
        // Only a freshly inflated row gets a new holder; a recycled row already carries one in its
        // tag.
        if (view == null) {
            view = View.inflate(context, R.layout.recycler_order2_item,null);
            viewHolder = new BusOrderViewHolder(this);

            viewHolder.orderIdView = (TextView) view.findViewById(R.id.order_id);
            viewHolder.statusView = (TextView) view.findViewById(R.id.order_status);
            viewHolder.createdView = (TextView) view.findViewById(R.id.created_time);
            viewHolder.passengersView = (TextView) view.findViewById(R.id.passengers);
            viewHolder.ticketCountView = (TextView) view.findViewById(R.id.ticket_count);
            viewHolder.dateView = (TextView) view.findViewById(R.id.departure_time);
            viewHolder.startView = (TextView) view.findViewById(R.id.start);
            viewHolder.endView = (TextView) view.findViewById(R.id.end);
            viewHolder.statusIcon = (ImageView) view.findViewById(R.id.status_icon);
            viewHolder.topBackground = view.findViewById(R.id.bg_top);
            viewHolder.bottomBackground = view.findViewById(R.id.bg_bottom);

            view.setTag(viewHolder);
        }
        // Read back from the tag in both cases, so the code below works the same for new and
        // recycled rows.
        viewHolder = (BusOrderViewHolder) view.getTag();

        BusOrderListBean.DataBean order = orders.get(i);

        viewHolder.orderIdView.setText(context.getString(R.string.order_id, order.getOrder_id()));
        viewHolder.statusView.setText(order.getOrder_status());
        // Drops the first five characters of the creation time, for example "2020-03-05 10:00"
        // becomes "03-05 10:00". A missing time is shown empty; other values shorter than five
        // characters throw.
        viewHolder.createdView.setText(order.getCreated_at() == null ? "" : order.getCreated_at().substring(5));
        // Builds the passenger summary from the contact list. It starts with the first contact's
        // name and adds the 携童 marker if any contact, not just the first, has children equal to
        // "1". It adds 等 when there is more than one contact, then the count in red and 人.
        // Example: two contacts A and B, with B marked "1", give A(携童)等, a red 2, then 人.
        if (order.getContacts() != null && order.getContacts().size() > 0) {
            Boolean hasChildren = false;
            for (BusOrderListBean.DataBean.ContactsBean contactsBean : order.getContacts()) {
                if ("1".equals(contactsBean.getChildren())) {
                    hasChildren = true;
                }
            }
            String name = order.getContacts().get(0).getName();
            if (hasChildren) {
                name += "(携童)";
            }
            String passengerText;
            if (order.getContacts().size() > 1) {
                passengerText = name + "等";
            } else {
                passengerText = name;
            }
            passengerText += "<font color='#ED1C24'>" + order.getContacts().size() + "</font>人";
            viewHolder.passengersView.setText(Html.fromHtml(passengerText));
        } else {
            // Cleared explicitly so a recycled row does not keep the previous order's passengers.
            viewHolder.passengersView.setText("");
        }
        // A null contact list counts as zero tickets, so this view is always written.
        viewHolder.ticketCountView.setText(Html.fromHtml("共<font color='#ED1C24'>" + (order.getContacts() != null ? order.getContacts().size() : 0) + "</font>张"));
        String dateString = order.getDate();
        // Turns a dash date into month and day text, plus the weekday and departure time. Example:
        // date "2020-03-05" with time "08:30" gives "03月05日(" + the text DateUtil2 returns for the
        // full date + ")  08:30出发". The date must be non-null and at least five characters long.
        String dateInfo = dateString.substring(5).replace("-", "月") + "日(" + DateUtil2.getWeekdayFromDashDate(dateString) + ")  " + order.getTime() + "出发";
        viewHolder.dateView.setText(dateInfo);
        viewHolder.startView.setText(order.getStart());
        viewHolder.endView.setText(order.getEnd());

        // Status codes "5", "9" and "11" get the grey scheme; every other status gets the theme
        // colours. Each branch sets every colour, icon and background, so a recycled row never
        // keeps the other scheme.
        if ("5".equals(order.getStatus()) || "9".equals(order.getStatus()) || "11".equals(order.getStatus())) {
            viewHolder.orderIdView.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.createdView.setTextColor(context.getResources().getColor(R.color.white));

            viewHolder.passengersView.setTextColor(context.getResources().getColor(R.color.white));
            // Rebuilding from getText().toString() keeps only the plain characters. The red count
            // span set above is therefore dropped, and the whole line turns #BABABA.
            String newText = "<font color='#BABABA'>" + viewHolder.passengersView.getText().toString() + "</font>";
            viewHolder.passengersView.setText(Html.fromHtml(newText));

            viewHolder.ticketCountView.setTextColor(context.getResources().getColor(R.color.white));
            newText = "<font color='#BABABA'>" + viewHolder.ticketCountView.getText().toString() + "</font>" ;
            viewHolder.ticketCountView.setText(Html.fromHtml(newText));

            viewHolder.dateView.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.startView.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.endView.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.status_grey));
            viewHolder.topBackground.setBackgroundResource(R.drawable.background_bus_order_grey);
            viewHolder.bottomBackground.setBackgroundResource(R.drawable.background_bus_order_grey);
        } else {
            viewHolder.orderIdView.setTextColor(context.getResources().getColor(R.color.orange_theme_color));
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.sky_blue_theme_color));
            viewHolder.createdView.setTextColor(context.getResources().getColor(R.color.orange_theme_color));
            viewHolder.passengersView.setTextColor(context.getResources().getColor(R.color.main_theme_color));
            viewHolder.ticketCountView.setTextColor(context.getResources().getColor(R.color.orange_theme_color));
            viewHolder.dateView.setTextColor(context.getResources().getColor(R.color.orange_theme_color));
            viewHolder.startView.setTextColor(context.getResources().getColor(R.color.orange_theme_color));
            viewHolder.endView.setTextColor(context.getResources().getColor(R.color.orange_theme_color));
            viewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.status_blue));
            viewHolder.topBackground.setBackgroundResource(R.drawable.background_bus_order_1);
            viewHolder.bottomBackground.setBackgroundResource(R.drawable.background_bus_order_2);
        }

        return view;
    }
}
