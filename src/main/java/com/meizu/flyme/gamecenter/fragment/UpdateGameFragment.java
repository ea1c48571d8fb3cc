/*
 * Reuses the games list of MyGamesFragment but changes how its root view follows system window
 * insets.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;

public class UpdateGameFragment extends MyGamesFragment {

    @Override
    protected void watchWindowInsets(final View view) {
        final FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof com.meizu.cloud.base.app.BaseActivity) {
            final int paddingBottom = view.getPaddingBottom();
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.windowInsetsUtil().watchSystemWindows(baseActivity, new Observer<WindowInsetsCompat>() {
                @Override
                public void onChanged(WindowInsetsCompat windowInsets) {
                    WindowInsetsHelper.fitsWindowInsetsTopMargin(view, windowInsets);
                    WindowInsetsHelper.fitsWindowInsetsBottomPadding(view, windowInsets, paddingBottom);
                }
            });
        }
    }

}
