/*
 * Pull-to-refresh listener for CommonPluginCfgActivity whose refresh and load-more callbacks do
 * nothing, so neither gesture loads data.
 */
package com.tellero.activity;

import com.tellero.pulltorefresh.RefreshListener;

class RefreshNoOpListener
  implements RefreshListener
{
  final CommonPluginCfgActivity activity;
  
  RefreshNoOpListener(CommonPluginCfgActivity paramCommonPluginCfgActivity)
  {
    this.activity = paramCommonPluginCfgActivity;
  }
  
  @Override
  public void onLoadMore() {}
  
  @Override
  public void onRefresh() {}
}
