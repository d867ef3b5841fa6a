package com.tellero.activity;

import android.support.v4.view.ca;

class DetailPageChangeListener
  implements ca
{
  final AppOrPlgDetailActivity activity;
  
  DetailPageChangeListener(AppOrPlgDetailActivity paramAppOrPlgDetailActivity)
  {
    this.activity = paramAppOrPlgDetailActivity;
  }
  
  @Override
  public void a(int paramInt)
  {
    AppOrPlgDetailActivity.showTab(this.activity, paramInt);
  }
  
  @Override
  public void a(int paramInt1, float paramFloat, int paramInt2) {}
  
  @Override
  public void b(int paramInt) {}
}
