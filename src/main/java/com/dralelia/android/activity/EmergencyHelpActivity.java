/*
 * Lists the emergency contacts returned by getSavedContacts and offers buttons to add a contact or
 * to open a warning page in WebActivity. The list object is created in loadData, handed to
 * EmergencyContactAdapter in initView and refilled in place on every onResume. Returning from
 * EmergencyContactActivity therefore shows the stored contacts again.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.adapter.EmergencyContactAdapter;
import com.dralelia.model.entity.EmergencyContact;

import java.util.ArrayList;
import java.util.List;

public class EmergencyHelpActivity extends BaseActivity {

    private View emptyView;
    /**
     * 紧急联系人
     */
    private List<EmergencyContact> emergencyContacts;
    /**
     * 紧急联系人适配器
     */
    private EmergencyContactAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emergency_help;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        // The adapter in initView is built on this list, so loadData has to run first; otherwise
        // the adapter would receive null.
        emergencyContacts = new ArrayList<EmergencyContact>();
    }

    @Override
    protected void initView() {
        TextView titleView = (TextView) findViewById(R.id.titleView);
        emptyView = findViewById(R.id.inc_emergency_contact_empty_view_logo);
        ListView listView = (ListView) findViewById(R.id.lv_emergency_help);
        adapter = new EmergencyContactAdapter(EmergencyHelpActivity.this, emergencyContacts,
                R.layout.emergency_contact_item, listView, false);
        listView.setAdapter(adapter);
        titleView.setText("紧急求助");
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.btn_add_emergency_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EmergencyHelpActivity.this, EmergencyContactActivity.class);
                startActivity(i);
            }
        });
        findViewById(R.id.btn_emergency_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmergencyHelpActivity.this, WebActivity.class);
                // The page address is passed to WebActivity under the "webUrl" extra key.
                intent.putExtra("webUrl", "https://taxi-service.example/xxx/about/warning.html");
                startActivity(intent);

            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same object. getSavedContacts is called twice: once to test for null and once to copy.
        if (emergencyContacts != null) {
            emergencyContacts.clear();
            if (getSavedContacts() != null) {
                emergencyContacts.addAll(getSavedContacts());
            }
        }
        adapter.notifyDataSetChanged();
        // The view found as the empty view is made visible only when exactly five contacts are
        // loaded. It is hidden for every other count, including zero.
        emptyView.setVisibility(emergencyContacts.size() == 5 ? View.VISIBLE : View.GONE);
    }
}
