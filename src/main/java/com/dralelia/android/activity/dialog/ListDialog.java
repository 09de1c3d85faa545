/*
 * Shows a centred dialog listing strings and closes it after a row is tapped. The tapped row's
 * index and text go to the context, which must implement ListItemListener. Each show call builds a
 * new Dialog and content view, so the dialog field always refers to the latest one, and row clicks
 * dismiss that one.
 */
package com.dralelia.android.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.control.util.DensityUtil2;

import java.util.List;

public class ListDialog {
    List<String> items;
    Dialog dialog;
    Context context;
    ListItemListener listener;

    public ListDialog(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        // Throws ClassCastException at construction if the context does not implement
        // ListItemListener.
        listener = (ListItemListener) context;
    }

    public void show() {
        // Nothing is built until show, so every call creates and shows a fresh dialog.
        dialog = new Dialog(context, 2131755406);
        View view = LayoutInflater.from(context).inflate(2131493033, null);
        ListView listView = view.findViewById(2131296676);
        listView.setAdapter(adapter);

        //得到弹窗的Window
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        /*添加动画*/
        dialogWindow.setWindowAnimations(2131755581);

        //左右内边距10
        dialogWindow.getDecorView().setPadding(10, 0, 10, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置弹窗的宽
        lp.width = DensityUtil2.getScreenWidth((Activity) context) - 150;  // 宽度
        //设置弹窗的高
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.setContentView(view);
        dialog.show();
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so the text colour,
            // 15dp size and centring are applied to each fresh view.
            View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
            TextView textView = view.findViewById(android.R.id.text1);
            textView.setTextColor(context.getResources().getColor(2131099758));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setGravity(Gravity.CENTER);
            textView.setText(items.get(position));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured as final, so the callback receives the index and string
                    // of the row that was bound.
                    listener.onItemSelected(position, items.get(position));
                    dialog.dismiss();
                }
            });
            return view;
        }
    };
}
