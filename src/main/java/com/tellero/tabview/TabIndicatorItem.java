/*
 * Builds one tab of a TabPageIndicator in code: a padded RelativeLayout with a state background
 * and a horizontally centred label whose colour follows a state list. The owner assigns index, and
 * TabClickListener reads it through getIndex to choose the page. Touches on the label go to the
 * indicator's touch callback.
 */
package com.tellero.tabview;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellero.R;
import com.tellero.util.CommonUtil;

class TabIndicatorItem extends RelativeLayout {
	private TextView label;
	final TabPageIndicator indicator;
	/**
	 * Not set in this class, so it stays 0 until the owner assigns it.
	 */
	int index;
	
	public TabIndicatorItem(TabPageIndicator tabPageIndicator, Context context) {
		super(context);
		indicator = tabPageIndicator;
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tab_indicator));
		// 15 dp left and right and 5 dp top and bottom, converted to pixels for the device
		// density.
		setPadding(CommonUtil.dipToPx(getContext(), 15.0F), CommonUtil.dipToPx(getContext(), 5.0F), CommonUtil.dipToPx(getContext(), 15.0F), CommonUtil.dipToPx(getContext(), 5.0F));
		setLayoutParams(params);
		
		LayoutParams labelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		label = new TextView(context, null, 0);
		label.setTextColor(context.getResources().getColorStateList(R.drawable.custom_tab_text));
		label.setLayoutParams(labelParams);
		// Every item's label gets the same fixed id, 1.
		label.setId(1);
		addView(label);
		// The touch listener sits on the label, not on the item itself.
		label.setOnTouchListener(new TabTouchListener(this));
	}
	
	public int getIndex(){
		return index;
	}
	
	public void setLabelText(CharSequence text){
		label.setText(text);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	
}
