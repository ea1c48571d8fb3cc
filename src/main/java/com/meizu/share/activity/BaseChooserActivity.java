package com.meizu.share.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meizu.share.IntentModifier;
import com.meizu.share.OnTargetClickHandler;
import com.meizu.share.ShareActivityStarter;
import com.meizu.share.bean.ChooserTargets;
import com.meizu.share.bean.DisplayResolveInfo;
import com.meizu.sharewidget.R;

import java.util.ArrayList;
import java.util.List;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.RecyclerView;

/**
 * Share chooser: lists the apps that take the shared intent and hands the chosen one on. The
 * subclass supplies the presenter, the click handler and the intent modifier.
 */
public abstract class BaseChooserActivity extends Activity implements ChooserContract.View {
    private static final int SPAN_COUNT = 4;

    protected ShareActivityStarter request;
    protected ChooserContract.Presenter presenter;
    private OnTargetClickHandler clickHandler;
    private IntentModifier intentModifier;
    private CheckBox checkBox;
    private TextView emptyView;
    private final List<DisplayResolveInfo> targets = new ArrayList<>();
    private TargetAdapter adapter;

    @NonNull
    protected abstract ChooserContract.Presenter createPresenter();

    @NonNull
    protected abstract OnTargetClickHandler createClickHandler();

    @NonNull
    protected abstract IntentModifier createIntentModifier();

    protected abstract void setupTitle(TextView titleView);

    @NonNull
    protected abstract Intent getTargetIntent();

    protected abstract void setupCheckBox(CheckBox checkBox);

    protected abstract void hideTextView(TextView tv);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = ShareActivityStarter.from(getIntent());
        if (request == null || request.getExtraIntent() == null) {
            finish();
            return;
        }
        setContentView(R.layout.share_chooser_activity);
        presenter = createPresenter();
        clickHandler = createClickHandler();
        intentModifier = createIntentModifier();
        setupTitle((TextView) findViewById(R.id.share_chooser_title));
        checkBox = findViewById(R.id.share_chooser_always);
        setupCheckBox(checkBox);
        emptyView = findViewById(R.id.share_chooser_empty);

        RecyclerView recyclerView = findViewById(R.id.share_chooser_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        adapter = new TargetAdapter();
        recyclerView.setAdapter(adapter);
        presenter.fetchUnsortedNormalTargets(this, getTargetIntent(), null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onActivityStart();
    }

    public void onActivityStart() {
    }

    /**
     * Targets the request filters out are dropped; unsorted ones are shown at once and sorted next.
     */
    @Override
    public void showNormalTargets(ChooserTargets chooserTargets, boolean sorted, boolean animate) {
        if (isFinishing()) {
            return;
        }
        targets.clear();
        for (DisplayResolveInfo info : chooserTargets.getNormalTargets()) {
            if (!isFiltered(info.getResolveInfo())) {
                targets.add(info);
            }
        }
        adapter.notifyDataSetChanged();
        if (targets.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            hideTextView(emptyView);
        }
        if (!sorted) {
            presenter.fetchSortedNormalTargets(this, chooserTargets);
        }
    }

    private boolean isFiltered(ResolveInfo info) {
        ComponentName[] filtered = request.getFilteredComponents();
        ActivityInfo activityInfo = info.activityInfo;
        if (filtered == null || activityInfo == null) {
            return false;
        }
        for (ComponentName name : filtered) {
            if (name != null && name.getPackageName().equals(activityInfo.packageName)
                    && name.getClassName().equals(activityInfo.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The chosen app's intent goes to the click handler, which passes it to the request's sender.
     */
    public void onTargetClick(Intent intent, ResolveInfo info, boolean always) {
        clickHandler.onTargetClick(this, intent, request.getIntentSender());
        finish();
    }

    private void onItemClick(DisplayResolveInfo info) {
        Intent intent = intentModifier.modify(getTargetIntent(), info.getResolveInfo());
        onTargetClick(intent, info.getResolveInfo(), checkBox != null && checkBox.isChecked());
    }

    private class TargetAdapter extends RecyclerView.Adapter<TargetHolder> {
        @Override
        public TargetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_chooser_item, parent, false);
            return new TargetHolder(view);
        }

        @Override
        public void onBindViewHolder(TargetHolder holder, int position) {
            final DisplayResolveInfo info = targets.get(position);
            CharSequence label = info.getDisplayLabel();
            holder.label.setText(label != null ? label : info.getResolveInfo().loadLabel(getPackageManager()));
            holder.icon.setImageDrawable(info.getDisplayIcon());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(info);
                }
            });
        }

        @Override
        public int getItemCount() {
            return targets.size();
        }
    }

    private static class TargetHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        TargetHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.share_chooser_item_icon);
            label = itemView.findViewById(R.id.share_chooser_item_label);
        }
    }
}
