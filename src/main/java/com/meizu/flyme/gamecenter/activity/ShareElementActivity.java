/*
 * Hosts a fragment chosen by name inside a second-level activity. On Lollipop and later, it
 * corrects the shared-element mapping when the user returns from a screen that was paged to a
 * different item. onActivityReenter stores the returned extras. The exit callback then compares
 * the starting and current positions, and when they differ and the current fragment is a
 * GameSubscribeRankFragment, it swaps in the view whose transition name ends with the current
 * position.
 */
package com.meizu.flyme.gamecenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.base.app.BaseSecondActivity;
import com.meizu.flyme.gamecenter.fragment.GameSubscribeRankFragment;
import com.meizu.flyme.gamecenter.util.transition.LeakFreeSupportSharedElementCallback;

import java.util.List;
import java.util.Map;

public class ShareElementActivity extends BaseSecondActivity {
    /**
     * Set in onActivityReenter and cleared after it has been applied to one mapping.
     */
    private Bundle tmpReenterState;
    private final LeakFreeSupportSharedElementCallback callback = new LeakFreeSupportSharedElementCallback(){
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            // Without a current fragment, the default mapping is kept and any stored state stays
            // for a later call.
            if(currentFragment == null){
                return;
            }

            if(tmpReenterState != null){
                int startingPosition = tmpReenterState.getInt("extra_starting_item_position");
                int currentPosition = tmpReenterState.getInt("extra_current_item_position");
                if (startingPosition != currentPosition) {
                    // Current page changed to a different position than was started with.
                    // Try to find the correct transitionView.
                    String transitionName = "detail:header:image" + currentPosition;
                    if(currentFragment instanceof GameSubscribeRankFragment) {
                        View newTransitionView = ((GameSubscribeRankFragment)currentFragment).getShareElementView(transitionName);
                        if (newTransitionView == null) {
                            // When no view has that name, the default mapping is kept and
                            // tmpReenterState is not cleared, so the next mapping call tries
                            // again.
                            return;
                        }
                        names.clear();
                        names.add(transitionName);
                        sharedElements.clear();
                        sharedElements.put(transitionName, newTransitionView);
                    }
                }
                // Cleared so that later exits use the default mapping.
                tmpReenterState = null;
            }
        }
    };

    public static void start(Context context, String fragmentName, Bundle bundle) {
        Intent intent = new Intent(context, ShareElementActivity.class);
        // The fragment name is written into the caller's own Bundle before it is put into the
        // intent.
        bundle.putString(FRAGMENT_NAME_KEY, fragmentName);
        intent.putExtras(bundle);
        boolean clearTask = bundle.getBoolean("clear_task", false);
        if (clearTask) {
            // setFlags replaces any flags on this new intent with CLEAR_TOP alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is registered only on Lollipop or later.
        if(DeviceUtil.isLollipopOrBigger()){
            setExitSharedElementCallback(callback);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The extras are kept in a new Bundle so the mapping callback that runs during reentry can
        // read the returned positions.
        tmpReenterState = new Bundle(data.getExtras());
    }
}
