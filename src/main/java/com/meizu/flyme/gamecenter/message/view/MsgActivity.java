package com.meizu.flyme.gamecenter.message.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meizu.cloud.app.event.SelectModeChangeEvent;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.adapter.DetailVpAdapter;
import com.meizu.flyme.gamecenter.widget.ViewPagerWithScrollOption;
import com.meizu.flyme.rx.Bus;

import flyme.support.v4.view.ViewPager;
import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.AloneTabContainer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class MsgActivity extends BaseActivity implements ActionBar.TabListener {

    private ActionBar actionBar;
    private ViewPagerWithScrollOption viewPager;
    private DetailVpAdapter vpAdapter;
    private AloneTabContainer tabContainer;
    private ActionBar.Tab systemTab;
    private boolean isDisableTab;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    public static final int SYSTEM_MSG_TYPE = 1;
    public static final int COMMENT_MSG_TYPE = 2;
    public static final int WELFARE_LIST_MSG_TYPE = 3;
    public static final int SUBSCRIBE_LIST_MSG_TYPE = 4;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            tabContainer.setTabScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            tabContainer.selectTab(tabContainer.getTabAt(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout_without_padding);
        initActionBar();
        initTab();
        registerRxBus();
        com.meizu.cloud.statistics.StatisticsManager.instance().onUxipPageStart(getString(R.string.message));
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.message);
        }
    }


    private ActionBar.AloneTabListener tabListener = new ActionBar.AloneTabListener() {

        @Override
        public void onTabSelected(ActionBar.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition(), 288);
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab) {

        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab) {

        }
    };



    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        if (isDisableTab) return;
        if (null != tab && null != vpAdapter) {
            if(tab.getPosition()<vpAdapter.getCount())
                viewPager.setCurrentItem(tab.getPosition(), 288);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }


    private void registerRxBus() {
        Disposable disposable = Bus.get().on(SelectModeChangeEvent.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SelectModeChangeEvent>() {
            @Override
            public void accept(SelectModeChangeEvent pEvent) throws Exception {
                if (isDisableTab == pEvent.isOn()) return;
                isDisableTab = pEvent.isOn();
                viewPager.setCanScroll(!isDisableTab);
                systemTab.setEnabled(!isDisableTab);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Timber.w(throwable);
            }
        });
        compositeDisposable.add(disposable);
    }


    private  void initTab(){

        vpAdapter = new DetailVpAdapter(getSupportFragmentManager());
        viewPager = (ViewPagerWithScrollOption) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(vpAdapter);
        viewPager.setOffscreenPageLimit(vpAdapter.getCount());

        tabContainer = (AloneTabContainer) findViewById(R.id.navig_tab);
        String systemTabTitle = getResources().getString(R.string.message_system);
        String commentTabTitle = getResources().getString(R.string.message_comment);

        Bundle args = new Bundle();
        args.putInt("pageType", SYSTEM_MSG_TYPE);
        Bundle commentArgs = new Bundle();
        commentArgs.putInt("pageType", COMMENT_MSG_TYPE);

        systemTab = tabContainer.newTab().setText(systemTabTitle).setAloneTabListener(tabListener);

        tabContainer.addTab(systemTab);

        vpAdapter.addFragment(Fragment.instantiate(MsgActivity.this, MsgFragment.class.getName(), args), systemTabTitle);
        tabContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
        com.meizu.cloud.statistics.StatisticsManager.instance().onUxipPageStop(getString(R.string.message),null);
    }
}
