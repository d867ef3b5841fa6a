/*
 * Adapter over a raw list of AppOrPluginInfo rows. bindView fills each row from its item and from
 * that item's record in the "plugin_record" RecordStore, and the record decides whether the helper
 * button reads install, on or off. A click goes through onItemClick to launchOrInstall, which
 * either asks first with a PromptDialog or posts message 1001 to PluginMessageHandler. pendingInfo
 * carries a launch across the free-helper tip. The receiver registered in the constructor stays
 * registered until release is called.
 */
package com.tellero.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellero.R;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.db.RecordStore;
import com.tellero.dialog.PromptDialog;
import com.tellero.util.CommonUtil;
import com.tellero.util.FileUtil;
import com.tellero.util.ImageWorker;

import java.util.List;

/**
 * Rows of games, helpers or tools (icon, name, helper on/off button). The row clicks go through
 * PluginOprClickListener; a launch runs through PluginMessageHandler (message 1001), and the
 * action held back by the free-helper tip is replayed by PluginTipsReceiver.
 */
public class AppListAdapter extends BaseAdapter {
    /**
     * Must be an Activity, because onItemClick casts it for the free-helper dialog.
     */
    Context context;
    List items;
    /**
     * Holds the item whose launch waits on the free-helper tip; it is null when nothing waits.
     */
    AppOrPluginInfo pendingInfo = null;
    private LayoutInflater inflater;
    private Handler handler;
    private BroadcastReceiver tipsReceiver;

    public AppListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        handler = new PluginMessageHandler(this);
        // 注册广播监听全局插件提示取消
        tipsReceiver = new PluginTipsReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("globalplugintips_cancel");
        filter.addAction("pluginorapk_changed");
        // Each adapter instance registers its own receiver, which stays registered until release.
        context.registerReceiver(tipsReceiver, filter);
    }

    /**
     * Unregisters the tips receiver; the owning page calls it when it is destroyed.
     */
    public void release() {
        context.unregisterReceiver(tipsReceiver);
    }

    /**
     * Launches a game or tool, after the free-helper tip when that shows; the tip's "不用了"
     * replays it through PluginTipsReceiver.
     */
    public void onItemClick(AppOrPluginInfo info) {
        pendingInfo = info;
        // When showFreePluginDialog returns true, the launch goes ahead now. When it returns
        // false, pendingInfo keeps the item so PluginTipsReceiver can replay it after the tip.
        if (CommonUtil.showFreePluginDialog((Activity) context, 2)) {
            pendingInfo = null;
            // A record means the item's helper is installed. The record is passed on so
            // launchOrInstall can check its files.
            AppOrPluginInfo record = RecordStore.getInstance(context, "plugin_record").getById(info.pluginid);
            launchOrInstall(info, record != null, record);
        }
    }

    /**
     * With the item's helper installed (hasRecord) it launches, or offers to reinstall a helper whose
     * files are gone. A game without an installed helper offers its helper (the detail page), or the
     * tools when it has none, beside starting it without a helper. A tool just launches. Launching
     * falls back to the detail page when the app is not installed.
     */
    public void launchOrInstall(AppOrPluginInfo info, boolean hasRecord, AppOrPluginInfo record) {
        PromptDialog dialog = null;
        // The branch order matters: an installed helper is checked first, so the other two prompts
        // apply only to items without a record. When hasRecord is true, record must not be null,
        // because record.pluginsavedir is read here.
        if (hasRecord && !FileUtil.exists(record.pluginsavedir)) {
            dialog = new PromptDialog(context, "亲，辅助文件已丢失，要重新安装吗？", true);
            dialog.setButtonTexts("重新安装", "直接启动");
            dialog.setLeftButtonListener(new RetryInstallListener(this, info));
        } else if (!hasRecord && info.pPluginInfo != null) {
            dialog = new PromptDialog(context, "亲，这个游戏有圈圈辅助，要先安装辅助吗？", true);
            dialog.setButtonTexts("安装辅助", "直接启动");
            dialog.setLeftButtonListener(new MyGameLaunchListener(this, info));
        } else if (!hasRecord && info.type == 3) {
            dialog = new PromptDialog(context, "亲，这个游戏还没有专属辅助，去常用工具看看吗？", true);
            dialog.setButtonTexts("常用工具", "直接启动");
            dialog.setLeftButtonListener(new OpenToolsListener(this));
        }
        // Every prompt's right button ("直接启动") goes to PluginActionListener with the item; only
        // the left button differs from one case to another.
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setRightButtonListener(new PluginActionListener(this, info));
            dialog.show();
        } else {
            // No prompt is needed: the launch is posted as message 1001 with the item as obj, so
            // it runs after this call returns.
            handler.sendMessage(handler.obtainMessage(1001, info));
        }
    }

    /**
     * Leaves the row untouched when the row or the item is null.
     */
    void bindView(View row, AppOrPluginInfo info, int position) {
        if (row == null || info == null) {
            return;
        }
        ImageView icon = (ImageView) row.findViewById(R.id.id_apporplg_icon);
        // The installed package's own icon wins; iconurl, with the default picture as placeholder,
        // is used only when getAppIcon returns null.
        Drawable appIcon = CommonUtil.getAppIcon(context, info.packagename);
        if (appIcon != null) {
            icon.setImageDrawable(appIcon);
        } else {
            ImageWorker.getInstance().loadImageResource(info.iconurl, R.drawable.desdefaultpic, icon);
        }
        ((TextView) row.findViewById(R.id.id_apporplg_name)).setText(info.name);

        // A new listener on every bind keeps the clicked index in step with a recycled row.
        PluginOprClickListener listener = new PluginOprClickListener(this, position);
        // The same listener instance serves the operate button, the detail area and the helper
        // button.
        row.findViewById(R.id.id_apporplg_opr).setOnClickListener(listener);
        View detail = row.findViewById(R.id.id_apporplg_detail);
        detail.setOnClickListener(listener);
        // a game or tool without a helper has no detail of its own here
        detail.setVisibility((info.type == 2 || info.type == 3) && info.pPluginInfo == null ? View.GONE : View.VISIBLE);

        // An item joined to a game or helper (pPluginInfo) shows the helper on, off, or not installed.
        Button pluginButton = (Button) row.findViewById(R.id.id_apporplg_pluginopr);
        pluginButton.setOnClickListener(listener);
        if (info.pPluginInfo != null) {
            pluginButton.setVisibility(View.VISIBLE);
            // The record is looked up again on every bind, so the button follows the store's
            // current state each time the row is shown.
            AppOrPluginInfo record = RecordStore.getInstance(context, "plugin_record").getById(info.pluginid);
            if (record == null) {
                pluginButton.setText("辅助  \r\n安装  ");
                pluginButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_bg_download_selector));
            } else if (record.pluginon == 1) {
                pluginButton.setText("辅助  \r\n开启  ");
                pluginButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_bg_pluginon_selector));
            } else {
                pluginButton.setText("辅助  \r\n关闭  ");
                pluginButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_bg_pluginoff_selector));
            }
        } else {
            pluginButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // A position at or past the end gives null instead of an exception.
        return i < getCount() ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.apporplg_list_item, null);
        }
        // items must hold only AppOrPluginInfo objects, or this cast fails.
        bindView(row, (AppOrPluginInfo) items.get(position), position);
        return row;
    }
}
