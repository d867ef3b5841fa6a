/*
 * Lists ApkInfo items and binds each row's switch straight to its item's bSwithOn flag. The page
 * that passed the list in reads the switch states by walking that same list, because no change is
 * stored anywhere else.
 */
package com.tellero.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tellero.R;
import com.tellero.activity.CommonPluginCfgActivity;
import com.tellero.data.ApkInfo;
import com.tellero.pulltorefresh.PullToRefreshListView;

import java.util.List;

/**
 * Rows of installed apps for the helper config page: the app's name and a switch that sets the
 * row's ApkInfo.bSwithOn.
 */
public class ApkListAdapter extends BaseAdapter {
    List<ApkInfo> items;
    private LayoutInflater inflater;

    public ApkListAdapter(CommonPluginCfgActivity activity, PullToRefreshListView listView, List<ApkInfo> apks) {
        this.inflater = LayoutInflater.from(activity);
        // The list is kept by reference, not copied, so bSwithOn changes land in the caller's own
        // objects.
        this.items = apks;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount, this needs a non-null list and an index below its size.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.apk_list_item, null);
        }
        final ApkInfo info = items.get(position);
        ((TextView) row.findViewById(R.id.apk_name)).setText(info.appname);
        CheckBox apkSwitch = (CheckBox) row.findViewById(R.id.apk_switch);
        // cleared first, so the recycled row's listener does not see this row's state
        apkSwitch.setOnCheckedChangeListener(null);
        apkSwitch.setChecked(info.bSwithOn);
        // The listener captures this position's info: a row that showed item 0 and is reused for
        // item 5 gets a listener for item 5, so toggling it writes only items.get(5).bSwithOn.
        apkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                info.bSwithOn = isChecked;
            }
        });
        return row;
    }
}
