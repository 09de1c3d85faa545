package com.dralelia.android.adapter;

import android.os.Message;
import android.view.View;

import com.dralelia.model.entity.ContactBean;

/**
 * Sends what=0 with the contact to the adapter's Handler, which the owner uses to start deletion.
 */
class DeleteClickListener implements View.OnClickListener {
    final ContactAdapter2 adapter;
    final ContactBean.DataBean contact;

    DeleteClickListener(ContactAdapter2 adapter, ContactBean.DataBean contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        // Uses its own Message for the same reason as the edit listener, and only the what code
        // differs.
        Message message = new Message();
        message.what = 0;
        message.obj = contact;
        adapter.handler.sendMessage(message);
    }
}
