/*
 * Shows read-only details for one app, game or plugin record handed in through the fragment
 * arguments. onCreate pulls the record out of the arguments, and onCreateView then copies its
 * fields into the inflated layout. Any text view whose record or field is null keeps its layout
 * default. onDestroyView raises a destroyed flag and drops the pending id before the superclass
 * tears the view down.
 */
package com.tellero.tabview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellero.R;
import com.tellero.data.AppOrPluginInfo;
import com.tellero.util.LogUtil;

public class AppDetailFragment extends Fragment implements View.OnClickListener {

	private boolean viewDestroyed;
	private int mode = 0;
	private long timestamp = 0;
	private Integer pendingId;
	private boolean dataReady;

	/**
	 * Only ever raises the flag; nothing in this class lowers it again.
	 */
	public void markDataReady() {
		this.dataReady = true;
	}

	AppOrPluginInfo info = null;
	/**
	 * Returns the record loaded in onCreate, or null before onCreate has run or when the arguments
	 * held no record.
	 */
	public AppOrPluginInfo getInfo(){
		return info;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's XML layout params are not resolved against the container.
		View v = inflater
				.inflate(R.layout.layout_apporplgdetail_info, null);
		TextView verTex = (TextView) v.findViewById(R.id.plugininfo_version);
		if (info != null && info.ver != null) {
			verTex.setText(info.ver);
		}
		TextView sizeTex = (TextView) v.findViewById(R.id.plugininfo_size);
		if (info != null) {
			// Sizes above 1000 are divided by 1000 and get an M suffix, so 2500 gives 250000 /
			// 100000.0 = 2.5, shown as "2.5M". A size of 1000 or less is shown as it is with K, so
			// 800 shows "800K".
			if (info.size > 1000) {
				sizeTex.setText((info.size*100 / 100000.00) + "M");
			} else {
				sizeTex.setText(info.size + "K");
			}
		}
		TextView appver = (TextView) v.findViewById(R.id.adapte_game_version);
		if (info != null && info.applyver != null) {
			appver.setText(info.applyver);
		}
		TextView time = (TextView) v.findViewById(R.id.update_time);
		if (info != null && info.createtime != null) {
			time.setText(info.createtime);
		}
		TextView infotips_title = (TextView) v.findViewById(R.id.infotips_title);
		if(info != null){
			// type 3 is a game, type 2 an app, anything else a plugin
			if(info.type == 3){
				infotips_title.setText(getActivity().getString(R.string.gameexplain));
			}else if(info.type == 2){
				infotips_title.setText(getActivity().getString(R.string.appexplain));
			}else{
				infotips_title.setText(getActivity().getString(R.string.pluginexplain));
			}
		}
		TextView infotips = (TextView) v.findViewById(R.id.infotips);
		if (info != null && info.explain != null) {
			infotips.setText(info.explain);
		}
		TextView updatetips = (TextView) v.findViewById(R.id.updatetips);
		if (info != null && info.uexplain != null) {
			updatetips.setText(info.uexplain);
		}
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
    	LogUtil.log("AppDetailFragment", " onAttach "); 
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     // Must run before onCreateView reads info. If the key is missing, info stays null; if
	     // there are no arguments at all, getArguments() returns null and this line throws.
	     info = (AppOrPluginInfo)getArguments().getSerializable("AppOrPlg_DetailInfo");	     

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		this.viewDestroyed = true;
		if (pendingId != null) {
			pendingId = null;
		}

		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	 @Override
	public void onDetach() {
    	LogUtil.log("AppDetailFragment", " onDetach ");  
		super.onDetach();
	}
}
