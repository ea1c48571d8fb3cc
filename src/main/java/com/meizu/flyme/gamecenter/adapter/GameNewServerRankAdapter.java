/*
 * Rank list adapter for new-server games that lets each row expand and collapse by toggling its
 * mPublishTime compound button. Expansion state is kept per adapter position in mCheckMap, so a
 * recycled item view is restored to the state of the row it now shows. Reminder ids read from
 * shared preferences are handed to every item view this adapter creates.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseRankAdapter;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.widget.CommonListItemView;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.flyme.gamecenter.widget.GameNewServerRankAppItemView;

import java.util.HashSet;
import java.util.Set;

public class GameNewServerRankAdapter extends BaseRankAdapter {

    /**
     * Shared by reference with every created item view; only the three-argument constructor loads
     * it from preferences, otherwise it stays empty.
     */
    private Set<Long> remindedIds = new HashSet<>();
    // 维护 需要保持选位的 CompoundButton 集合
    private SparseBooleanArray mCheckMap = new SparseBooleanArray();
    private boolean showScore;

    public GameNewServerRankAdapter(FragmentActivity activity) {
        super(activity);
    }

    public GameNewServerRankAdapter(FragmentActivity activity, ViewController viewController, boolean showScore) {
        super(activity, viewController);
        this.showScore = showScore;
        remindedIds = SharedPreferencesUtil.getRemindedIds(activity);
    }

    @Override
    public CommonListItemView createAppItemView() {
        return new GameNewServerRankAppItemView(this.context, this.btnController, showScore, remindedIds);
    }

    @Override
    public void onBindItemViewHolder(BaseVH holder, final int position) {
        super.onBindItemViewHolder(holder, position);
        // State is keyed by adapter position rather than by item, and a position not seen before
        // starts collapsed.
        Boolean isChecked = mCheckMap.get(position);
        if (isChecked == null) {
            isChecked = false;
            mCheckMap.put(position, isChecked);
        }
        final GameNewServerRankAppItemView appItemView = (GameNewServerRankAppItemView)holder.itemView;
        // Attached before the setChecked call below so that restoring state runs through this
        // listener. setChecked notifies only when the value changes, so the listener fires when a
        // recycled button still holds another row's state; it expands or collapses the row and
        // records the value for this position.
        appItemView.mPublishTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appItemView.setExpanded(isChecked);
                mCheckMap.put(position, isChecked);
            }
        });
        // Tapping the server area or the more layout only flips the button, so both reuse the
        // listener path above.
        appItemView.mServerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appItemView.mPublishTime.setChecked(!appItemView.mPublishTime.isChecked());
            }
        });
        appItemView.mNewServerMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appItemView.mPublishTime.setChecked(!appItemView.mPublishTime.isChecked());
            }
        });
        appItemView.mPublishTime.setChecked(isChecked);
    }
}
