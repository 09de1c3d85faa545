/*
 * Shows one of two centred notice dialogs, each inflated from its own layout, whose button only
 * closes the dialog. Both show methods first dismiss any dialog this object is still holding, then
 * build a new one. Only the newest is ever referenced, and onClick closes that one. No listener is
 * notified, so the context needs no particular interface.
 */
package com.dralelia.android.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class PromptDialog implements View.OnClickListener {
    private Context context;

    private Dialog dialog;

    public PromptDialog(Context context) {
        this.context = context;
    }

    public void showSingleButtonDialog() {
        // Dismissing the earlier dialog before replacing the reference stops it from staying on
        // screen with no way to reach it from this object.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, 2131755406);
        View view = LayoutInflater.from(context).inflate(2131492981, null);
        ((Button) view.findViewById(2131296348)).setOnClickListener(this);

        //得到弹窗的Window
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        /*添加动画*/
        dialogWindow.setWindowAnimations(2131755581);
        //左右内边距50
        dialogWindow.getDecorView().setPadding(50, 0, 50, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置弹窗的宽
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  // 宽度
        //设置弹窗的高
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Same steps as showSingleButtonDialog, differing only in the layout inflated.
     */
    public void showAlternateDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, 2131755406);
        View view = LayoutInflater.from(context).inflate(2131492980, null);
        ((Button) view.findViewById(2131296348)).setOnClickListener(this);

        //得到弹窗的Window
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        /*添加动画*/
        dialogWindow.setWindowAnimations(2131755581);

        //左右内边距50
        dialogWindow.getDecorView().setPadding(50, 0, 50, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置弹窗的宽
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  // 宽度
        //设置弹窗的高
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.setContentView(view);
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296348:
                // Dismisses whichever dialog was shown last, since both layouts route their button
                // to this handler.
                dialog.dismiss();
                break;

            default:
                break;
        }
    }
}
