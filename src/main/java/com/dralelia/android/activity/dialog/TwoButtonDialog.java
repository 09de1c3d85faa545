/*
 * Shows a centred dialog with a title, a message and a second button. Tapping the messageView
 * calls onOk on the context, which must implement TwoButtonListener, and then dismisses. Tapping
 * confirmButton only dismisses. The views are built in the constructor, and show applies gravity,
 * animation and size.
 */
package com.dralelia.android.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dralelia.control.util.DensityUtil2;

public class TwoButtonDialog {
    private Context context;

    private String title;
    private String message;
    private String buttonText;
    /**
     * Defaults to true, so the first constructor always keeps confirmButton visible.
     */
    private Boolean cancelable = true;

    private View contentView;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;

    Dialog dialog;
    TwoButtonListener listener;

    /**
     * Sets buttonText but leaves cancelable at true.
     */
    public TwoButtonDialog(Context context, String title, String message, String buttonText) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        listener = (TwoButtonListener) context;
        initViews();
    }

    /**
     * Sets cancelable but not buttonText, so confirmButton keeps the layout's text.
     */
    public TwoButtonDialog(Context context, String title, String message, Boolean cancelable) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
        listener = (TwoButtonListener) context;
        // The fields above must be assigned before initViews, which reads cancelable and the
        // texts.
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        dialog = new Dialog(context, 2131755406);
        contentView = LayoutInflater.from(context).inflate(2131492985, null);
        titleView = contentView.findViewById(2131297175);
        messageView = contentView.findViewById(2131297176);
        confirmButton = contentView.findViewById(2131297174);

        // messageView gets the click handler too, and its tap is the one that reports onOk.
        messageView.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        // Unboxing cancelable throws NullPointerException if null was passed. False hides
        // confirmButton, leaving the messageView tap as the only control.
        if (!cancelable) {
            confirmButton.setVisibility(View.GONE);
        }
        bindTexts();
    }


    private void bindTexts() {
        // Each text is applied only when non-empty; otherwise the layout's text stays.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);

        if (!TextUtils.isEmpty(message))
            messageView.setText(message);

        if (!TextUtils.isEmpty(buttonText))
            confirmButton.setText(buttonText);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 2131297176:
                    // onOk runs before the dialog is dismissed.
                    listener.onOk();
                    dialog.dismiss();
                    break;

                case 2131297174:
                    dialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 显示弹窗
     */
    public void show() {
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
        dialog.setContentView(contentView);
        dialog.show();
    }
}
