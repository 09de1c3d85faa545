/*
 * Bottom-sheet dialog listing passengers, where each row can be checked and, within a limit,
 * marked as travelling with a child. Check and child flags live on the ContactBean.DataBean
 * objects themselves, so they persist across shows and are visible to whoever holds the list.
 * Confirm gathers the checked contacts, passes them to the ContactSelectListener and closes the
 * dialog; the new-contact link calls onConfirm and leaves it open. The context must be an Activity
 * that implements ContactSelectListener, since it is cast to both.
 */
package com.dralelia.android.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.model.entity.BusScheduleBean;
import com.dralelia.model.entity.ContactBean;

import java.util.ArrayList;
import java.util.List;

public class ContactPickerDialog implements View.OnClickListener {
    Context context;
    private Dialog dialog;
    private BaseAdapter adapter;
    List<ContactBean.DataBean> contacts;
    private BusScheduleBean.DataBean busSchedule;
    private ContactSelectListener listener;
    PromptDialog pickerHelper;

    /**
     * One list reused for every confirm: it is cleared and refilled, and the same instance is
     * handed to the listener each time.
     */
    private List<ContactBean.DataBean> selectedContacts = new ArrayList<>();

    /**
     * This cast throws ClassCastException at construction if the context does not implement
     * ContactSelectListener.
     */
    public ContactPickerDialog(Context context, List<ContactBean.DataBean> contacts) {
        this.context = context;
        this.contacts = contacts;
        this.listener = (ContactSelectListener) context;
        pickerHelper = new PromptDialog(this.context);
    }

    /**
     * Builds a new Dialog and adapter on each call; bus is kept for the child-limit checks in the
     * row listeners.
     */
    public void show(final BusScheduleBean.DataBean bus) {
        busSchedule = bus;

        dialog = new Dialog(context, R.style.DialogTheme);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_passenger, null);
        TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
        ListView lv_contacts = (ListView) v.findViewById(R.id.lv_contacts);
        View footer = LayoutInflater.from(context).inflate(R.layout.bottom_add_contact, null);
        // The footer is added before setAdapter, the order older ListView versions require.
        lv_contacts.addFooterView(footer);
        TextView tv_newContact = (TextView) footer.findViewById(R.id.tv_newContact);

        tv_newContact.setText(Html.fromHtml("<u>" + context.getString(R.string.new_contact) + "</u>"));

