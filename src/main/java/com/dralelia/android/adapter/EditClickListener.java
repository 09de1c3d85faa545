package com.dralelia.android.adapter;

import android.os.Message;
import android.view.View;

import com.dralelia.model.entity.ContactBean;

/**
 * Sends what=1 with the contact to the adapter's Handler, which the owner uses to start editing.
 */
class EditClickListener implements View.OnClickListener {
    final ContactAdapter2 adapter;
    final ContactBean.DataBean contact;

    EditClickListener(ContactAdapter2 adapter, ContactBean.DataBean contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        // A fresh Message is built on each click because a Message cannot be sent twice while it
        // is still queued.
        Message message = new Message();
        message.what = 1;
        message.obj = contact;
        adapter.handler.sendMessage(message);
    }
}
