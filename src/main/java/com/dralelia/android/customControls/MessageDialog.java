/*
 * Builds and shows separate AlertDialogs rather than showing itself. showMessage makes a titled
 * message dialog with optional buttons, and showView puts a given view in a centred dialog that
 * dismissView later closes. Neither dialog closes on an outside touch.
 */
package com.dralelia.android.customControls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class MessageDialog extends AlertDialog {
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	/**
	 * Holds only the latest showView dialog; a new showView call replaces the reference, so
	 * dismissView closes just that one.
	 */
	private AlertDialog viewDialog;
	private Context context;
	public MessageDialog(Context context) {
		super(context);
		this.context = context;
	}
	/**
	 * Returning true consumes back and search key presses on any dialog it is set on.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					|| keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else {
				return false;
			}
		}
	};
	public void dismissView(){
		if(viewDialog != null){
			viewDialog.dismiss();
		}
	}
	public void showView(View viewToshow) {
		viewDialog = new AlertDialog.Builder(context).create();
		viewDialog.setCanceledOnTouchOutside(false);
		// The window is centred and given the view only after show.
		viewDialog.show();
		Window window = viewDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.addContentView(viewToshow, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 注意这样设置是让InputMethod输入窗口强制的显示出来 
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	public void showMessage(String title, String message, boolean hasPositiveButton,
			boolean hasNegativeButton, String text1, String text2, final boolean exitApp) {
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// Each button uses its label, text1 for positive and text2 for negative, and just
		// dismisses the dialog.
		if (hasPositiveButton) {
			builder.setPositiveButton(text1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							if (exitApp) {
							}
						}
					});
		}
		if (hasNegativeButton) {
			builder.setNegativeButton(text2,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
		}
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
