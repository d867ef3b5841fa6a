/*
 * Dialog button listener that opens ToolsActivity from the detail activity; the dialog and pressed
 * button are ignored, so any button wired to it does the same.
 */
package com.tellero.activity;

import android.content.DialogInterface;
import android.content.Intent;

class OpenToolsListener
  implements DialogInterface.OnClickListener
{
  final AppOrPlgDetailActivity activity;
  
  OpenToolsListener(AppOrPlgDetailActivity paramAppOrPlgDetailActivity)
  {
    this.activity = paramAppOrPlgDetailActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.startActivity(new Intent(this.activity, ToolsActivity.class));
  }
}
