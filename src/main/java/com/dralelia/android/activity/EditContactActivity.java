/*
 * Shows a form for one frequent passenger. initArguments reads the passenger being edited,
 * initView finds the fields and fills them from that passenger, and initListener sends back and
 * save taps through the base clickListener into onViewClick. saveContact checks the name, the
 * certificate length and the network, then posts the form with the user id and a signed token. The
 * server's message is toasted on every non-empty answer, but only code 200 closes the screen.
 */
package com.dralelia.android.activity;

import android.widget.Toast;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.model.entity.ContactBean;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;

/**
 * Adds a frequent passenger ("type" extra "add") or edits one ("edit", the passenger in "data").
 * A saved passenger ends the screen with RESULT_OK, so the screen that opened it reloads its list.
 */
public class EditContactActivity extends BaseActivity {

    /**
     * These views are all found in initView; they are null before it runs, so only initListener
     * and later code may use them.
     */
    private ImageButton backButton;
    private TextView titleView;
    private EditText nameEdit;
    private RadioButton childRadio;
    private RadioButton officerCardRadio;
    private EditText certificateEdit;
    private EditText phoneEdit;
    private Button saveButton;

    /**
     * 编辑时的联系人，添加时为null
     */
    private ContactBean.DataBean contact;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_contact;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        // Any type other than "edit", including a missing extra, leaves contact null and the
        // screen works as an add form.
        if ("edit".equals(getIntent().getStringExtra("type"))) {
            // If "data" is missing in edit mode, contact stays null and the screen also falls back
            // to adding.
            contact = (ContactBean.DataBean) getIntent().getSerializableExtra("data");
        }
    }

    @Override
    protected void initView() {
        backButton = (ImageButton) findViewById(R.id.backButton);
        titleView = (TextView) findViewById(R.id.titleView);
        nameEdit = (EditText) findViewById(R.id.et_contact_name);
        childRadio = (RadioButton) findViewById(R.id.rb_contact_child);
        officerCardRadio = (RadioButton) findViewById(R.id.rb_officer_card);
        certificateEdit = (EditText) findViewById(R.id.et_certificate_no);
        phoneEdit = (EditText) findViewById(R.id.et_contact_phone);
        saveButton = (Button) findViewById(R.id.btn_contact_save);
        // The title follows the same null test that decides between add and edit.
        titleView.setText(getString(contact == null ? R.string.edit_contact_add_title : R.string.edit_contact_edit_title));
        // 编辑时填入原来的信息
        if (contact != null) {
            nameEdit.setText(contact.getName());
            // Only "2" checks the child radio. Any other value leaves it unchecked, which saves as
            // type "1".
            childRadio.setChecked("2".equals(contact.getType()));
            // The same rule applies here: only "2" selects the officer card, and anything else
            // saves as certificate type "1".
            officerCardRadio.setChecked("2".equals(contact.getCertificate_type()));
            certificateEdit.setText(contact.getCertificate_no());
            phoneEdit.setText(contact.getPhone());
        }
    }

    @Override
    protected void initListener() {
        // Both buttons go through clickListener, so their taps arrive in onViewClick below.
        backButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onViewClick(View view) {
        // Ids not listed are ignored; this override replaces the base click chain for the whole
        // screen.
        switch (view.getId()) {
            case R.id.backButton:
                goBack();
                break;
            case R.id.btn_contact_save:
                saveContact();
                break;
        }
    }

    /**
     * 保存联系人：姓名不能为空；证件号码至少14位，列表会遮住第4到第14位
     */
    private void saveContact() {
        // Trimming makes a name of only spaces count as empty.
        String name = nameEdit.getText().toString().trim();
        String certificateNo = certificateEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "请输入乘车人姓名", Toast.LENGTH_LONG);
            return;
        }
        // Only the trimmed length is tested: 13 characters are refused, while 14 or more pass
        // whatever they contain.
        if (certificateNo.length() < 14) {
            ToastUtil.showToast(this, "请输入正确的证件号码", Toast.LENGTH_LONG);
            return;
        }
        // Offline, the save returns without a toast of its own. The loading dialog comes only
        // after every check, so these early returns never leave it showing.
        if (!NetworkChecker.getInstance(this).isConnected()) {
            return;
        }
        showLoading();
        FormBody.Builder bodys = new FormBody.Builder();
        // Add and edit differ in the form only by this id field.
        if (contact != null) {
            bodys.add("id", contact.getId());
        }
        // A missing uid is sent as "-100" rather than leaving the field out.
        bodys.add("p_id", getUid() == null ? "-100" : getUid());
        bodys.add("token", TokenManager.getInstance().getSignedToken(getToken()));
        bodys.add("name", name);
        // 1 成人票，2 儿童票（半价）
        bodys.add("type", childRadio.isChecked() ? "2" : "1");
        // 1 身份证，2 军官证
        bodys.add("certificate_type", officerCardRadio.isChecked() ? "2" : "1");
        bodys.add("certificate_no", certificateNo);
        // The phone is sent as typed (trimmed) and is not validated.
        bodys.add("phone", phoneEdit.getText().toString().trim());
        postRequest("https://taxi-service.example/xxx/index.php/Ticket/Contacts/add", bodys.build(), new HttpCallback() {
            @Override
            public void onSuccess(Call call, int retCode, String result) {
                // The dialog is hidden first, so every answer, including an empty one, clears it.
                hideLoading();
                // An empty body shows nothing and keeps the screen open.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                ToastUtil.showToast(EditContactActivity.this, ResponseParser.getInstance().getMsg(result), Toast.LENGTH_LONG);
                // setResult must come before goBack, because a finished activity delivers the
                // result that was set at that moment.
                if (ResponseParser.getInstance().getRetCode(result) == 200) {
                    setResult(RESULT_OK);
                    goBack();
                }
            }

            @Override
            public void onFailure(Call call, IOException e, int retCode) {
                // On failure the dialog closes with no message, and the form stays as it was for
                // another try.
                hideLoading();
            }
        });
    }
}
