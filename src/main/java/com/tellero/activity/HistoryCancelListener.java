/*
 * Dialog button listener for HistoryDetailActivity whose click does nothing; the stored activity
 * is never read.
 */
package com.tellero.activity;

import android.content.DialogInterface;

class HistoryCancelListener
  implements DialogInterface.OnClickListener
{
  final HistoryDetailActivity activity;
  
  HistoryCancelListener(HistoryDetailActivity paramHistoryDetailActivity)
  {
    this.activity = paramHistoryDetailActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
