/*
 * Hosts the user's comment list in a pager that holds a single MyCommentFragment, with its tab
 * strip hidden. A page-change listener mirrors pager scrolling and selection onto the tab
 * container, and a tab listener moves the pager when a tab is chosen, so the two stay in step.
 * UXIP page statistics start in onCreate and stop in onDestroy under the same string resource, so
 * the two events pair up.
 */
package com.meizu.flyme.gamecenter.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.fragment.MyCommentFragment;
import com.meizu.flyme.gamecenter.gamedetail.adapter.DetailVpAdapter;
import com.meizu.flyme.gamecenter.widget.ViewPagerWithScrollOption;

import flyme.support.v4.view.ViewPager;
import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.AloneTabContainer;

import io.reactivex.disposables.CompositeDisposable;

public class MyCommentActivity extends BaseActivity {

  private ViewPagerWithScrollOption viewPager;
  private DetailVpAdapter vpAdapter;
  private CompositeDisposable compositeDisposable = new CompositeDisposable();
  private AloneTabContainer tabContainer;
  private ActionBar actionBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tab_layout_without_padding);
    initActionBar();
    // initTab runs after initActionBar; the pager and tab fields it sets are read by both
    // listeners below.
    initTab();
    StatisticsManager.instance().onUxipPageStart(getString(R.string.comment));
  }

  private void initActionBar() {
    actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setTitle(R.string.comment);
    }
  }

  private void initTab() {
    viewPager = (ViewPagerWithScrollOption) findViewById(R.id.viewPager);
    tabContainer = (AloneTabContainer) findViewById(R.id.navig_tab);
    String myComment = getResources().getString(R.string.my_comment);
    String myReply = getResources().getString(R.string.my_reply);
    viewPager.addOnPageChangeListener(pageChangeListener);
    vpAdapter = new DetailVpAdapter(getSupportFragmentManager());
    viewPager.setAdapter(vpAdapter);
    // The offscreen limit is taken from the adapter's count at this point, before the fragment is
    // added on the following lines.
    viewPager.setOffscreenPageLimit(vpAdapter.getCount());
    // Only one tab is created, and the container is hidden right after, so the user sees just the
    // comment page while the tab still backs pager selection.
    tabContainer.addTab(tabContainer.newTab().setText(myComment).setAloneTabListener(tabListener));
    vpAdapter.addFragment(
        Fragment.instantiate(this, MyCommentFragment.class.getName(), null), myComment);
    tabContainer.setVisibility(View.GONE);
  }

  /**
   * Keeps the tab indicator following the pager's drag offset and the page it settles on.
   */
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
      // Moves the pager to the page at the chosen tab's index.
      viewPager.setCurrentItem(tab.getPosition(), 288);
    }

    public void onTabReselected(ActionBar.Tab tab) {

    }
  };

  @Override
  protected void onDestroy() {
    // Clears the adapter's fragments before the superclass teardown; the null check covers a
    // destroy that happens before initTab has run.
    if (vpAdapter != null) {
      vpAdapter.clear();
    }
    super.onDestroy();
    compositeDisposable.dispose();
    // Stop uses the same resource string as the start call in onCreate, so the statistics pair
    // matches.
    StatisticsManager.instance().onUxipPageStop(getString(R.string.comment), null);
  }
}
