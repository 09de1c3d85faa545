/*
 * Shows the user's saved contacts in a list fetched from the server and lets the user add, edit or
 * delete them. loadContacts posts the user id and a signed token, rebuilds the shared contacts
 * list from the JSON reply and passes it to the adapter. The adapter is built with handler, whose
 * what 0 opens a delete confirmation and what 1 opens EditContactActivity in edit mode. Adding and
 * editing both start EditContactActivity for a result, and a RESULT_OK return reloads the list. A
 * confirmed delete posts the contact id to the server and reloads the list when the server reports
 * success.
 */
package com.dralelia.android.activity;

import android.widget.Toast;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.adapter.ContactAdapter2;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.ContactBean;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonContactActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleView;
    /**
     * 添加常用联系人
     */
    private TextView addButton;

    /**
     * 服务器的温馨提示
     */
    TextView reminderView;

    /**
     * 常用联系人列表
     */
    private ListView listView;
    /**
     * 常用联系人列表
     */
    List<ContactBean.DataBean> contacts;
    /**
     * 常用联系人列表适配器
     */
    ContactAdapter2 adapter;
    /**
     * 删除联系人
     */

    AlertDialog dialog;

    /**
     * Request code for both the add and the edit launch; onActivityResult does not check it, so
     * any RESULT_OK reloads the list.
     */
    public int requestCode = 100;

    /**
     * 函数Handler处理
     */
    private Handler handler = new Handler() {
        // ContactAdapter2 receives this handler in initData. For both what codes msg.obj must be a
        // ContactBean.DataBean, and any other what value is ignored.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            /*--------------------------------删除联系人-----------------------------------*/
            if (msg.what == 0) {
                ContactBean.DataBean bean = (ContactBean.DataBean) msg.obj;
                showDeleteDialog(bean.getId(), bean.getName());
            }
            /*--------------------------------修改联系人-----------------------------------*/
            else if (msg.what == 1) {
                ContactBean.DataBean bean = (ContactBean.DataBean) msg.obj;

                // 修改
                Intent i = new Intent(CommonContactActivity.this, EditContactActivity.class);
                // Editing passes "edit" and the bean under "data", while adding in onViewClick
                // passes "add" and no bean.
                i.putExtra("type", "edit");
                i.putExtra("data", bean);
                startActivityForResult(i, requestCode);
            }

        }

        ;
    };

    /**
     * 删除联系人
     */
    private void deleteContact(String id) {
        // With no connection the delete is dropped: no request is sent and nothing is shown to the
        // user.
        if (!NetworkChecker.getInstance(this).isConnected()) {
            return;
        }
        // 封装请求参数
        FormBody.Builder bodys = new FormBody.Builder();
        bodys.add("id", id);
        // When getUid() returns null the literal "-100" is sent as p_id; loadContacts applies the
        // same rule.
        bodys.add("p_id", getUid() == null ? "-100" : getUid());
        // The stored token is signed by TokenManager before it is sent, as in loadContacts.
        bodys.add("token", TokenManager.getInstance().getSignedToken(getToken()));
        postRequest("https://taxi-service.example/xxx/index.php/Ticket/Contacts/del", bodys.build(), new HttpCallback() {

            @Override
            public void onSuccess(Call call, int retCode, String result) {
                // An empty body ends the callback with no toast and no reload.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Only a success reply reloads the list, but the server's message is shown in
                // either case, so a refused delete still gives feedback.
                if (ResponseParser.getInstance().isSuccess(result)) {
                    loadContacts();
                }
                String msg = ResponseParser.getInstance().getMsg(result);
                ToastUtil.showToast(CommonContactActivity.this, msg, Toast.LENGTH_LONG);

            }

            @Override
            public void onFailure(Call call, IOException e, int retCode) {

            }

        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_contact;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View view) {
        // The right-hand title view starts EditContactActivity in add mode, and its result is
        // handled in onActivityResult.
        switch (view.getId()) {
            case R.id.backButton:
                goBack();
                break;
            case R.id.tv_rightview:// 添加常用联系人
                Intent i = new Intent(CommonContactActivity.this, EditContactActivity.class);
                i.putExtra("type", "add");
                startActivityForResult(i, requestCode);
                break;
        }
    }

    // 显示删除确认dialog
    public void showDeleteDialog(final String id, String name) {
        // Only one delete dialog is kept. An open one is dismissed before the field is replaced,
        // so the button listeners below always act on the dialog they were built with.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(this, R.style.DialogTheme).create();
        View contentView = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
        ImageView closeImgView = (ImageView) contentView.findViewById(R.id.closeImgView);
        TextView contentView_text = (TextView) contentView.findViewById(R.id.contentView_text);
        TextView confirmTextView = (TextView) contentView.findViewById(R.id.confirmTextView);
        TextView closeTextView = (TextView) contentView.findViewById(R.id.closeTextView);

        closeImgView.setImageDrawable(getResources().getDrawable(R.drawable.blackgc_icon));
        contentView_text.setPadding(60, 0, 60, 80);
        // The contact's name is wrapped in a font tag so that it shows in red between the two
        // fixed parts of the prompt.
        contentView_text.setText(Html.fromHtml("确认删除" + "<font color =" + "#FF372D " + ">" + name + "</font>" + "常用联系人"));
        confirmTextView.setText("删除");
        closeTextView.setText("取消");

        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed right after deleteContact is called, without waiting for
                // the server's reply.
                deleteContact(id);
                dialog.dismiss();
            }
        });
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Touching outside the dialog does not close it; only its two buttons or the back key do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The custom layout is set after show(), once the dialog window exists. If it were set
        // earlier, the dialog's own content would take its place.
        dialog.getWindow().setContentView(contentView);

    }

    @Override
    protected void initData() {
        // The same list object is shared with the adapter. loadContacts clears and refills it in
        // place and passes it to setContacts again.
        contacts = new ArrayList<>();
        adapter = new ContactAdapter2(contacts, this, handler);
    }

    @Override
    protected void loadData() {
        loadContacts();
    }

    /**
     * 请求常用联系人
     */
    final void loadContacts() {
        // The loading indicator is shown first and hidden on every path: no connection, success
        // and failure.
        showLoading();
        if (!NetworkChecker.getInstance(this).isConnected()) {
            hideLoading();
            return;
        }
        // 封装请求参数
        FormBody.Builder bodys = new FormBody.Builder();
        bodys.add("p_id", getUid() == null ? "-100" : getUid());
        bodys.add("token", TokenManager.getInstance().getSignedToken(getToken()));
        postRequest("https://taxi-service.example/xxx/index.php/Ticket/Contacts/showlist", bodys.build(), new HttpCallback() {
            @Override
            public void onSuccess(Call call, int retCode, String result) {

                hideLoading();
                // Old rows are cleared before any check. An empty response or a non-200 code
                // therefore leaves the list empty, and the adapter is refreshed at once.
                contacts.clear();
                adapter.setContacts(contacts);

                if (TextUtils.isEmpty(result)) {
                    return;
                }

                Log.e("CommonContactActivity", "result: " + result);
                if (result == null) {
                    return;
                }
                try {
                    // 1. Check status code
                    if (ResponseParser.getInstance().getRetCode(result) == 200) {
                        // 获取服务器的温馨提示
                        String rem_ms = ResponseParser.getInstance().getValue(result, "reminder");
                        // The reminder text from the reply is shown on every 200 reply, even when
                        // the data array is empty.
                        reminderView.setText(rem_ms);
                        // The data field is parsed as a JSON array. If it is not an array,
                        // JSONException is thrown before any row is added and the list stays
                        // empty.
                        String data = ResponseParser.getInstance().getData(result);
                        JSONArray jsonObjs = new JSONArray(data);

                        if (jsonObjs.length() > 0) {
                            for (int index = 0; index < jsonObjs.length(); index++) {
                                // Every row must have id, name, type, certificate_type,
                                // certificate_no and phone. A missing key throws JSONException,
                                // which ends the loop; the rows added so far are then shown.
                                JSONObject lineObj = (JSONObject) jsonObjs.get(index);
                                ContactBean.DataBean bean = new ContactBean.DataBean();
                                // get(...).toString() turns any JSON value into text. A numeric id
                                // such as 12 becomes "12", and a JSON null becomes "null".
                                bean.setId(lineObj.get("id").toString());
                                bean.setName(lineObj.get("name").toString());
                                bean.setType(lineObj.get("type").toString());
                                bean.setCertificate_type(lineObj.get("certificate_type").toString());
                                bean.setCertificate_no(lineObj.get("certificate_no").toString());
                                bean.setPhone(lineObj.get("phone").toString());
                                contacts.add(bean);
                            }
                        } else {
                            contacts.clear();
                        }

                        // The adapter is refreshed here on a 200 code, including when the list
                        // came back empty.
                        adapter.setContacts(contacts);
                    } else {
                        ToastUtil.showToast(CommonContactActivity.this, ResponseParser.getInstance().getMsg(result), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    adapter.setContacts(contacts);
                    e.printStackTrace();
                }
            }



            @Override
            public void onFailure(Call call, IOException e, int retCode) {
                // Only the loading indicator is cleared here. The old rows stay, because the list
                // is cleared only in onSuccess.
                hideLoading();
            }

        });

    }

    @Override
    protected void initView() {
        backButton = (ImageButton) findViewById(R.id.backButton);
        titleView = (TextView) findViewById(R.id.titleView);
        reminderView = (TextView) findViewById(R.id.reminderView);
        addButton = (TextView) findViewById(R.id.tv_rightview);
        listView = (ListView) findViewById(R.id.lv_comm);
        titleView.setText(getString(R.string.normal_title));
        // adapter is created in initData, so initData has to run before initView; otherwise the
        // list gets a null adapter.
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);

    }

    // 当请求后数据发生变化得到的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from either add or edit reloads the list from the server. Any other result
        // code leaves the list as it is.
        if (resultCode == RESULT_OK) {
            // 从服务器重新请求、刷新界面
            loadContacts();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
