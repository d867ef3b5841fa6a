/*
 * Prompt dialog built on BaseDialog's animated contentView: the constructor inflates the message,
 * title and two buttons, routes both button clicks to onClick, and shows or hides the right
 * button. The text is kept in message and written to the view again on every show. Before each
 * draw, the message gravity is fixed once per text: centered when it fits on one line and
 * left-aligned otherwise. Button listeners run 310 ms after the click, on the dialog's handler.
 */
package com.tellero.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.tellero.R;

/**
 * Message dialog with up to two buttons; a click closes it (unless setAutoDismiss(false)) and then
 * calls the matching listener with the button's view id as which.
 */
public class PromptDialog extends BaseDialog {

	protected TextView messageView = null;
	protected TextView titleView = null;
	protected Button leftButton = null;
	protected Button rightButton = null;
	protected CharSequence message = null;

	protected DialogInterface.OnClickListener leftListener = null;
	protected DialogInterface.OnClickListener rightListener = null;
	/**
	 * Reset by setMessageText so the next draw measures the new text; setMessage leaves it as is.
	 */
	protected boolean measured = false;
	protected boolean autoDismiss = true;

	/**
	 * Compares the text's one-line pixel width with the view's inner width. For example, 300 px of
	 * text in a 600 px view with 20 px padding on each side fits in 560 px and is centered, while
	 * 700 px of text would be left-aligned.
	 */
	protected void adjustGravity() {
		if (!measured) {
			measured = true;
			Paint paint = new Paint();
			paint.setTextSize(messageView.getTextSize());
			if (paint.measureText(messageView.getText().toString()) < messageView
					.getWidth() - messageView.getPaddingLeft()
					- messageView.getPaddingRight()) {
				messageView.setGravity(Gravity.CENTER);
			} else {
				messageView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
			}
		}
	}

	public PromptDialog(Context context, CharSequence message,
			boolean isRightVisible) {
		/** {@link BaseDialog#BaseDialog(Context)}*/
		
		super(context);
		this.message = message;
		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.dialog_prompt, null);
		messageView = (TextView) contentView.findViewById(R.id.text_view);

		titleView = (TextView) contentView.findViewById(R.id.text_title);

		messageView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						adjustGravity();
						// Returning true lets the draw go ahead.
						return true;
					}
				});

		leftButton = (Button) contentView.findViewById(R.id.left_btn);
		rightButton = (Button) contentView.findViewById(R.id.right_btn);
		// An alpha of 100 out of 255 makes both button backgrounds partly see-through.
		leftButton.getBackground().setAlpha(100);

		rightButton.getBackground().setAlpha(100);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		if (isRightVisible) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}
		setMessageText(this.message);
	}

	public void setAutoDismiss(boolean autoDismiss) {
		this.autoDismiss = autoDismiss;
	}

	public void setLeftButtonListener(DialogInterface.OnClickListener listener) {
		this.leftListener = listener;
	}

	public void setMessageText(CharSequence msg) {
		measured = false;
		messageView.setText(msg);
	}

	public void setButtonTexts(String btn1, String btn2) {
		leftButton.setText(btn1);
		rightButton.setText(btn2);
	}

	/**
	 * When isDelete is true, btn_selector goes on the right button and btn_cancel_selector on the
	 * left; otherwise the two are swapped.
	 */
	public void setButtonColors(boolean isDelete) {
		if (isDelete) {
			ColorStateList csl = getContext().getResources()
					.getColorStateList(R.drawable.btn_selector);
			rightButton.setTextColor(csl);

			csl = getContext().getResources().getColorStateList(
					R.drawable.btn_cancel_selector);
			leftButton.setTextColor(csl);
		} else {
			ColorStateList csl = getContext().getResources()
					.getColorStateList(R.drawable.btn_selector);
			leftButton.setTextColor(csl);

			csl = getContext().getResources()
					.getColorStateList(R.drawable.btn_cancel_selector);
			rightButton.setTextColor(csl);
		}
	}

	public void setRightButtonListener(DialogInterface.OnClickListener listener) {
		// The right button's visibility follows the listener and overrides the constructor's
		// isRightVisible, so a null listener hides it.
		this.rightListener = listener;
		if (this.rightListener != null) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}
	}

	@Override
	public Button getButton(int whichButton) {
		// Negative maps to the left button and positive to the right; other constants fall back to
		// AlertDialog.
		if (whichButton == BUTTON_NEGATIVE) {
			return leftButton;
		} else if (whichButton == BUTTON_POSITIVE) {
			return rightButton;
		}
		return super.getButton(whichButton);
	}

	@Override
	public void onClick(final View v) {
		// dismiss() clears contentView, so with auto-dismiss only the first click acts.
		if (contentView != null) {
			if (autoDismiss) {
				dismiss();
			}
			// The view id decides which listener runs, and a null listener means the click only
			// closes the dialog.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					switch (v.getId()) {
					case R.id.left_btn:
						if (leftListener != null) {
							leftListener.onClick(PromptDialog.this,
									R.id.left_btn);
						}
						break;
					case R.id.right_btn:
						if (rightListener != null) {
							rightListener.onClick(PromptDialog.this,
									R.id.right_btn);
						}
						break;
					}
				}
			}, 310);
		}
	}

	@Override
	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener) {
		if (whichButton == BUTTON_NEGATIVE) {
			leftButton.setText(text);
			this.leftListener = listener;
		} else if (whichButton == BUTTON_POSITIVE) {
			rightButton.setText(text);
			this.rightListener = listener;
		} else {
			super.setButton(whichButton, text, listener);
		}
	}

	@Override
	public void setMessage(CharSequence message) {
		this.message = message;
		messageView.setText(message);
	}

	@Override
	public void show() {
		super.show();
		setMessageText(this.message);
		// Called after super.show(), which sets the dialog cancelable, so this later call leaves
		// it non-cancelable.
		setCancelable(false);
	}

}
