package com.meizu.flyme.gamecenter.message.view;

import android.os.Bundle;

import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.flyme.gamecenter.R;

import flyme.support.v7.app.ActionBar;

public class MsgCollectionActivity extends BaseActivity {
    long startTimeMillis = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_collection);

        final Bundle bundle = getIntent().getExtras();
        initActionBar(getTitle(bundle));

        this.startTimeMillis = System.currentTimeMillis();

        if (savedInstanceState==null){
            MsgFragment msgFragment = new MsgFragment();
            msgFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container,msgFragment).commit();
        }
    }

    private String getTitle(Bundle bundle) {
        String title = "";
        if(bundle!=null){
            if(bundle.getInt("pageType")== MsgActivity.WELFARE_LIST_MSG_TYPE){
                title = getString(R.string.msg_collection_title_welfare);
            }else if(bundle.getInt("pageType")== MsgActivity.SUBSCRIBE_LIST_MSG_TYPE){
                title = getString(R.string.msg_collection_title_subscribe);
            }
        }
        return title;
    }

    private void initActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static boolean isCollectionPage(int pageType) {
        return pageType == MsgActivity.WELFARE_LIST_MSG_TYPE || pageType == MsgActivity.SUBSCRIBE_LIST_MSG_TYPE;
    }
}
