/*
 * Lists saved passenger contacts with a name, an adult or child label, a partly masked certificate
 * number, and edit and delete buttons. Row views are cached in a ContactViewHolder2 kept in the
 * row tag. The edit and delete buttons pass the contact to the supplied Handler through
 * EditClickListener and DeleteClickListener, as messages with what 1 and what 0. The Handler's
 * owner does the actual work.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.ContactBean;

import java.util.List;

public class ContactAdapter2 extends BaseAdapter {

    List<ContactBean.DataBean> contacts;
    Context context;
    /**
     * Receives the edit and delete messages; it must be non-null before any button is tapped.
     */
    Handler handler;

    public ContactAdapter2(List<ContactBean.DataBean> contacts, Context context, Handler handler) {
        this.contacts = contacts;
        this.context = context;
        this.handler = handler;
    }

    /**
     * Swaps in a new list and notifies observers so rows rebind.
     */
    public void setContacts(List<ContactBean.DataBean> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position is the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ContactViewHolder2 viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.passenger_item2, null);

            viewHolder = new ContactViewHolder2(this);
            viewHolder.nameView = (TextView) view.findViewById(R.id.name);
            viewHolder.typeView = (TextView) view.findViewById(R.id.type);
            viewHolder.certificateView = (TextView) view.findViewById(R.id.certificate);

            viewHolder.editButton = (ImageView) view.findViewById(R.id.img_edit);
            viewHolder.deleteButton = (ImageView) view.findViewById(R.id.img_delete);

            view.setTag(viewHolder);
        }
        // Read from the tag for both new and recycled rows.
        viewHolder = (ContactViewHolder2) view.getTag();

        ContactBean.DataBean contact = contacts.get(i);

        viewHolder.nameView.setText(contact.getName());

        String typeText = "";
        // Type "2" is shown as child and "1" as adult. Any other value shows empty text.
        if ("2".equals(contact.getType())) {
            typeText = context.getString(R.string.type_child);
        } else if ("1".equals(contact.getType())) {
            typeText = context.getString(R.string.type_adult);
        }
        // Set on every bind, so a recycled row never keeps the previous contact's label.
        viewHolder.typeView.setText(typeText);

        String certificate = contact.getCertificate_no();
        // Masks characters 3 to 13. For an 18-character number, 11 middle characters become
        // asterisks. Strings shorter than 14 characters are shown unmasked. replace swaps every
        // occurrence of that substring.
        if (!TextUtils.isEmpty(certificate) && certificate.length() >= 14) {
            certificate = certificate.replace(certificate.substring(3, 14), "***********");
        }
        // An empty certificate clears the view, so a recycled row does not keep the previous
        // contact's masked number.
        viewHolder.certificateView.setText(certificate);

        // New listeners are attached on every bind, so a recycled row acts on the contact it now
        // shows rather than the one it first held.
        viewHolder.editButton.setOnClickListener(new EditClickListener(this, contact));
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, contact));

        return view;
    }
}
