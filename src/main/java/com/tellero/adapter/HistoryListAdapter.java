/*
 * Fills history rows with the version, size, compatible version and time of a plugin entry, and
 * labels each row's button by comparing the entry with the stored plugin record. getView reuses
 * convertView when one is given, otherwise inflates history_list_item, and then bindView sets
 * every field. The button's click opens the detail screen through HistoryItemClickListener, which
 * reads items directly.
 */
package com.tellero.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tellero.R;
import com.tellero.db.RecordStore;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class HistoryListAdapter extends BaseAdapter {
    Context context;
    /**
     * Read by position from HistoryItemClickListener; when it is null, getCount returns 0.
     */
    List items;
    private LayoutInflater inflater;
    private PullToRefreshListView listView;
    private boolean checked = false;
    private SharedPreferences prefs = null;

    final int viewTypeCount = 1;

    public HistoryListAdapter(Context context, PullToRefreshListView listView, List plugins) {
        this.context = context;
        this.listView = listView;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = plugins;
    }

    void bindView(View row, AppOrPluginInfo pluginInfo, int position) {
        if(row == null || pluginInfo == null){
            return;
        }
        TextView versionText = (TextView) row.findViewById(R.id.plugininfo_version);
        if ((pluginInfo != null) && (pluginInfo.ver != null)) {
            versionText.setText(pluginInfo.ver);
        }

        TextView sizeText = (TextView) row.findViewById(R.id.plugininfo_size);
        if (pluginInfo != null) {
            // Sizes above 1000 are shown in M at 1000 per M: a size of 2500 gives
            // 2500*100/100000.0 = 2.5, shown as "2.5M". Sizes of 1000 or less keep the raw number,
            // e.g. "800K".
            if (pluginInfo.size > 1000) {
                double sizeM = pluginInfo.size * 100 / 100000.0;
                sizeText.setText(sizeM + "M");
            }
            else {
                sizeText.setText(pluginInfo.size + "K");
            }
        }

        TextView adaptVer = (TextView) row.findViewById(R.id.adapte_game_version);
        if (pluginInfo != null && pluginInfo.applyver != null) {
            adaptVer.setText(pluginInfo.applyver);
        }

        TextView updatetime = (TextView) row.findViewById(R.id.update_time);
        if (pluginInfo != null && pluginInfo.createtime != null) {
            updatetime.setText(pluginInfo.createtime);
        }


        Button oprButton = (Button) row.findViewById(R.id.id_history_opr);
        // A new listener on each bind ties the click to this row's current position when rows are
        // recycled.
        oprButton.setOnClickListener(new HistoryItemClickListener(this, position));

        if (oprButton != null) {
            // The installed label needs a "plugin_record" entry with this id whose version
            // matches, ignoring case; no record or another version gives the download label.
            AppOrPluginInfo info = RecordStore.getInstance(context, "plugin_record").getById(pluginInfo.id);
            if (info != null && info.ver != null && info.ver.equalsIgnoreCase(pluginInfo.ver)) {
                oprButton.setText("已安装");
                oprButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_bg_pluginoff_selector));
            }
            else {
                oprButton.setText("下载");
                oprButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_bg_download_selector));
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0: items.size();
    }

    @Override
    public Object getItem(int i) {
        // Indexes at or past getCount give null instead of throwing.
        if (i < getCount()) {
            return items.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        AppOrPluginInfo pluginInfo = (AppOrPluginInfo) items.get(position);

        if(row == null) {
            row = this.inflater.inflate(R.layout.history_list_item, null);
        }

        if (row != null) {
            bindView(row, pluginInfo, position);
        }
        return row;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }
}
