/*
 * Shows the about screen: onCreate inflates the layout, then initViews fills the title bar, routes
 * both return controls to this activity's onClick and writes the installed version name into the
 * version label. onClick dispatches on the view id, opening a configured URL through CommonUtil or
 * finishing the activity.
 */
package com.tellero.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tellero.AppConfig;
import com.tellero.R;
import com.tellero.base.BaseActivity;
import com.tellero.util.CommonUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	private void initViews(){
        TextView titleView = (TextView) findViewById(R.id.titletext);
        titleView.setText("关于");

        TextView rtext = (TextView) findViewById(R.id.return_main_text);
        rtext.setText("更多");
        rtext.setVisibility(View.VISIBLE);
        rtext.setOnClickListener(this);

        // The return control and its text label both reach onClick, where either one finishes the
        // activity.
        View returnview = (View) findViewById(R.id.return_main);
        returnview.setVisibility(View.VISIBLE);
        returnview.setOnClickListener(this);

        try{
            // Flags 0 asks for basic package data only, which includes versionName; a version name
            // of "2.0" shows as "Beta 2.0". If the lookup throws NameNotFoundException, the label
            // keeps its layout text.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView version = (TextView) findViewById(R.id.ver_tv);
            version.setText("Beta " + pinfo.versionName);
        }catch(PackageManager.NameNotFoundException e2){

        }
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case	R.id.officialweb_btn:
			CommonUtil.openUrl(AppConfig.SITE_URL ,this);
			break;
		case	R.id.weibo_btn:
			CommonUtil.openUrl(AppConfig.WEIBO_URL ,this);
			break;		
		case	R.id.agreement_btn:
			CommonUtil.openUrl(AppConfig.AGREEMENT_URL,this);
			break;
        case R.id.return_main_text:
            finish();
            break;
        case R.id.return_main:
            finish();
            break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate (Bundle bundle){
		super.onCreate(bundle);

        // The layout must be set before initViews, since findViewById finds nothing until then.
        setContentView(R.layout.activity_about);


		initViews();
	}
}
