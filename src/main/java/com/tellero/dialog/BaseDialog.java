/*
 * Base alert dialog that shows a view a subclass has put in contentView, centered at wrap-content
 * size with a dialog_in animation, and plays dialog_out before really closing. With contentView
 * null it behaves as the plain dialog. Clicks reach the empty onClick, which subclasses override.
 */
package com.tellero.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tellero.R;

public abstract class BaseDialog extends AlertDialog implements
		View.OnClickListener {

	protected View contentView = null;
	protected Context context;
	/**
	 * Created with the dialog, so it posts to the looper of the thread that builds it.
	 */
	protected Handler handler = new Handler();

	public BaseDialog(Context context) {
		super(context, R.style.umdialogStyle);
		getWindow().setGravity(Gravity.CENTER);
		this.context = context;
	}

	@Override
	public void dismiss() {
		if (contentView != null) {
			Animation animationOut = AnimationUtils.loadAnimation(context,
					R.anim.dialog_out);
			animationOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// The real dismiss runs only here, once the exit animation ends.
					BaseDialog.super.dismiss();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {

				}

			});
			contentView.startAnimation(animationOut);
			// Cleared at once, so a later dismiss call skips the animation and closes directly.
			contentView = null;
		} else {
			super.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void show() {
		// The window is shown before the custom view replaces its content.
		super.show();
		if (contentView != null) {
			DisplayMetrics metric = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metric);
			ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(contentView, lparams);
			setCancelable(true);
			setCanceledOnTouchOutside(true);
			Animation animationIn = AnimationUtils.loadAnimation(context,
					R.anim.dialog_in);
			contentView.startAnimation(animationIn);
		}
	}

}
