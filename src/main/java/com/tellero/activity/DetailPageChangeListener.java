/*
 * Forwards a ViewPager page selection to AppOrPlgDetailActivity.showTab with the new index, so the
 * tab display follows swipes; scroll progress and scroll-state changes are ignored.
 */
package com.tellero.activity;

import android.support.v4.view.ViewPager;

class DetailPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final AppOrPlgDetailActivity activity;
  
  DetailPageChangeListener(AppOrPlgDetailActivity paramAppOrPlgDetailActivity)
  {
    this.activity = paramAppOrPlgDetailActivity;
  }
  
  @Override
  public void onPageSelected(int paramInt)
  {
    AppOrPlgDetailActivity.showTab(this.activity, paramInt);
  }
  
  @Override
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {}
  
  @Override
  public void onPageScrollStateChanged(int paramInt) {}
}
