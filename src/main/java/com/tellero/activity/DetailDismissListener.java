/*
 * Another dialog button listener for AppOrPlgDetailActivity that does nothing on click; the stored
 * activity is never read.
 */
package com.tellero.activity;

import android.content.DialogInterface;

class DetailDismissListener
  implements DialogInterface.OnClickListener
{
  final AppOrPlgDetailActivity activity;
  
  DetailDismissListener(AppOrPlgDetailActivity paramAppOrPlgDetailActivity)
  {
    this.activity = paramAppOrPlgDetailActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
