/*
 * Handles message 101 by opening MainActivity and finishing the welcome screen. A message that
 * arrives after the activity has begun finishing is dropped, so a closing screen never launches
 * the main one.
 */
package com.tellero.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class WelcomeHandler
  extends Handler
{
  final WelcomeActivity activity;
  
  WelcomeHandler(WelcomeActivity paramWelcomeActivity)
  {
    this.activity = paramWelcomeActivity;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    if (!this.activity.isFinishing())
    {
      switch (paramMessage.what)
      {
      case 101: 
        Intent localIntent = new Intent(this.activity, MainActivity.class);
        this.activity.startActivity(localIntent);
        this.activity.finish();
        break;
      default: 
        break;
      }
    }
  }
}
