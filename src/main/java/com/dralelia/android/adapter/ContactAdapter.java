/*
 * Lists passenger contacts, with each row showing a name, a type label and a price after a
 * currency sign. Rows for certain statuses are drawn in a dimmed colour. setContacts swaps the
 * backing list and refreshes the view. getView resets every text and colour on each call because
 * rows are recycled through ContactViewHolder, and any field left unset would keep the previous
 * contact's value.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.ContactBean;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
    /**
     * Must be non-null, since getCount reads its size directly.
     */
    List<ContactBean.DataBean> contacts;
    Context context;
    LayoutInflater inflater;

    public ContactAdapter(Context context, List<ContactBean.DataBean> contacts) {
        this.context = context;
        this.contacts = contacts;
        this.inflater = LayoutInflater.from(context);
    }

    public void setContacts(List<ContactBean.DataBean> contacts){
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.contacts.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the contact bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ContactViewHolder contactViewHolder;
        if (view == null) {
            contactViewHolder = new ContactViewHolder(this);
            view = this.inflater.inflate(R.layout.item_contact, null);
            contactViewHolder.nameView = (TextView) view.findViewById(R.id.name);
            contactViewHolder.typeView = (TextView) view.findViewById(R.id.type);
            contactViewHolder.priceView = (TextView) view.findViewById(R.id.price);
            view.setTag(contactViewHolder);
        } else {
            contactViewHolder = (ContactViewHolder) view.getTag();
        }
        ContactBean.DataBean contactBean = this.contacts.get(i);


        // A contact with children gets the R.string.boy text appended in parentheses, so a name N
        // shows as N(label).
        if(contactBean.getHasChildren()){
            contactViewHolder.nameView.setText(contactBean.getName()+"("+context.getString(R.string.boy)+")");
        }else{
            contactViewHolder.nameView.setText(contactBean.getName());
        }


        // Type "2" selects the dialog_item6 label; any other value, null included, gets
        // dialog_item5.
        if ("2".equals(contactBean.getType())) {
            contactViewHolder.typeView.setText(this.context.getString(R.string.dialog_item6));
        } else {
            contactViewHolder.typeView.setText(this.context.getString(R.string.dialog_item5));
        }
        // The price is concatenated as-is, so a null price renders as the text null.
        contactViewHolder.priceView.setText("￥" + contactBean.getPrice());
        // Statuses 5, 9 and 11 are drawn in the dimmed colour
        if ("5".equals(contactBean.getStatus()) || "9".equals(contactBean.getStatus()) || "11".equals(contactBean.getStatus())) {
            contactViewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.airporter_list_line));
            contactViewHolder.typeView.setTextColor(this.context.getResources().getColor(R.color.airporter_list_line));
            contactViewHolder.priceView.setTextColor(this.context.getResources().getColor(R.color.airporter_list_line));
        } else {
            contactViewHolder.nameView.setTextColor(this.context.getResources().getColor(R.color.airporter_list_header));
            contactViewHolder.typeView.setTextColor(this.context.getResources().getColor(R.color.airporter_list_header));
            contactViewHolder.priceView.setTextColor(this.context.getResources().getColor(R.color.title));
        }
        return view;
    }
}
