/*
 * Lets the user type a passenger's phone number or pick one from the device contacts, then hands
 * it back to the calling screen. The pick button opens the system contact picker with request code
 * 0. onActivityResult then reads the chosen contact's id, queries that contact's phone rows and
 * writes the first non-empty number into the edit box. The confirm button passes the trimmed text
 * back only if it is exactly 11 characters long.
 */
package com.dralelia.android.activity;

import android.widget.Toast;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.control.util.ToastUtil;

public class PassengerTelephoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageButton backButton;
    private Button pickContactButton, confirmButton;
    private EditText phoneEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pass_telephon;
    }

    @Override
    protected void loadDriverInfo() {

    }

    @Override
    protected void onPreLoad() {

    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title_bar_title);
        backButton = findViewById(R.id.ib_title_bar_back);
        pickContactButton = findViewById(R.id.btn_passenger_phone_choose);
        confirmButton = findViewById(R.id.btn_passenger_phone_confirm);
        phoneEdit = findViewById(R.id.et_passenger_phone_edit);
        titleView.setText("乘客人电话");
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        // The pick and confirm buttons use the inherited clickListener, while the back button uses
        // this activity's own onClick below.
        pickContactButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_passenger_phone_choose:
                // ACTION_PICK on the contacts URI returns the chosen contact's URI in the result
                // intent; request code 0 must match the case handled in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_passenger_phone_confirm:
                submitPhone();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick has a result code other than RESULT_OK, so it skips the lookup and only
        // the superclass handler runs.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    try {
                        ContentResolver resolver = this.getContentResolver();
                        Uri contactData = data.getData();
                        // The contact row supplies its _ID, which the next query uses as
                        // CONTACT_ID to find phone rows. A failure here (no data, empty cursor,
                        // missing column) is caught below and leaves the edit box unchanged.
                        Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                        cursor.moveToFirst();
                        cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

                        // 取第一个非空号码
                        while (phone.moveToNext()) {
                            String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if (usernumber != null && !usernumber.equals("")) {
                                phoneEdit.setText(usernumber);
                                // Stopping at the first hit means a contact with several numbers
                                // fills in the earliest non-empty row the query returns.
                                break;
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void submitPhone(){
        // phone starts as null, so a null Editable falls through to the toast branch.
        String phone=null;
        if (phoneEdit.getText()!=null){
            phone=phoneEdit.getText().toString().trim();
        }
        // Only the trimmed length is checked, and any 11 characters pass. For example, "
        // 13800000000 " trims to 11 and is accepted, while a 10-character entry shows the toast.
        if (phone!=null&&!phone.equals("")&&phone.length()==11){
            Intent intent=new Intent();
            intent.putExtra("phone",phone);
            // The caller reads result code 16 and the extra key "phone".
            setResult(16,intent);
            finishPage();
        }else {
            ToastUtil.showToast(getContext(),"请选择或输入正确的手机号码",Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.ib_title_bar_back){
            finishPage();
        }
    }
}
