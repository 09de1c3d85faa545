/*
 * Shows and sends a one-to-one text chat with the peer whose phone number arrives in the intent.
 * History lives in the SQLite table chat, keyed by the user's own phone (us_phone in the user_id
 * preferences) and the peer's phone. loadMessages refills the messages list from that table, and
 * the adapter displays the same list. Sending publishes a JSON message through MqttService,
 * appends it locally and stores it; a ChatMessageEvent on EventBus triggers a full reload. The
 * static isForeground flag tracks whether this screen is showing.
 */
package com.dralelia.android.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.taxi95128.service.MqttService;
import com.dralelia.android.R;
import com.dralelia.android.adapter.ChatAdapter;
import com.dralelia.model.entity.ChatMessage;
import com.dralelia.model.entity.ChatMessageEvent;
import com.dralelia.model.ChatDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements View.OnClickListener {
    private ListView messageList;

    private Button sendButton;
    private EditText inputEditText;
    private ChatAdapter adapter;
    private List<ChatMessage> messages;
    private String peerPhone;
    private ChatDbHelper dbHelper;
    private SQLiteDatabase database;
    private SharedPreferences prefs;
    private TextView titleText;
    /**
     * Static and public so other code can read it; it is set true in readIntentData and onResume
     * and false in onStop and onDestroy, so it reflects the latest of those calls.
     */
    public static boolean isForeground = false;
    private ImageView backButton;

    @Override
    protected int getLayoutId() {
        return 2131492902;
    }

    @Override
    protected void prepareArguments(Bundle bundle) {

    }

    @Override
    protected void onFirstShow(View view) {

    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected void readIntentData() {
        isForeground=true;
        peerPhone = this.getIntent().getStringExtra("phone");
        dbHelper = new ChatDbHelper(this);
        database = dbHelper.getReadableDatabase();
        prefs = this.getSharedPreferences("user_id", MODE_PRIVATE);
        // Registered here and unregistered in onDestroy; between those calls ChatMessageArrived
        // receives each posted ChatMessageEvent.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void bindViews() {
        messageList = (ListView) this.findViewById(R.id.messageList);
        sendButton = (Button) this.findViewById(R.id.sendButton);
        inputEditText = (EditText) this.findViewById(R.id.inputText);
        titleText = (TextView) this.findViewById(R.id.title_textView);
        backButton = (ImageView) this.findViewById(R.id.back_Button);


        // Masks the middle of the peer's phone, keeping characters 0 to 2 and 7 to 10; for example
        // 12345678901 shows as 123****8901. A value shorter than 11 characters throws here.
        titleText.setText(peerPhone.subSequence(0, 3) + "****" + peerPhone.subSequence(7, 11));


        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The list is created before loadMessages fills it, and the adapter wraps this same list,
        // so later add or clear calls show up after notifyDataSetChanged.
        messages = new ArrayList<>();
        this.loadMessages();
        adapter = new ChatAdapter(this, messages);
        messageList.setVerticalScrollBarEnabled(false);
        messageList.setAdapter(adapter);
        // Scrolls to the newest message; with no messages the position passed is -1.
        messageList.setSelection(adapter.getCount() - 1);
    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendButton:
                if (inputEditText.getText().toString().equals("")) {
                    Toast.makeText(ChatActivity.this, "请输入聊天内容", Toast.LENGTH_SHORT).show();
                } else {
                    // 聊天内容需转义后再拼入JSON
                    String sendContent = "{\"type\":\"200\",\"content\":" + JSONObject.quote(inputEditText.getText().toString()) + ",\"time\":\"" + System.currentTimeMillis() + "\",\"p_phone\":\"" + prefs.getString("us_phone", "") + "\"}";
                    // The topic is built from the peer's phone, the same value saved as d_phone
                    // below.
                    MqttService.sendMessage("$taxi.example/driver/" + peerPhone, sendContent);
                    Date date = new Date(System.currentTimeMillis());
                    System.out.println(System.currentTimeMillis() + "");
                    // The local timestamp is kept to the minute; its zero-padded fields make the
                    // text ordering in loadMessages chronological.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    messages.add(new ChatMessage(inputEditText.getText().toString(), "send", sdf.format(date)));
                    adapter.notifyDataSetChanged();
                    messageList.setSelection(adapter.getCount() - 1);
                    this.saveMessage("send", sdf.format(date), inputEditText.getText().toString(), peerPhone);
                    // The input is cleared last because the add and save calls above each read its
                    // text.
                    inputEditText.setText("");

                }
                break;
            case R.id.back_Button:

                finish();
                break;
        }
    }


    /**
     * Stores one message row; p_phone comes from the user's stored phone and d_phone from the
     * given peer, the pair that loadMessages filters on.
     */
    private void saveMessage(String type, String time, String content, String peerPhone) {
        ContentValues cv = new ContentValues();
        cv.put("time", time);
        cv.put("type", type);
        cv.put("content", content);
        cv.put("p_phone", prefs.getString("us_phone", ""));
        cv.put("d_phone", peerPhone);
        database.insert("chat", null, cv);
    }


    private void loadMessages() {
        // Without a stored own phone the list is left as it is, so a reload from
        // ChatMessageArrived changes nothing.
        if (prefs.getString("us_phone", "").equals("")) {
            return;
        }
        messages.clear();
        Cursor cursor = database.rawQuery("select * from chat where p_phone=? and d_phone=? order by time asc",
                new String[]{prefs.getString("us_phone", ""), peerPhone});
        for (int i = 0; i < cursor.getCount(); i++) {
            if (cursor.moveToNext()) {
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                messages.add(new ChatMessage(content, type, time));
            }
        }
    }


    /**
     * Reloads the whole conversation from the table instead of reading the event, so an incoming
     * message appears only once it is in the chat table. It runs on the main thread, which the
     * list and adapter calls need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ChatMessageArrived(ChatMessageEvent e) {
        this.loadMessages();
        adapter.notifyDataSetChanged();
        messageList.setSelection(adapter.getCount() - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isForeground=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen clears the flag here, and onResume sets it again on return.
        isForeground=false;
    }
}
