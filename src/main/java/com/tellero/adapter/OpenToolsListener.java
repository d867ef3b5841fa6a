/*
 * Dialog button handler that starts ToolsActivity from the owning adapter's context, whichever
 * button was pressed.
 */
package com.tellero.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.tellero.activity.ToolsActivity;

class OpenToolsListener implements DialogInterface.OnClickListener {
    final AppListAdapter owner;

    OpenToolsListener(AppListAdapter appListAdapter){
        this.owner = appListAdapter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(this.owner.context, ToolsActivity.class);
        this.owner.context.startActivity(intent);
    }
}
