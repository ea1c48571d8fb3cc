package com.meizu.cloud.base.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

/**
 * A page whose data comes from a local loader rather than from the network. The loader starts
 * once the activity is created and every result is handed to swapData.
 */
public abstract class BaseNoNetLoadFragment<D> extends BaseLoadViewFragment implements LoaderManager.LoaderCallbacks<D> {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoaderManager.getInstance(this).initLoader(0, getArguments(), this);
    }

    @Override
    protected boolean loadData() {
        if (!isAdded()) {
            return false;
        }
        LoaderManager.getInstance(this).restartLoader(0, getArguments(), this);
        return true;
    }

    @Override
    public void onLoadFinished(Loader<D> loader, D data) {
        swapData(data);
    }

    @Override
    public void onLoaderReset(Loader<D> loader) {
    }

    public abstract void swapData(D data);
}
