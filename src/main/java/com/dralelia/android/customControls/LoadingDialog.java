/*
 * Dialog that plays a frame animation on an image's background while it is open and stops it on
 * cancel.
 */
package com.dralelia.android.customControls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.dralelia.android.R;

public class LoadingDialog extends Dialog{
	
	AnimationDrawable animation;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * 显示滚动条
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(2131493050);
	    ImageView spaceshipImage = (ImageView)this.findViewById(R.id.img);
	    spaceshipImage.setBackgroundResource(2131231286);
		
	    // The cast needs the background resource set above to be an animation list.
	    animation = (AnimationDrawable) spaceshipImage.getBackground();
	    animation.start();
	    // Cancelling, such as with a back press, stops the animation.
	    this.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				animation.stop();
			}
		});
	}
}
