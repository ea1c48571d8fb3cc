/*
 * Shows a vertical list of welfare entries passed in by the launching intent, along with a
 * page-source record used for exposure statistics. Both extras are read once in onCreate and
 * handed to the adapter as they are. Page start and stop are reported to StatisticsManager on
 * every resume and pause.
 */
package com.meizu.flyme.gamecenter.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.IndividualWelfareAdapter;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class IndividualWelfareActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private IndividualWelfareAdapter adapter;
    /**
     * Intent extra key for the parcelable welfare list; callers should use this constant rather
     * than retyping the key.
     */
    public static final String WELFARES = "walfares";
    /**
     * Intent extra key for the UxipPageSourceInfo given to the adapter for exposure reporting.
     */
    public static final String UXIP_EXPOSURE="uxip_exposure";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_welfare);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_individual_welfare);

        ArrayList welfares = getIntent().getParcelableArrayListExtra(WELFARES);
        UxipPageSourceInfo uxipExposure = (UxipPageSourceInfo) getIntent().getParcelableExtra(UXIP_EXPOSURE);

        // The adapter and layout manager are attached only when the list has entries; with an
        // empty list the RecyclerView gets no adapter and stays blank.
        if (welfares.size() > 0) {
            adapter = new IndividualWelfareAdapter(this, welfares, uxipExposure);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timing is tied to resume and pause, so each return to the foreground counts as a new
        // page view keyed by the simple class name, and onPause closes it under the same name.
        StatisticsManager.instance()
                .onPageStart(this.getClass().getSimpleName(), new HashMap<String, String>());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsManager.instance().onPageStop(this.getClass().getSimpleName(), new HashMap<String, String>());
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // The title and up button are set only when a support action bar exists.
        if (getSupportActionBar() != null) {
            setTitle(R.string.more_welfare);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
