/*
 * Handles taps on the three buttons of an AppListAdapter row, chosen by view id. The plugin switch
 * toggles a stored plugin on or off, and the operation and detail buttons open the detail page or
 * pass the item to the adapter, depending on the item type. Before branching it stores the item as
 * the adapter's pendingInfo, which PluginTipsReceiver later uses.
 */
package com.tellero.adapter;

import android.view.View;
import android.widget.Button;

import com.tellero.R;
import com.tellero.activity.MyGameActivity;
import com.tellero.db.RecordStore;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.stats.ActivityLauncher;
import com.tellero.util.CommonUtil;

class PluginOprClickListener implements View.OnClickListener {
    final AppListAdapter owner;
    private int position = -1;

    PluginOprClickListener(AppListAdapter appListAdapter, int pos){
        this.owner = appListAdapter;
        this.position = pos;
    }

    @Override
    public void onClick(View view) {
        // The position was fixed when the row was bound, so it is checked again against the
        // current list size.
        if (this.owner.items == null || position < 0 || position >= this.owner.items.size()) {
            return;
        }
        AppOrPluginInfo info = (AppOrPluginInfo) this.owner.items.get(position);
        if (info != null) {
            this.owner.pendingInfo = info;
            if (view.getId() == R.id.id_apporplg_pluginopr) {
                // A stored record under the item's pluginid has its pluginon flipped, 1 to 0 and
                // any other value to 1; the record is then saved and the list redrawn.
                AppOrPluginInfo pluginInfo = RecordStore.getInstance(this.owner.context, "plugin_record").getById(info.pluginid);
                if (pluginInfo != null) {
                    Button st = (Button) view;
                    ActivityLauncher.launchPluginVersion(this.owner.context, pluginInfo.ver);
                    if (pluginInfo.pluginon == 1) {
                        pluginInfo.pluginon = 0;
                        if (st != null) {
                            st.setText("辅助  \r\n关闭  ");
                            st.setBackgroundDrawable(this.owner.context.getResources().getDrawable(R.drawable.btn_bg_pluginoff_selector));
                        }
                    }
                    else {
                        pluginInfo.pluginon = 1;
                        if (st != null) {
                            st.setText("辅助  \r\n开启  ");
                            st.setBackgroundDrawable(this.owner.context.getResources().getDrawable(R.drawable.btn_bg_pluginon_selector));
                        }
                    }
                    RecordStore.getInstance(this.owner.context, "plugin_record").save(pluginInfo);
                    this.owner.notifyDataSetChanged();
                    return;
                }
                else {
                    // With no stored record, the detail page opens only when pPluginInfo is set,
                    // and from MyGameActivity prepareMyGame runs first.
                    if (info.pPluginInfo != null) {
                        if (this.owner.context instanceof MyGameActivity) {
                            ActivityLauncher.prepareMyGame(this.owner.context);
                        }
                        CommonUtil.openAppDetail(this.owner.context, info, this.owner.context.getString(R.string.mygame));
                    }
                }
            }
            else if (view.getId() == R.id.id_apporplg_opr) {
                // Types 1, 4 and 5 open the detail page with the back label, types 2 and 3 go to
                // the adapter's onItemClick, and other types do nothing.
                if (info.type == 1 || info.type == 4 || info.type == 5) {
                    CommonUtil.openAppDetail(this.owner.context, info, this.owner.context.getString(R.string.back));
                }
                else if (info.type == 3 || info.type == 2) {
                    this.owner.onItemClick(info);
                }
            }
            else if (view.getId() == R.id.id_apporplg_detail) {
                if (info.type == 1 || info.type == 4 || info.type == 5) {
                    CommonUtil.openAppDetail(this.owner.context, info, this.owner.context.getString(R.string.back));
                }
                else if ((info.type == 2 || info.type == 3) && info.pPluginInfo != null) {
                    // A null or empty package name in pPluginInfo is filled from the item's own
                    // package name before the detail page opens.
                    if (info.pPluginInfo != null && (info.pPluginInfo.packagename == null || info.pPluginInfo.packagename.length() <= 0)) {
                        info.pPluginInfo.packagename = info.packagename;
                    }
                    CommonUtil.openAppDetail(this.owner.context, info, this.owner.context.getString(R.string.back));
                }
            }
        }
    }
}
