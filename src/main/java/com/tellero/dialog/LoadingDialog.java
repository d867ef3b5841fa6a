/*
 * Non-cancelable dialog with a message and a spinning icon, sized to four fifths of the screen
 * width. Its own contentView and context fields hide BaseDialog's, so the base contentView stays
 * null and the base show and dismiss take their plain path. The icon animation starts on show and
 * is cleared on dismiss.
 */
package com.tellero.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellero.R;

public class LoadingDialog extends BaseDialog {
	private View contentView = null;
	private Context context ;
	public TextView messageView =null;
	private ImageView loadingIcon = null;
	
	public LoadingDialog(Context context,String message) {
		/** {@link BaseDialog#BaseDialog(Context)}*/
		
		super(context);
		this.context = context;
		// This runs before messageView exists; setMessageText below fills the text view.
		setMessage(message);
		
		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.dialog_loading, null);
		messageView = (TextView)contentView.findViewById(R.id.text_view);
		loadingIcon = (ImageView)contentView.findViewById(R.id.loading_circle_iv);
		setMessageText(message);
		setCancelable(false);
	}
	
	public void setMessageText(String msg) {
		// Guards calls made before the layout is inflated.
		if (messageView != null) {
			messageView.setText(msg);
		}
	}

	@Override
	public void dismiss() {
		try {
			loadingIcon.clearAnimation();
			// Closing is skipped while the owning activity is finishing, and any exception here is
			// swallowed.
			if (context!=null && context instanceof Activity) {
				boolean finishing = ((Activity)context).isFinishing();
				if (!finishing) {
					super.dismiss();
				}
			} else {
				super.dismiss();
			}
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void show() {
		super.show();
		WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// For example, a 1080-pixel-wide display gives an 864-pixel dialog width.
		int w = manager.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				w * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setContentView(
				contentView,
				lp);
		loadingIcon.startAnimation(
						AnimationUtils.loadAnimation(context, R.anim.dialog_loading));
		
	}

}
