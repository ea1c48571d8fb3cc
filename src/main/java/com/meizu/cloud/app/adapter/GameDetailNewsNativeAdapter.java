/*
 * Multi-type list adapter that also holds a fragment set by bindFragment and returned by
 * getFragment, null until bound.
 */
package com.meizu.cloud.app.adapter;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;

public class GameDetailNewsNativeAdapter extends MultiTypeAdapter {
    private Fragment fragment;

    public void bindFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
