/*
 * Dialog button listener whose click does nothing; it keeps the AppOrPlgDetailActivity reference
 * but never reads it.
 */
package com.tellero.activity;

import android.content.DialogInterface;

class DetailCancelListener
  implements DialogInterface.OnClickListener
{
  final AppOrPlgDetailActivity activity;
  
  DetailCancelListener(AppOrPlgDetailActivity paramAppOrPlgDetailActivity)
  {
    this.activity = paramAppOrPlgDetailActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
