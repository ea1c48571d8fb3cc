/*
 * Hosts a hybrid web page inside a fragment. On the first onActivityCreated, HybridFactory builds
 * the hybrid around the page's WebView, using the class named in the arguments. It is then
 * configured from an Intent carrying the URL, optional action-bar settings and fixed navigation
 * colours, and the URL is loaded. Lifecycle callbacks and activity results are then forwarded to
 * that hybrid, and page start and stop are reported to statistics.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.compaign.hybrid.AbsHybrid;
import com.meizu.compaign.hybrid.HybridFactory;
import com.meizu.flyme.gamecenter.R;

import flyme.support.v7.app.ActionBar;

import java.util.HashMap;
import java.util.Map;

public class GameNewsFragment extends BaseFragment {
    protected AbsHybrid hybrid;
    private View newsView = null;
    protected WebView webView;
    private boolean isFirst = true;
    protected String pageName;
    private String fromApp;

    @Override
    protected void setupActionBar() {
        ActionBar actionBar = this.getActionBar();
        Bundle args = this.getArguments();
        // The title is set only when "title_name" is present. The news string is the fallback for
        // a null stored value, and only while an activity is attached.
        if(args != null && args.containsKey("title_name")) {
            actionBar.setTitle(args.getString("title_name", this.getActivity() != null?this.getResources().getString(R.string.news):""));
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        pageName = "Page_news_list";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Returns null because the view is built in the onCreateView override instead.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the inflated view unless it is still attached to a parent
        if(newsView == null || newsView.getParent() != null) {
            // Re-finding the WebView keeps webView tied to the view actually returned.
            newsView = inflater.inflate(R.layout.game_tab_news, container, false);
            webView = (WebView) newsView.findViewById(R.id.web_container);
        }
        return newsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setHasOptionsMenu(true);
        // The isFirst guard makes configuration and the URL load happen once per instance, even
        // when the view is recreated.
        if (!isFirst){
            return;
        }
        isFirst = false;
        Bundle args = this.getArguments();
        Intent hybridIntent = new Intent();
        if (args != null) {
            String url = args.getString("url");
            hybridIntent.putExtra("url", url);

            String hybridClassName = args.getString("hybridClassName");
            // The hybrid implementation is chosen by the class name in "hybridClassName".
            hybrid = HybridFactory.create(getActivity(), webView, hybridClassName);
            boolean setAction = args.getBoolean("setActionBar", false);
            hybridIntent.putExtra("setActionBar", setAction);
            // Action-bar extras are copied only when "setActionBar" is true.
            if (setAction) {
                hybridIntent.putExtra("actionBar", args.getString("actionBar"));
                hybridIntent.putExtra("title", args.getString("title"));
                hybridIntent.putExtra("subTitle", args.getString("subTitle"));
                hybridIntent.putExtra("color", args.getString("color"));
            }

            // Navigation colour and dark icons are fixed, whatever the arguments say.
            hybridIntent.putExtra("navigationColor", "#f7f7f7");
            hybridIntent.putExtra("navigationDarkIcon", true);
            hybrid.configAll(hybridIntent);
            webView.loadUrl(url);
        }
        // Without arguments no hybrid is created. Failing here matters because the later lifecycle
        // methods call hybrid without a null check.
        if(hybrid == null){
            throw new IllegalArgumentException("mHybrid must not be null");
        }
    }

    @Override
    protected void initView(View contentView) {
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        StatisticsManager.instance().onUxipPageStart(this.pageName);
        ActivityTasksUtil.hubReport(this, ActivityTasksUtil.Constants.NEWS_PAGE);
        // An extra page event carrying from_app is sent only when both values are non-empty.
        if(!TextUtils.isEmpty(fromApp) && !TextUtils.isEmpty(pageName)){
            Map<String,String> pageInfo = new HashMap<>();
            pageInfo.put("from_app", fromApp);
            StatisticsManager.instance().onPageStart(pageName,pageInfo);
        }

    }

    @Override
    protected void onRealPageStop() {
        // Stop events go out before super, mirroring the start order.
        StatisticsManager.instance().onUxipPageStop(this.pageName, null);
        if(!TextUtils.isEmpty(fromApp) && !TextUtils.isEmpty(pageName)){
            Map<String,String> pageInfo = new HashMap<>();
            pageInfo.put("from_app", fromApp);
            StatisticsManager.instance().onPageStop(pageName,pageInfo);
        }
        super.onRealPageStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        hybrid.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the hybrid; the base class is not called.
        hybrid.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        hybrid.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The hybrid is torn down before the base fragment.
        hybrid.onDestroy();
        super.onDestroy();
    }
}