        tv_confirm.setOnClickListener(this);
        tv_newContact.setOnClickListener(this);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Counts only contacts; ListView adds the footer row itself.
                return contacts.size();
            }

            @Override
            public Object getItem(int position) {
                return contacts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ContactViewHolder holder;

                // Recycled rows reuse the holder stored in their tag; new rows look up their views
                // once.
                if (convertView == null) {
                    holder = new ContactViewHolder(ContactPickerDialog.this);
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_passenger, null);
                    holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.phoneView = (TextView) convertView.findViewById(R.id.tv_select);
                    holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
                    holder.timeView = (TextView) convertView.findViewById(R.id.tv_reservetime);
                    holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
                    holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_root);
                    convertView.setTag(holder);
                } else {
                    holder = (ContactViewHolder) convertView.getTag();
                }

                final ContactBean.DataBean contact = contacts.get(position);

                if (contact.getChecked()) {
                    holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.mipmap.pick_choice));
                } else {
                    holder.avatarView.setImageDrawable(context.getResources().getDrawable(R.mipmap.pick_blue));
                }
                holder.nameView.setText(contact.getName());

                // Type "2" rows read as enterprise and hide the child toggle; all others show it.
                if ("2".equals(contact.getType())) {
                    holder.phoneView.setText(context.getString(R.string.enterprise));
                    holder.timeView.setVisibility(View.GONE);
                } else {
                    holder.phoneView.setText(context.getString(R.string.personal));
                    holder.timeView.setVisibility(View.VISIBLE);
                }

                String cardNo = contact.getCertificate_no();
                // With at least 14 characters, masks indexes 3 to 13 with 11 stars; shorter numbers
                // are shown as they are. replace changes every occurrence of that substring, not
                // just the one at index 3.
                if (cardNo.length() >= 14)
                    cardNo = cardNo.replace(cardNo.substring(3, 14), "***********");


                // Certificate type "2" labels the masked number as an officer card, any other as
                // an identity card.
                if ("2".equals(contact.getCertificate_type()))
                    holder.addressView.setText(context.getString(R.string.officer_card_no) + "：" + cardNo);
                else
                    holder.addressView.setText(context.getString(R.string.identity_card) + "：" + cardNo);

                if (contact.getHasChildren()) {
                    holder.timeView.setBackgroundResource(R.drawable.launch_yellow);
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.orange_text_1));
                    holder.priceView.setVisibility(View.VISIBLE);
                } else {
                    holder.timeView.setBackgroundResource(R.drawable.launch_gray);
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.bg_gray_12));
                    holder.priceView.setVisibility(View.GONE);
                }

                // Unchecking also clears the child flag, removing that contact from the child
                // count below.
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contact.setChecked(!contact.getChecked());
                        if (!contact.getChecked()) {
                            contact.setHasChildren(false);
                        }
                        notifyDataSetChanged();
                    }
                });

                holder.timeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a bus schedule the child flag cannot change.
                        if (bus == null)
                            return;

                        if (!contact.getHasChildren()) {
                            // A null child_allowed counts as 0; otherwise the string must parse as
                            // an integer.
                            int allowed = (bus.getChild_allowed() == null ? 0 : Integer.valueOf(bus
                                    .getChild_allowed()));

                            if (allowed == 0) {
                                pickerHelper.showSingleButtonDialog();
                                return;
                            }

                            int selectedIns = 0;

                            // Counts child flags over all contacts, checked or not. Example:
                            // child_allowed "2" with two contacts already flagged gives 2 >= 2, so
                            // a third is refused with the single-button dialog.
                            for (int i = 0; i < contacts.size(); ++i) {
                                if (contacts.get(i).getHasChildren()) {
                                    ++selectedIns;
                                }
                            }

                            if (selectedIns >= allowed) {
                                pickerHelper.showSingleButtonDialog();
                                return;
                            }
                        }

                        // Reached when adding within the limit or when removing a flag; removals
                        // skip the limit check.
                        pickerHelper.showAlternateDialog();

                        contact.setHasChildren(!contact.getHasChildren());
                        notifyDataSetChanged();
                    }
                });

                // Tapping anywhere on the row behaves like tapping the avatar.
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contact.setChecked(!contact.getChecked());
                        if (!contact.getChecked()) {
                            contact.setHasChildren(false);
                        }
                        notifyDataSetChanged();
                    }
                });

                return convertView;
            }
        };

        lv_contacts.setAdapter(adapter);

        // Docked to the bottom with 10 pixels of side padding, full width and 60% of the screen
        // height, e.g. 1152 pixels on a 1920-pixel screen.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.down_up_close_open_anim);
        window.getDecorView().setPadding(10, 0, 10, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = (int) (DensityUtil2.getScreenHeight((Activity) context) * 0.6);
        window.setAttributes(lp);
        dialog.setContentView(v);
        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * show must have run first, since the adapter is created there; the new list is also the one
     * confirm reads from.
     */
    public void updateContacts(List<ContactBean.DataBean> newContacts) {
        contacts = newContacts;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm: {
                // Rebuilt from the current check flags on each confirm.
                selectedContacts.clear();
                for (int i = 0; i < contacts.size(); ++i) {
                    if (contacts.get(i).getChecked()) {
                        selectedContacts.add(contacts.get(i));
                    }
                }

                listener.onContactsChanged(selectedContacts);

                dialog.dismiss();
                break;
            }
            case R.id.tv_newContact: {
                // The dialog stays open; only the listener's onConfirm is called.
                listener.onConfirm();
                break;
            }
        }
    }
}
