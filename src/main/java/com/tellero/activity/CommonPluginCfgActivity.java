/*
 * Lets the user pick which installed, non-system apps a plugin applies to, and stores that choice.
 * onCreate reads the plugin from the intent, loads the stored selection and switch state, builds
 * the views, lists installed apps marked from that selection and binds the adapter.
 * selectedPackages is the shared state: it is loaded on create, rebuilt from the rows' flags when
 * leaving and written through HelperTool on destroy. The back key and the return controls go
 * through confirmAndFinish, which keeps the screen open while the switch is on and nothing is
 * selected.
 */
package com.tellero.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellero.HHAssitantApp;
import com.tellero.HelperTool;
import com.tellero.R;
import com.tellero.adapter.ApkListAdapter;
import com.tellero.base.BaseActivity;
import com.tellero.data.ApkInfo;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.dialog.PromptDialog;
import com.tellero.pulltorefresh.PullToRefreshListView;
import com.tellero.util.CommonUtil;
import com.tellero.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonPluginCfgActivity extends BaseActivity {
	AppOrPluginInfo pluginInfo = null;
	/**
	 * Starts true but is overwritten by loadSelectedPackages before initViews applies it to the
	 * checkbox.
	 */
	boolean switchOn = true;
	CheckBox allSwitch;
	ImageView maskView;
	
	private ArrayList selectedPackages = new ArrayList();
	
	
	protected PullToRefreshListView channelList = null;
    /**
     * Holds ApkInfo rows, and the adapter is built over this same list, so changes here show after
     * notifyDataSetChanged.
     */
    protected List apkList = new ArrayList();
    protected ApkListAdapter adapter = null;

    private HHAssitantApp assistantApp = HHAssitantApp.getInstance();
	
	
	/**
	 * Linear, case-insensitive scan: with the selection ["com.a.Game"], "com.a.game" matches. A
	 * null or empty name, or an empty selection, gives false.
	 */
	private boolean isPackageSelected(String pkgName) {
		if (selectedPackages == null || selectedPackages.size() <= 0) {
			return false;
			}
		if (pkgName == null || pkgName.length() <= 0) {
			return false;
			}
		for (int i = 0; i < selectedPackages.size(); i++) {
			if (((String)selectedPackages.get(i)).compareToIgnoreCase(pkgName) == 0) {
				return true;
				}
			}
		return false;
		}

    private void initViews() {
		TextView titleText = (TextView) findViewById(R.id.titletext);
		if (pluginInfo != null && pluginInfo.name != null) {
			titleText.setText(pluginInfo.name);
			}
		
		TextView rtext = (TextView) findViewById(R.id.return_main_text);
		rtext.setVisibility(View.VISIBLE);
		
		Button returnView = (Button) findViewById(R.id.return_main);
		returnView.setVisibility(View.VISIBLE);
		
		View shareView = findViewById(R.id.id_share);
        shareView.setVisibility(View.VISIBLE);

	    TextView textView = (TextView)findViewById(R.id.commonplugin_tips);
	    if (pluginInfo != null && pluginInfo.mbrief != null) {
	    	textView.setText(pluginInfo.mbrief);
	    	}
	    allSwitch = (CheckBox)findViewById(R.id.all_switch);
		allSwitch.setChecked(switchOn);
		allSwitch.setOnCheckedChangeListener(new PluginCheckChangeListener(this));
		
		maskView = (ImageView)findViewById(R.id.id_mask_view);
		
		channelList = ((PullToRefreshListView)findViewById(R.id.channel_list));
		channelList.setOnItemClickListener(new NoOpItemClickListener(this));
		// Refresh and load-more are both off, so the list shows only what loadInstalledApps put in
		// apkList.
		channelList.setLoadMoreEnabled(false);
		channelList.setRefreshEnabled(false);
		channelList.setOnRefreshListener(new RefreshNoOpListener(this));
	    }

    /**
     * The return button and the return text share one branch, so both pass the same
     * empty-selection check as the back key.
     */
    public	void	OnClick(View v) {
		if (v == null) {
			return;
			}
		switch (v.getId()) {
	    	case R.id.return_main:
	    	case R.id.return_main_text:
                 confirmAndFinish();
                 break;
	    	case R.id.id_share:
               CommonUtil.shareApp(this);
               break;
	    	default:
			     break;
			}
		}
    
	/**
	 * Skips apps flagged FLAG_SYSTEM and this app's own package, and marks a row on when its
	 * package is in selectedPackages, so the selection must be loaded first. If the package
	 * manager returns no packages, apkList is left as it was.
	 */
	public void loadInstalledApps() {
	    PackageManager pm = getPackageManager();
	    List<PackageInfo> pinfo = pm.getInstalledPackages(0);
	    
	    if (pinfo != null && pinfo.size() > 0) {
	    	int len = pinfo.size();
            int j = 0;
            apkList.clear();
            for (int i = 0; i < len; i++){
               PackageInfo packageInfo = pinfo.get(i);
               if(((packageInfo.applicationInfo.flags & 

                ApplicationInfo.FLAG_SYSTEM) != 0)||(packageInfo.packageName.equalsIgnoreCase(CommonUtil.getAppPackageName(this)))) {
            	   //跳过系统应用及本应用;
                   continue;
                	}
                ApkInfo apkinfo = new ApkInfo();
                apkinfo.packagename =  packageInfo.packageName;
                apkinfo.ver = packageInfo.versionName;
                apkinfo.appname = packageInfo.applicationInfo.
                        loadLabel(getPackageManager()).toString();
                if (isPackageSelected(apkinfo.packagename)) {
                	apkinfo.bSwithOn = true;
                	}
                apkList.add(apkinfo);
                LogUtil.log("SearchApkPackage","apkinfo.packagename："+apkinfo.packagename+",apkinfo.ver："+
                apkinfo.ver);
                // j counts only the kept apps, so the log compares it with len, the count of all
                // installed packages.
                j++;
                   }
            LogUtil.log("SearchApkPackage","SearchApkPackage system:"+len+",total:"+j);
            }
	    }
	
	/**
	 * A stored result of 1 or -1 turns the switch on, and any other value turns it off. When the
	 * switch is on and nothing is stored, the selection is seeded from the package names in
	 * MyGameActivity's game list, skipping null items and names. This reads pluginInfo.id, so
	 * pluginInfo must already be set.
	 */
	public void loadSelectedPackages() {
		selectedPackages.clear();
		int ret = HelperTool.readGlobalEntries(this, String.valueOf(pluginInfo.id), selectedPackages);
		if (ret == 1 || ret == -1) {
			switchOn = true;
		} else {
			switchOn = false;
			}
		
		if (switchOn && selectedPackages.size() <= 0) {
			List	gameList = MyGameActivity.getGameList();
			if (gameList != null && gameList.size() > 0) {
				for (int i = 0; i < gameList.size(); i++) {
					AppOrPluginInfo	item = (AppOrPluginInfo)gameList.get(i);
					if (item != null && item.packagename != null) {
						selectedPackages.add(item.packagename);
						}
					}
				}
			}
		}
	
	public void saveSelection() {
		int onoff_flag = 0;
		if (switchOn) {
			onoff_flag = 1;
		} else {
			onoff_flag = 0;
			}
		HelperTool.updateGlobalEntries(this, String.valueOf(pluginInfo.id), selectedPackages, onoff_flag, pluginInfo.type);
		}

    /**
     * Rebuilds selectedPackages from the rows whose bSwithOn is set, so the edits made in the list
     * are what onDestroy later saves.
     */
    public  void  confirmAndFinish() {
    	selectedPackages.clear();
    	for(int i =0; i< apkList.size(); i++) {
    		if (((ApkInfo)apkList.get(i)).bSwithOn) {
                selectedPackages.add(((ApkInfo)apkList.get(i)).packagename);
    			}
    		}
    	
    	if (switchOn && selectedPackages.size() <= 0) {
    		PromptDialog dlg = new PromptDialog(this, "亲， 您需要选择至少一个游戏或者应用，点击右边的开关，打开辅助功能，才能正常使用哦！", false);
    		dlg.show();
    	} else {
    		finish();
    		}
    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean ret = false;
    	// Only the down event of the back key is consumed; its up event and all other keys go to
    	// the default dispatch.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
    		confirmAndFinish();
    		ret = true;
    	} else {
    		ret = super.dispatchKeyEvent(event);
    		}
    	return ret;
    	}

    protected ApkListAdapter createAdapter() {
        return new ApkListAdapter(this, channelList, apkList);
    }
	
	protected void setupAdapter() {
		if (adapter == null) {
			adapter = createAdapter();
			channelList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			}
	    }

    @Override
	public void finish(){
		super.finish();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonplugincfg);
        // The caller must pass the plugin under "AppOrPlg_Info", because loadSelectedPackages and
        // the mask check below read its fields.
        this.pluginInfo = (AppOrPluginInfo) getIntent().getSerializableExtra("AppOrPlg_Info");
        // Order matters: the selection and switchOn load before initViews sets the checkbox and
        // before loadInstalledApps marks rows, and the list view exists before setupAdapter binds
        // to it.
        loadSelectedPackages();
        initViews();
        loadInstalledApps();
        setupAdapter();
		// The mask shows when globaltype is 1, or when it is 0 and the switch is off; any other
		// globaltype never shows it.
		if (pluginInfo.globaltype == 1 || (pluginInfo.globaltype == 0 && !switchOn)) {
			maskView.setVisibility(View.VISIBLE);
			}
        }
    
    @Override
	protected void onDestroy() {
    	// Saves what confirmAndFinish last placed in selectedPackages; if that never ran, the
    	// loaded or seeded selection is saved.
    	saveSelection();
		super.onDestroy();
    	}

    @Override
	protected void onRestart() {
		super.onRestart();
    	}

    @Override
	protected void onResume() {
    	super.onResume();
    	}

    @Override
	protected void onStart() {
    	super.onStart();
		}

    @Override
	protected void onStop() {
    	super.onStop();
		}
	}
