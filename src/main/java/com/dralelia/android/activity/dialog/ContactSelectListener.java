/*
 * Callbacks for a contact picker: the changed contact selection, and a confirm action.
 */
package com.dralelia.android.activity.dialog;

import com.dralelia.model.entity.ContactBean;

import java.util.List;

public interface ContactSelectListener {
    void onContactsChanged(List<ContactBean.DataBean> contacts);

    void onConfirm();
}
