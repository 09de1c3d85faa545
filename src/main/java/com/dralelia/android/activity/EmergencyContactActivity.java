/*
 * loadData fills emergencyContacts from the saved store, and initView hands that list to the
 * adapter. addContact appends to the same list, saves the whole list, refreshes the adapter and
 * posts the event.
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.adapter.EmergencyContactAdapter;
import com.dralelia.model.entity.ChangeContactEvent;
import com.dralelia.model.entity.EmergencyContact;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Emergency contacts: lists the saved ones (a tap on a name calls it) and adds one from a name and
 * a phone number. At most five are kept; each change is posted as a ChangeContactEvent.
 */
public class EmergencyContactActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText phoneEdit;
    /**
     * 紧急联系人
     */
    private List<EmergencyContact> emergencyContacts = new ArrayList<EmergencyContact>();
    private EmergencyContactAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emergency_contact;
    }

    @Override
    protected void loadData() {
        // getSavedContacts is called twice: once to test for null and once for the items.
        if (getSavedContacts() != null) {
            emergencyContacts.addAll(getSavedContacts());
        }
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_contact_title)).setText("紧急联系人");
        nameEdit = (EditText) findViewById(R.id.et_contact_name);
        phoneEdit = (EditText) findViewById(R.id.et_contact_phone);
        ListView listView = (ListView) findViewById(R.id.lv_saved_contacts);
        // Receives emergencyContacts, the list that addContact later changes before calling
        // notifyDataSetChanged.
        adapter = new EmergencyContactAdapter(this, emergencyContacts, R.layout.emergency_contact_item, listView, true);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_contact_back).setOnClickListener(clickListener);
        findViewById(R.id.btn_save_contact).setOnClickListener(clickListener);
    }

    @Override
    protected void onClick(View v) {
        if (v.getId() == R.id.iv_contact_back) {
            finish();
        } else if (v.getId() == R.id.btn_save_contact) {
            addContact();
        }
    }

    private void addContact() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // The checks run name, then phone, then the limit, so only the first problem is shown.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入联系人姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入联系人手机号");
            return;
        }
        // With five saved, a sixth is refused. A repeated name or number is not checked and is
        // added again.
        if (emergencyContacts.size() >= 5) {
            showToast("最多添加5位紧急联系人");
            return;
        }
        EmergencyContact contact = new EmergencyContact();
        contact.setName(name);
        contact.setPhoneNum(phone);
        emergencyContacts.add(contact);
        // The whole list is saved, not just the new entry, before the adapter is refreshed.
        saveEmergencyContacts(emergencyContacts);
        adapter.notifyDataSetChanged();
        // The fields are cleared only after a successful add, so a refused entry stays for
        // editing.
        nameEdit.setText("");
        phoneEdit.setText("");
        EventBus.getDefault().post(new ChangeContactEvent());
    }
}
