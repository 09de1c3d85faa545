/*
 * Lists emergency contacts by name in an ArrayAdapter. When built as clickable, it places a phone
 * call to the tapped contact. The row position is stored as the name view's tag and read back in
 * onClick to find the contact. A call needs a non-empty number and the CALL_PHONE permission;
 * without the permission it asks for it and returns. The caller supplies the layout, which must
 * contain tv_name, line, rb and right_icon.
 */
package com.dralelia.android.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.EmergencyContact;

import java.util.List;

public class EmergencyContactAdapter extends ArrayAdapter<EmergencyContact> implements View.OnClickListener {
    private Context context;
    private List<EmergencyContact> contacts;
    private ListView listView;
    /**
     * Chosen at construction; decides whether names respond to taps and whether the right icon is
     * shown.
     */
    private boolean clickable;
    private int layoutRes;

    /**
     * Read only in getView, so a change takes effect on the next bind; the setter does not notify.
     */
    private boolean showRadio;
    private int selectedIndex;
    private SharedPreferences prefs;

    public EmergencyContactAdapter(Context context, List<EmergencyContact> objects, int resource, ListView listView, boolean clickable) {
        super(context, resource, objects);
        this.context = context;
        this.layoutRes = resource;
        this.contacts = objects;
        this.listView = listView;
        this.clickable = clickable;
        // Restores the index stored under key "pre" in the private "autoshare" preferences,
        // defaulting to 0.
        prefs = context.getSharedPreferences("autoshare", Context.MODE_PRIVATE);
        selectedIndex = prefs.getInt("pre", 0);
    }

    public void setShowRadio(boolean showRadio) {
        this.showRadio = showRadio;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }

        TextView mName = (TextView) convertView.findViewById(R.id.tv_name);
        mName.setText(contacts.get(position).getName());

        View line = convertView.findViewById(R.id.line);
        RadioButton rb = (RadioButton) convertView
                .findViewById(R.id.rb);
        ImageView icon = (ImageView) convertView.findViewById(R.id.right_icon);
        // When not clickable, the name gets no listener and no tag, and the right icon is removed
        // from the layout.
        if (clickable) {
            mName.setOnClickListener(this);
            mName.setTag(position);
            icon.setVisibility(View.VISIBLE);
        } else {
            mName.setOnClickListener(null);
            mName.setTag(null);
            icon.setVisibility(View.GONE);
        }

        // Only index 4 hides its divider line; every other row shows it.
        if (position == 4) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        // Only makes the radio visible; when showRadio is false, its visibility is left as the
        // layout or an earlier bind set it.
        if (showRadio) {
            rb.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_name) {
            if (v.getTag() == null)
                return;
            if (TextUtils.isEmpty(v.getTag().toString())) {
                return;
            }
            // The tag holds the Integer position set in getView, parsed back from its string form.
            int position = Integer.valueOf(v.getTag().toString().trim());
            EmergencyContact contact = contacts.get(position);
            if (TextUtils.isEmpty(contact.getPhoneNum())) {
                ToastUtil.showToast(context, "此紧急联系人号码为空，请尝试其他号码", Toast.LENGTH_LONG);
                return;
            }
            // The permission request is asynchronous, so the call is placed on a later tap once
            // granted. Context must be an Activity for this cast.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != 0) {
                // Request code 210 marks this request in the Activity's permission result
                // callback.
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.CALL_PHONE}, 210);
                return;
            }
            try {
                // ACTION_CALL starts the call directly instead of opening the dialer.
                Uri phoneNum = Uri.parse("tel:" + contact.getPhoneNum());//号码的数据格式
                Intent intent = new Intent(Intent.ACTION_CALL, phoneNum);
                context.startActivity(intent);
            } catch (Exception e1) {
            }
        }
    }
}
