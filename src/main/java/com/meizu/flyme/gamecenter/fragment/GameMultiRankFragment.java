/*
 * Supplies the API base URL and creates a plain GameRankFragment whenever the base multi-rank
 * fragment asks for one.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.fragment.BaseMultiRankFragment;

public class GameMultiRankFragment extends BaseMultiRankFragment {
    @Override
    protected String getBaseUrl() {
        return "http://api.game.example";
    }

    @Override
    protected Fragment createRankFragment(Bundle bundle) {
        return new GameRankFragment();
    }
}
