/*
 * Shows the user's installed and subscribed games as two pages of one pager, each a
 * MyGamesFragment told its page type through its arguments. A visible tab strip is kept in step
 * with the pager through two listeners. The activity_id, task_ids and content extras from the
 * launching intent are copied into both fragments. The root view's top margin follows the system
 * window insets. A launch with NAVI_TO_SUBSCRIBED set to true opens on the second page.
 */
package com.meizu.flyme.gamecenter.activity;

import android.os.Bundle;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.fragment.MyGamesFragment;
import com.meizu.flyme.gamecenter.gamedetail.adapter.DetailVpAdapter;
import com.meizu.flyme.gamecenter.widget.ViewPagerWithScrollOption;

import flyme.support.v4.view.ViewPager;
import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.AloneTabContainer;

import io.reactivex.disposables.CompositeDisposable;

public class MyGameActivity extends BaseActivity {

  /**
   * Boolean intent extra; when true, onCreate moves the pager to the subscribed page.
   */
  public static final String NAVI_TO_SUBSCRIBED = "navi_to_subscribed";
  /**
   * Values written under the pageType fragment argument to select which list a page shows.
   */
  public static final int INSTALLED_TYPE = 1;
  public static final int SUBSCRIBED_TYPE = 2;
  public static final int UPDATE_TYPE = 3;
  private ViewPagerWithScrollOption viewPager;
  private DetailVpAdapter vpAdapter;
  private CompositeDisposable compositeDisposable = new CompositeDisposable();
  private AloneTabContainer tabContainer;
  private ActionBar actionBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tab_layout_with_padding);
    // Re-applies the top margin each time the insets change, so the root view keeps clear of the
    // system bars.
    windowInsetsUtil().watchSystemWindows(this, new Observer<WindowInsetsCompat>() {
      @Override
      public void onChanged(WindowInsetsCompat insetsCompat) {
        WindowInsetsHelper.fitsWindowInsetsTopMargin(findViewById(R.id.root_view), insetsCompat);
      }
    });
    initActionBar();
    initTab();
    StatisticsManager.instance().onUxipPageStart(getString(R.string.my_game_download_manage));
    // Index 1 is the subscribed page because that fragment is added second. This must come after
    // initTab, since viewPager is assigned there.
    if (getIntent().getBooleanExtra(MyGameActivity.NAVI_TO_SUBSCRIBED, false)) {
      viewPager.setCurrentItem(1);
    }
  }

  private void initActionBar() {
    actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
    }
  }

  private void initTab() {
    viewPager = (ViewPagerWithScrollOption) findViewById(R.id.viewPager);
    tabContainer = (AloneTabContainer) findViewById(R.id.navig_tab);
    vpAdapter = new DetailVpAdapter(getSupportFragmentManager());

    String installTitle = getResources().getString(R.string.installed);
    String subscribeTitle = getResources().getString(R.string.subscribe_subscribed);
    // Tabs are added in the same order as the fragments, because a tab's position is used directly
    // as the pager index.
    tabContainer
        .addTab(tabContainer.newTab().setText(installTitle).setAloneTabListener(tabListener));
    tabContainer
        .addTab(tabContainer.newTab().setText(subscribeTitle).setAloneTabListener(tabListener));
    Bundle bundle = new Bundle();
    bundle.putInt("pageType", INSTALLED_TYPE);
    // Without intent extras, these keys are left out of the arguments. Extras that lack a key give
    // null for it.
    if (getIntent() != null && getIntent().getExtras() != null) {
      bundle.putString("activity_id", getIntent().getExtras().getString("activity_id"));
      bundle.putString("task_ids", getIntent().getExtras().getString("task_ids"));
      bundle.putString("content", getIntent().getExtras().getString("content"));
    }
    vpAdapter.addFragment(
        Fragment.instantiate(this, MyGamesFragment.class.getName(), bundle), installTitle);
    // A new Bundle is built for the second page instead of editing the first, which was already
    // passed to the installed-page fragment with pageType 1.
    bundle = new Bundle();
    bundle.putInt("pageType", SUBSCRIBED_TYPE);
    if (getIntent() != null && getIntent().getExtras() != null) {
      bundle.putString("activity_id", getIntent().getExtras().getString("activity_id"));
      bundle.putString("task_ids", getIntent().getExtras().getString("task_ids"));
      bundle.putString("content", getIntent().getExtras().getString("content"));
    }
    vpAdapter.addFragment(
        Fragment.instantiate(this, MyGamesFragment.class.getName(), bundle), subscribeTitle);
    viewPager.addOnPageChangeListener(pageChangeListener);
    viewPager.setAdapter(vpAdapter);
    // Set after both fragments are added, so the count here is 2 and both pages stay attached
    // while the other is shown.
    viewPager.setOffscreenPageLimit(vpAdapter.getCount());
  }


  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      tabContainer.setTabScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
      tabContainer.selectTab(tabContainer.getTabAt(position));
    }

    public void onPageScrollStateChanged(int state) {

    }
  };

  private ActionBar.AloneTabListener tabListener = new ActionBar.AloneTabListener() {

    public void onTabUnselected(ActionBar.Tab tab) {

    }

    public void onTabSelected(ActionBar.Tab tab) {
      viewPager.setCurrentItem(tab.getPosition(), 288);
    }

    public void onTabReselected(ActionBar.Tab tab) {

    }
  };

  /**
   * Clears the adapter's fragments before the superclass teardown, then disposes the container and
   * closes the UXIP page under the same string used at start.
   */
  @Override
  protected void onDestroy() {
    if (vpAdapter != null) {
      vpAdapter.clear();
    }
    super.onDestroy();
    compositeDisposable.dispose();
    StatisticsManager.instance().onUxipPageStop(getString(R.string.my_game_download_manage), null);
  }
}
