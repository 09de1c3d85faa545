/*
 * Shows a full-width, bottom-anchored dialog with a message and one confirm button. The views are
 * inflated and texts bound in the constructor, while window gravity, animation and size are
 * applied only when show is called. Tapping confirm calls onConfirm on the context, which must
 * implement OneButtonListener, and then dismisses the dialog.
 */
package com.dralelia.android.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class OneButtonDialog {
    private Context context;

    private String message;
    private String buttonText;

    private View contentView;
    private TextView messageView;
    private Button confirmButton;

    Dialog dialog;
    OneButtonListener listener;

    public OneButtonDialog(Context context, String message) {
        this.context = context;
        this.message = message;
        // Throws ClassCastException if the context does not implement OneButtonListener.
        listener = (OneButtonListener) context;
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        dialog = new Dialog(context, 2131755406);
        contentView = LayoutInflater.from(context).inflate(2131492983, null);
        messageView = contentView.findViewById(2131297160);
        confirmButton = contentView.findViewById(2131296348);
        // clickListener is already set here because field initializers run before the constructor
        // body calls initViews.
        confirmButton.setOnClickListener(clickListener);
        bindTexts();
    }


    private void bindTexts() {
        // Null or empty strings leave the layout's own text in place.
        if (!TextUtils.isEmpty(message)) messageView.setText(message);
        if (!TextUtils.isEmpty(buttonText)) confirmButton.setText(buttonText);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 2131296348:
                    // The host is notified before the dialog is dismissed.
                    listener.onConfirm();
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
        dialogWindow.setGravity(Gravity.BOTTOM);
        /*添加动画*/
        dialogWindow.setWindowAnimations(2131755581);

        //左右内边距10
        dialogWindow.getDecorView().setPadding(10, 0, 10, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置弹窗的宽
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  // 宽度
        //设置弹窗的高
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.setContentView(contentView);
        dialog.show();
    }


}
