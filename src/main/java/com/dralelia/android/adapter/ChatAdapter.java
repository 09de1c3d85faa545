/*
 * Shows chat messages in a list, choosing a send or receive row layout from each message's type
 * and filling in its time and content.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.ChatMessage;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

    private Context context;
    private List<ChatMessage> messages;

    public ChatAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated for each "send" or "receive" message instead of reusing the
        // recycled view. The two layouts differ, so a recycled row could belong to the other type.
        ChatMessage chatMessage = messages.get(i);
        // 收发消息时，下面两个if始终只有一个会被执行
        if (chatMessage.getType().equals("send")) {
            view = View.inflate(context, R.layout.message_item_send,
                    null);
        } else if (chatMessage.getType().equals("receive")) {
            view = View.inflate(context, R.layout.message_item_receive,
                    null);
        }
        // Both layouts must contain time_point and content views, because the lookups below are
        // shared by the two types.
        TextView timePoint = (TextView) view
                .findViewById(R.id.time_point);
        TextView content = (TextView) view
                .findViewById(R.id.content);

        timePoint.setText(chatMessage.getTime());
        content.setText(chatMessage.getContent());

        return view;
    }
}
