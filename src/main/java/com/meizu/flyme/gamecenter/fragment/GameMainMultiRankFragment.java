/*
 * Builds its rank pages as GameMainRankFragment with no top padding. Each time it becomes visible,
 * it sends a (true, TOP_LAYOUT) pair on the replay subject, if there is one.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.base.app.ActivityTasksUtil;

public class GameMainMultiRankFragment extends GameMultiRankFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only changes to visible are sent; hiding sends nothing.
        if (isVisibleToUser && getReplaySubject()!=null) {
            getReplaySubject().onNext(new Pair<>(isVisibleToUser, ActivityTasksUtil.Constants.TOP_LAYOUT));
        }
    }

    @Override
    protected Fragment createRankFragment(Bundle bundle){
        GameMainRankFragment fragment=new GameMainRankFragment();
        fragment.setPaddingTop(0);
        return fragment;
    }

}
