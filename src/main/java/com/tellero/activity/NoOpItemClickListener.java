/*
 * List item click listener for CommonPluginCfgActivity that does nothing, so row clicks routed to
 * it have no effect; the stored activity is never read.
 */
package com.tellero.activity;

import android.view.View;
import android.widget.AdapterView;

class NoOpItemClickListener
  implements AdapterView.OnItemClickListener
{
  final CommonPluginCfgActivity activity;
  
  NoOpItemClickListener(CommonPluginCfgActivity paramCommonPluginCfgActivity)
  {
    this.activity = paramCommonPluginCfgActivity;
  }
  
  @Override
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {}
}
