/*
 * Lets the user set up automatic trip sharing: choose one emergency contact by radio button, an
 * hour range on two wheels in a bottom dialog, and an on/off switch. The hours and the chosen row
 * index are kept in the "autoshare" preferences, and the switch is kept in "CONFIG_AUTO_SHARE".
 * initView relies on the contact list, preferences and hours that initData loads. Contact changes
 * arrive as ChangeContactEvent through EventBus and reload the shared list in place. When the
 * screen is destroyed, the settings are posted to the server unless there are no contacts or the
 * two hours are equal.
 */
package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.carservice.PreferenceKeys;
import com.dralelia.android.R;
import com.jzxiang.pickerview.adapters.NumericWheelAdapter;
import com.jzxiang.pickerview.wheel.WheelView;
import com.dralelia.android.adapter.EmergencyContactAdapter;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.ChangeContactEvent;
import com.dralelia.model.entity.EmergencyContact;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoShareTourActivity extends BaseActivity {

    private RelativeLayout timeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    SharedPreferences prefs;
    ListView contactListView;
    SharedPreferences autoSharePrefs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_share;
    }

    @Override
    protected void initArgs(Bundle bundle) {

    }
    AlertDialog timeDialog;

    @Override
    protected void onClick(View v) {

        // The OK button returns early on equal hours, so the dialog stays open. Any other clicked
        // view, such as cancel, only dismisses it. Both wheels exist by now because this button
        // lives in the dialog that creates them.
        if (v.getId() == R.id.tv_timedialog_ok) {
            if (startWheel.getCurrentItem() == endWheel.getCurrentItem()) {
                Toast.makeText(this, "起止时间相同请重新选择", Toast.LENGTH_SHORT).show();
                return;
            }

            // The hour is shown without padding, so 8 becomes "8:00". These labels are the exact
            // strings later posted as stime and etime.
            startTimeText.setText(startWheel.getCurrentItem()+":00");
            endTimeText.setText(endWheel.getCurrentItem()+":00");
             SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("starttime", startWheel.getCurrentItem());
            editor.putInt("endtime", endWheel.getCurrentItem());

            // commit writes synchronously, so the new hours are on disk before the dialog closes.
            editor.commit();

            // Keeps the fields in step with the wheels, because onDestroy compares these values to
            // decide whether to upload.
            startHour = startWheel.getCurrentItem();
            endHour = endWheel.getCurrentItem();

        }
        timeDialog.dismiss();
    }

    Integer startHour;
    Integer endHour;

    @Override
    protected void initIntent() {

    }

    List<EmergencyContact> contacts;

    @Override
    protected void initData() {
        prefs = getSharedPreferences("autoshare", MODE_PRIVATE);
        // Both hours default to 0. On a fresh install start equals end, so no upload happens until
        // two different hours are chosen.
        startHour = prefs.getInt("starttime", 0);
        endHour = prefs.getInt("endtime", 0);
        selectedIndex = prefs.getInt("pre", 0);

        // A null result becomes an empty list, so the later isEmpty, size and get calls never see
        // null. The adapter is given this same list instance.
        contacts= (List<EmergencyContact>) getEmergencyContacts();
        if (contacts==null){
            contacts=new ArrayList<>();
        }
        EventBus.getDefault().register(this);

    }
    private EmergencyContactAdapter adapter;
    int selectedIndex;
    private View hintView;
    CheckBox autoShareCheckBox;
    @Override
    protected void initView() {
        TextView centerTv = (TextView) findViewById(R.id.tv_title_name);
        hintView = findViewById(R.id.layout_hint);
        contactListView = (ListView) findViewById(R.id.lv_emergency_contact);

        adapter = new EmergencyContactAdapter(this, contacts, R.layout.listview_emergency_contact_select, contactListView, false);

        adapter.setShowRadio(true);

        contactListView.setAdapter(adapter);

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the row that is already selected does nothing. Otherwise the new row's
                // radio is checked, the old one is cleared, and the index is saved under "pre".
                if (position!=selectedIndex) {
                    ((RadioButton) contactListView.getChildAt(position).findViewById(R.id.rb)).setChecked(true);
                    ((RadioButton) contactListView.getChildAt(selectedIndex).findViewById(R.id.rb)).setChecked(false);
                    selectedIndex=position;
                    prefs.edit().putInt("pre", selectedIndex).apply();
                }

            }
        });

        // Posted so it runs after the list has laid out its rows. For example, a saved index of 3
        // with 2 rows fails 2 >= 4, so row 0 is checked instead. That reset is not written back to
        // "pre".
        contactListView.post(new Runnable() {
            @Override
            public void run() {
                if (contactListView.getChildCount()==0){
                    return;
                }
                if (contactListView.getChildCount()>=selectedIndex+1) {
                    ((RadioButton) contactListView.getChildAt(selectedIndex).findViewById(R.id.rb)).setChecked(true);

                }else{
                    ((RadioButton) contactListView.getChildAt(0).findViewById(R.id.rb)).setChecked(true);

                    selectedIndex=0;
                }
            }
        });


        timeLayout = (RelativeLayout) findViewById(R.id.layout_share_time);

        centerTv.setText("自动分享行程");

        autoSharePrefs = getSharedPreferences("CONFIG_AUTO_SHARE", MODE_PRIVATE);
        boolean isClose = autoSharePrefs.getBoolean(PreferenceKeys.autoShareKey, false);
        
        autoShareCheckBox = (CheckBox) findViewById(R.id.cb_create_order);

        // The switch shows on only when the stored flag is true and at least one contact exists.
        autoShareCheckBox.setChecked(!contacts.isEmpty()&&isClose);

        autoShareCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on with no contacts reverts it. That setChecked(false) fires
                // this listener again with false, which stores false.
                if (contacts.isEmpty()&&isChecked) {
                    Toast.makeText(AutoShareTourActivity.this, "请先添加联系人", Toast.LENGTH_SHORT).show();
                    autoShareCheckBox.setChecked(false);
                    return;
                }
                autoSharePrefs.edit().putBoolean(PreferenceKeys.autoShareKey, isChecked).apply();

            }
        });


        startTimeText = (TextView) findViewById(R.id.tv_normal_start_time);
        startTimeText.setText(startHour+":00");
        endTimeText = (TextView) findViewById(R.id.tv_normal_end_time);
        endTimeText.setText(endHour+":00");

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused afterwards. Wheel positions left
                // after a cancel are still there when it reopens.
                if (timeDialog == null) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(AutoShareTourActivity.this);
                    timeDialog = builder.create();
                    timeDialog.show();

                    View view = LayoutInflater.from(AutoShareTourActivity.this).inflate(R.layout.dialog_set_time, null); //得到布局
                    (view.findViewById(R.id.tv_timedialog_password)).setOnClickListener(clickListener); //取消
                    (view.findViewById(R.id.tv_timedialog_ok)).setOnClickListener(clickListener);
                    startWheel = (WheelView) view.findViewById(R.id.year);

                    // The minimum is 0, so a wheel's item index equals its hour. That is why
                    // getCurrentItem is stored directly as the hour.
                    NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(AutoShareTourActivity.this, 0, 24, "%02d","时");
                    startWheel.setViewAdapter(numericWheelAdapter);
                    startWheel.setCurrentItem(startHour);


                    endWheel = (WheelView) view.findViewById(R.id.month);

                    // Both wheels share one adapter, so they offer the same hour range and labels.
                    endWheel.setViewAdapter(numericWheelAdapter);
                    endWheel.setCurrentItem(endHour);



                    Window window = timeDialog.getWindow();
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置窗口大小
                    window.setWindowAnimations(R.style.popwin_anim_style); //添加动画
                    window.setGravity(Gravity.BOTTOM);
                    window.setContentView(view);

                } else {
                    timeDialog.show();
                }
            }
        });


        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Contacts are managed on another screen. Any edits come back here through
        // ChangeContactEvent.
        findViewById(R.id.iv_match_people).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(AutoShareTourActivity.this, EmergencyContactActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void setListeners() {

    }

    WheelView startWheel;
    WheelView endWheel;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

            // selectedIndex indexes contacts directly. If the list is empty, or start equals end
            // (for example 0 and 0), nothing is sent.
            if (contacts.isEmpty() || startHour.equals(endHour)) {
                return;
            }

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("p_id", getUid());
            builder.add("stime", startTimeText.getText().toString());
            builder.add("etime", endTimeText.getText().toString());
            builder.add("phone", contacts.get(selectedIndex).getPhoneNum());
            // The switch state is sent as "1" for on and "0" for off.
            builder.add("auto",autoShareCheckBox.isChecked()?"1":"0");

            // Both callbacks are empty, so the response and any failure are ignored while the
            // activity is finishing.
            postRequest("https://rides.example/xxx/index.php/Sectionpa/index/addshare", builder.build(), new HttpCallback() {
                @Override
                public void onFailure(Call call, IOException e, int id) {

                }

                @Override
                public void onSuccess(Call call, int id, String source) {
                }
            });


    }

    //注意：接收方法必须是 public
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriveReachEvent(ChangeContactEvent event) {

        // The list is cleared and refilled in place so the adapter, which holds this same list,
        // sees the change. A null reload leaves it empty.
        contacts.clear();
        List<EmergencyContact> updated = (List<EmergencyContact>) getEmergencyContacts();
        if (updated != null) {
            contacts.addAll(updated);
        }

        adapter.notifyDataSetChanged();

        // The index resets to 0 when only one contact remains or it now points past the end. For
        // example, index 2 with 2 contacts gives 2 < 3, so it resets. The row's radio is checked
        // only if that row view exists, and "pre" is not updated.
        if (contacts.size()==1||contacts.size()<selectedIndex+1){
            selectedIndex=0;
            View child = contactListView.getChildAt(selectedIndex);
            if (child != null) {
                ((RadioButton)child.findViewById(R.id.rb)).setChecked(true);
            }
        }
    }


    @Override
    protected void onPause() {

        // Ends the analytics page session before the activity pauses. onResume starts it again.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The hint shows only when there are exactly five contacts. Because this runs on every
        // resume, it updates after returning from the contact screen.
        hintView.setVisibility(contacts.size()==5?View.VISIBLE:View.GONE);
        MobclickAgent.onResume(this);
    }
}
