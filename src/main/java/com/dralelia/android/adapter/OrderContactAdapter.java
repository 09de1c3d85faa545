/*
 * Lists the contacts attached to an order in the same item_contact row layout that ContactAdapter
 * uses, showing name, type label and price but no status colouring. The list is fixed at
 * construction and there is no setter, so showing a different list needs a new adapter.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.OrderCreateInfoBean;

import java.util.List;

public class OrderContactAdapter extends BaseAdapter {
    /**
     * Must be non-null, since getCount reads its size directly.
     */
    List<OrderCreateInfoBean.DataBean.ContactsBean> contacts;
    Context context;
    LayoutInflater inflater;

    public OrderContactAdapter(Context context, List<OrderCreateInfoBean.DataBean.ContactsBean> contacts) {
        this.context = context;
        this.contacts = contacts;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrderContactViewHolder contactViewHolder;
        if (view == null) {
            contactViewHolder = new OrderContactViewHolder(this);
            view = this.inflater.inflate(R.layout.item_contact, null);
            contactViewHolder.nameView = (TextView) view.findViewById(R.id.name);
            contactViewHolder.typeView = (TextView) view.findViewById(R.id.type);
            contactViewHolder.priceView = (TextView) view.findViewById(R.id.price);
            view.setTag(contactViewHolder);
        } else {
            contactViewHolder = (OrderContactViewHolder) view.getTag();
        }
        OrderCreateInfoBean.DataBean.ContactsBean contactBean = this.contacts.get(i);


        // The children flag is a string here, and only "1" adds the R.string.boy suffix. Because
        // equals is called on the flag itself, a null flag throws NullPointerException.
        if(contactBean.getChildren().equals("1")){
            contactViewHolder.nameView.setText(contactBean.getName()+"("+context.getString(R.string.boy)+")");

        }else{
            contactViewHolder.nameView.setText(contactBean.getName());
        }


        // Type "2" picks dialog_item6; anything else, null included, picks dialog_item5.
        if ("2".equals(contactBean.getType())) {
            contactViewHolder.typeView.setText(this.context.getString(R.string.dialog_item6));
        } else {
            contactViewHolder.typeView.setText(this.context.getString(R.string.dialog_item5));
        }
        // The price is concatenated as-is, so a null price shows as the text null.
        contactViewHolder.priceView.setText("￥" + contactBean.getPrice());

        return view;
    }
}
