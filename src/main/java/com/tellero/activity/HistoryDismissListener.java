/*
 * Dialog button listener for HistoryDetailActivity that does nothing on click; the stored activity
 * is never read.
 */
package com.tellero.activity;

import android.content.DialogInterface;

class HistoryDismissListener
  implements DialogInterface.OnClickListener
{
  final HistoryDetailActivity activity;
  
  HistoryDismissListener(HistoryDetailActivity paramHistoryDetailActivity)
  {
    this.activity = paramHistoryDetailActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
