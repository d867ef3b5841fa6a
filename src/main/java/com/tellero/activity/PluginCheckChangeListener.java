/*
 * Records the switch state on CommonPluginCfgActivity. Then, only for plugins with globaltype 0,
 * it hides the mask view when the switch is on and shows it when off; other globaltypes leave the
 * mask as it is.
 */
package com.tellero.activity;

import android.view.View;
import android.widget.CompoundButton;

class PluginCheckChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final CommonPluginCfgActivity activity;
  
  PluginCheckChangeListener(CommonPluginCfgActivity paramCommonPluginCfgActivity)
  {
    this.activity = paramCommonPluginCfgActivity;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    this.activity.switchOn = paramBoolean;
    if (this.activity.pluginInfo.globaltype != 0) {
      return;
    }
    if (paramBoolean)
    {
      this.activity.maskView.setVisibility(View.GONE);
      return;
    }
    this.activity.maskView.setVisibility(View.VISIBLE);
  }
}
