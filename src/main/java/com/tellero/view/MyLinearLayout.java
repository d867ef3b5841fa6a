/*
 * A row of tabs, each inflated from a layout, one quarter of the screen wide and 53 dip tall.
 * Tapping a tab's image turns its tag into an index. setSelectedIndex then moves the selected
 * state from the old child to the new one and reports the index to the PageChangeListener through
 * switchTab.
 */
package com.tellero.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellero.HHAssitantApp;
import com.tellero.R;
import com.tellero.callback2.PageChangeListener;
import com.tellero.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class MyLinearLayout extends LinearLayout implements View.OnClickListener {

    private int tabWidth = 0;
    private PageChangeListener pageListener = null;
    /**
     * -1 means nothing is selected yet, so the first selection has no old child to clear.
     */
    private int selectedIndex = -1;
    private Context context = null;
    private AttributeSet attrs = null;
    public List tabs = new ArrayList();

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        // The context must be an Activity; a 1080 px wide display gives 270 px per tab.
        this.tabWidth = ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth()/4;
    }

    public MyLinearLayout(Context context) {
        super(context);
        this.context = context;
        this.tabWidth = ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth()/4;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Choosing the index that is already selected changes nothing and sends no event.
        if (index != this.selectedIndex) {
            if (this.selectedIndex >= 0) {
                getChildAt(this.selectedIndex).setSelected(false);
            }
            getChildAt(index).setSelected(true);
            this.selectedIndex = index;
            if (this.pageListener!=null){
                this.pageListener.switchTab(this.selectedIndex);
            }
        }
    }

    public void setPageListener(PageChangeListener pageListener){
        this.pageListener = pageListener;
    }

    public void addTab(String text, int imgId) {
        View child = View.inflate(this.context, R.layout.main_tab_itemlayout, null);
        if (child!=null){
            ImageView img = (ImageView)child.findViewById(R.id.tab_bnt);
            Drawable drawable = HHAssitantApp.getInstance().getApplicationContext().getResources().getDrawable(imgId);
            img.setImageDrawable(drawable);
            img.setOnClickListener(this);
            child.setTag(text);
            img.setTag(text);
            addView(child);

            // The child was inflated without a parent, so it gets layout params only from addView,
            // which is why they are read after it.
            LinearLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (layoutParams!=null){
                layoutParams.width = this.tabWidth;
                layoutParams.height = CommonUtil.dipToPx(context, 53f);
                child.setLayoutParams(layoutParams);
            }
        }
    }

    public void onClick(View data) {
        // The tag is the text given to addTab, parsed as a decimal child index, so each tab's text
        // must be its position, such as "0" for the first.
        setSelectedIndex(Integer.valueOf((String) data.getTag()).intValue());
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
