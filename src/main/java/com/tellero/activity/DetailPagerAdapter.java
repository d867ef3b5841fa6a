/*
 * Builds the detail page's tabs from the activity's appInfo and pluginInfo. The constructor counts
 * the tabs first and then fills tabKeys in the same order, so both passes must use the same
 * conditions. getItem and getPageTitle then map each key to a fragment and a title. While the
 * activity's rebuildingTabs flag is set, destroyed fragments are also removed from the fragment
 * manager, so a rebuilt adapter creates fresh ones.
 */
package com.tellero.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.tellero.tabview.AppDetailFragment;
import com.tellero.tabview.TabViewProvider;
import com.tellero.tabview.WebViewFragment;
import com.tellero.util.CommonUtil;
import com.tellero.util.LogUtil;

class DetailPagerAdapter
  extends FragmentPagerAdapter
  implements TabViewProvider
{
  final AppOrPlgDetailActivity activity;
  /**
   * Number of pages; it equals tabKeys.length once the constructor ends.
   */
  public int tabCount = 0;
  /**
   * Page keys in display order: appinfo or gameinfo, then detailinfo, review and bbs, each present
   * only under its condition.
   */
  public String[] tabKeys;
  
  public DetailPagerAdapter(AppOrPlgDetailActivity paramAppOrPlgDetailActivity, FragmentManager fragmentManager)
  {
    super(fragmentManager);
    this.activity = paramAppOrPlgDetailActivity;
    // The app tab appears when the app is not installed, or when there is no plugin to show
    // instead; an installed app, or one with a null package, that has a plugin gets no tab of its
    // own.
    if (paramAppOrPlgDetailActivity.appInfo != null)
    {
      if ((paramAppOrPlgDetailActivity.appInfo.packagename != null) && (!CommonUtil.isAppInstalled(paramAppOrPlgDetailActivity, paramAppOrPlgDetailActivity.appInfo.packagename))) {
        this.tabCount += 1;
      } else if (paramAppOrPlgDetailActivity.pluginInfo == null) {
        this.tabCount += 1;
      }
    }
    // Review and forum tabs come from the plugin when there is one, otherwise from the app, and
    // only for non-empty URLs. Example: an uninstalled app plus a plugin with a review URL gives 1
    // + 1 + 1 = 3 tabs.
    if (this.activity.pluginInfo != null)
    {
      this.tabCount += 1;
      if ((this.activity.pluginInfo.reviewurl != null) && (this.activity.pluginInfo.reviewurl.length() > 0)) {
        this.tabCount += 1;
      }
      if ((this.activity.pluginInfo.fourmurl != null) && (this.activity.pluginInfo.fourmurl.length() > 0)) {
        this.tabCount += 1;
      }
    }
    else if (this.activity.appInfo != null)
    {
      if ((this.activity.appInfo.reviewurl != null) && (this.activity.appInfo.reviewurl.length() > 0)) {
        this.tabCount += 1;
      }
      if ((this.activity.appInfo.fourmurl != null) && (this.activity.appInfo.fourmurl.length() > 0)) {
        this.tabCount += 1;
      }
    }
    // In the second pass, i is the next free slot and advances after each key, so keys land in the
    // order they were counted.
    this.tabKeys = new String[this.tabCount];
    int i = 0;
    if (this.activity.appInfo != null)
    {
      if ((this.activity.appInfo.packagename != null) && (!CommonUtil.isAppInstalled(paramAppOrPlgDetailActivity, this.activity.appInfo.packagename)))
      {
        // Type 3 apps get the gameinfo key and other types get appinfo; both build the same
        // fragment in getItem.
        this.tabKeys[0] = (this.activity.appInfo.type == 3 ? "gameinfo" : "appinfo");
        i = 1;
      }
      else if (this.activity.pluginInfo == null)
      {
        this.tabKeys[0] = (this.activity.appInfo.type == 3 ? "gameinfo" : "appinfo");
        i = 1;
      }
    }
    if (this.activity.pluginInfo != null)
    {
      this.tabKeys[i] = "detailinfo";
      i++;
      if ((this.activity.pluginInfo.reviewurl != null) && (this.activity.pluginInfo.reviewurl.length() > 0))
      {
        this.tabKeys[i] = "review";
        i++;
      }
      if ((this.activity.pluginInfo.fourmurl != null) && (this.activity.pluginInfo.fourmurl.length() > 0)) {
        // This is the last possible key, so i is not advanced.
        this.tabKeys[i] = "bbs";
      }
    }
    else if (this.activity.appInfo != null)
    {
      if ((this.activity.appInfo.reviewurl != null) && (this.activity.appInfo.reviewurl.length() > 0))
      {
        this.tabKeys[i] = "review";
        i++;
      }
      if ((this.activity.appInfo.fourmurl != null) && (this.activity.appInfo.fourmurl.length() > 0)) {
        this.tabKeys[i] = "bbs";
      }
    }
  }
  
  // the pager recreates every page on data change
  @Override
  public int getItemPosition(Object paramObject)
  {
    return POSITION_NONE;
  }
  
  @Override
  public Fragment getItem(int paramInt)
  {
    // Out-of-range positions and unmatched keys return null.
    Fragment localObject = null;
    if ((paramInt >= 0) && (paramInt < this.tabKeys.length))
    {
      String str = this.tabKeys[paramInt];
      LogUtil.log("DetailPagerAdapter", "getItem = " + paramInt);
      // Keys compare without regard to case. detailinfo shows pluginInfo and appinfo/gameinfo show
      // appInfo, each in an AppDetailFragment under AppOrPlg_DetailInfo; the bundle stays empty
      // when that object is null.
      if (str.compareToIgnoreCase("detailinfo") == 0)
      {
        localObject = new AppDetailFragment();
        Bundle localBundle = new Bundle();
        if (this.activity.pluginInfo != null) {
          localBundle.putSerializable("AppOrPlg_DetailInfo", this.activity.pluginInfo);
        }
        localObject.setArguments(localBundle);
      }
      else if ((str.compareToIgnoreCase("appinfo") != 0) && (str.compareToIgnoreCase("gameinfo") != 0))
      {
        if ((str.compareToIgnoreCase("bbs") == 0) || (str.compareToIgnoreCase("review") == 0))
        {
          localObject = new WebViewFragment();
          Bundle localBundle = new Bundle();
          // Review and forum pages load the plugin's URL if a plugin exists, else the app's. An
          // empty URL leaves both keys unset, and a non-empty one goes in as both the page URL and
          // the submit URL.
          String url = "";
          if (str.compareToIgnoreCase("bbs") == 0)
          {
            if (this.activity.pluginInfo != null) {
              url = this.activity.pluginInfo.fourmurl;
            } else if (this.activity.appInfo != null) {
              url = this.activity.appInfo.fourmurl;
            }
          }
          else if (this.activity.pluginInfo != null) {
            url = this.activity.pluginInfo.reviewurl;
          } else if (this.activity.appInfo != null) {
            url = this.activity.appInfo.reviewurl;
          }
          if (url.length() > 0)
          {
            localBundle.putString("KEY_URL", url);
            localBundle.putString("KEY_SUBMIT_URL", url);
          }
          localObject.setArguments(localBundle);
        }
      }
      else
      {
        localObject = new AppDetailFragment();
        Bundle localBundle = new Bundle();
        if (this.activity.appInfo != null) {
          localBundle.putSerializable("AppOrPlg_DetailInfo", this.activity.appInfo);
        }
        localObject.setArguments(localBundle);
      }
    }
    return localObject;
  }
  
  @Override
  public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    LogUtil.log("DetailPagerAdapter", "instantiateItem = " + paramInt);
    return super.instantiateItem(paramViewGroup, paramInt);
  }
  
  @Override
  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    LogUtil.log("DetailPagerAdapter", "destroyItem = " + paramInt);
    // Only during a tab rebuild is the fragment removed outright, so the next instantiateItem
    // builds a new one through getItem instead of reattaching the old one. A failed commit is
    // printed, and the normal destroy still runs.
    if (this.activity.rebuildingTabs) {
      try
      {
        FragmentTransaction localTransaction = this.activity.getSupportFragmentManager().beginTransaction();
        localTransaction.remove((Fragment)paramObject);
        localTransaction.commit();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    super.destroyItem(paramViewGroup, paramInt, paramObject);
  }
  
  @Override
  public int getCount()
  {
    return this.tabCount;
  }
  
  @Override
  public CharSequence getPageTitle(int paramInt)
  {
    // Out-of-range positions and unknown keys both fall back to the same placeholder title.
    if ((paramInt < 0) || (paramInt >= this.tabKeys.length)) {
      return "未知";
    }
    String localObject = this.tabKeys[paramInt];
    if (localObject.compareToIgnoreCase("detailinfo") == 0) {
      return "辅助";
    }
    if (localObject.compareToIgnoreCase("appinfo") == 0) {
      return "应用";
    }
    if (localObject.compareToIgnoreCase("gameinfo") == 0) {
      return "游戏";
    }
    if (localObject.compareToIgnoreCase("review") == 0) {
      return "评论";
    }
    if (localObject.compareToIgnoreCase("bbs") == 0) {
      return "论坛";
    }
    return "未知";
  }
  
  @Override
  public View getViewAt(int paramInt)
  {
    // No custom tab view is supplied for any position.
    return null;
  }
}
