/*
 * Shows the news items for one app in a vertical list. createView reads the items, the light
 * colour, the app name and the app id from the arguments. initView then gives those values to a
 * NewsAdapter and fills it with the items. Nothing is loaded over the network here.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.app.widget.LoadDataView;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.adapter.NewsAdapter;
import com.meizu.flyme.gamecenter.net.bean.Information;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {

    /**
     * Set in createView from getActivity(), so initView depends on createView having run first.
     */
    private Context context;
    private RecyclerView newsRv;
    private LoadDataView newsLdv;
    private NewsAdapter newsAdapter;

    /**
     * Defaults to 0 when the arguments carry no light.color.
     */
    private int lightColor;
    private int appId;
    private String appName;

    /**
     * Starts as an empty list so the adapter has a list to add when there are no arguments. If the
     * bundle lacks the key, the list is replaced with whatever the bundle returns.
     */
    private List<Information> informations = new ArrayList<>();
    public NewsFragment(){}

    public static NewsFragment newInstance(Bundle args){
        NewsFragment f = new NewsFragment();
        if(args!=null){
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setNavigationBarGray(false);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        if(getArguments()!=null){
            Bundle args = getArguments();
            informations = args.getParcelableArrayList("app.details.informations");
            lightColor = args.getInt("light.color",0);
            appName = args.getString("app.name");
            appId = args.getInt("app.id");
        }
        return inflater.inflate(R.layout.fragment_news,container,false);
    }

    @Override
    protected void initView(View view) {
        newsLdv = (LoadDataView)view.findViewById(R.id.news_ldv);
        newsRv = (RecyclerView)view.findViewById(R.id.news_rv);

        newsAdapter = new NewsAdapter(context);
        // The light colour goes to the adapter through setKeyParam.
        newsAdapter.setKeyParam(lightColor);
        newsAdapter.setAppName(appName);
        newsAdapter.setAppId(appId);
        newsRv.setLayoutManager(new LinearLayoutManager(context));
        newsRv.setAdapter(newsAdapter);
        newsAdapter.addItems(informations);
    }
}
