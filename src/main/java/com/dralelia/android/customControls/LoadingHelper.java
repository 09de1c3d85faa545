/*
 * Wraps a plain Dialog holding a looping spinner animation. The constructor builds the dialog and
 * starts the animation, show restarts it and shows the dialog, and hide or dismiss closes both.
 */
package com.dralelia.android.customControls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dralelia.android.R;

public class LoadingHelper {
	public Dialog dialog;
	private AnimationDrawable animation;
	public LoadingHelper(Context context, String message) {
	    animation = null;
		View viewContent = LayoutInflater.from(context).inflate(
				2131493051, null);
		ImageView imageView = (ImageView)viewContent.findViewById(R.id.dialog_spinner);
		imageView.setImageResource(2131230834);
	    animation = (AnimationDrawable) imageView.getDrawable();
	    // Loops the frames instead of stopping after one pass.
	    animation.setOneShot(false);
	    animation.start();
	    
	    dialog = new Dialog(context, 2131755589);
		dialog.setContentView(viewContent);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		animation.start();
		dialog.show();
		
	}

	public void hide() {
		// Exceptions from dismissing are swallowed, and in that case the animation keeps running.
		try {
			if (dialog != null
					&& dialog.isShowing()) {
				dialog.dismiss();
				animation.stop();
			}
		} catch (Exception e) {
		}
	}

	// The screens close the dialog under this name too.
	public void dismiss() {
		hide();
	}

}
