/*
 * Loads share targets for the chooser view in two stages. The unsorted list is looked up on the
 * calling thread and shown at once. Sorting and display-info loading then run on a background
 * executor, and the result is posted back to the main thread. The finder does the lookup and
 * sorting, while this class orders the calls and threads.
 */
package com.meizu.share.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.meizu.share.ChooserTargetsFinder;
import com.meizu.share.bean.ChooserTargets;
import com.meizu.share.bean.DisplayResolveInfo;
import com.meizu.share.utils.Executor;

import java.util.List;

public class SharePresenter implements ChooserContract.Presenter {
    private ChooserContract.View mView;
    private ChooserTargetsFinder mFinder;
    private Handler mMainHandler;

    public SharePresenter(@NonNull ChooserContract.View view,
                          @NonNull ChooserTargetsFinder finder) {
        mView = view;
        mFinder = finder;
        // Bound to the main looper, so view updates run on the UI thread whichever thread built
        // the presenter.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void fetchDirectTargets(List<DisplayResolveInfo> service) {

    }

    @Override
    public void fetchUnsortedNormalTargets(Context context, Intent targetIntent, Intent[] initialIntents) {
        ChooserTargets chooserTargets = mFinder.loadResolveInfo(context, targetIntent, initialIntents);
        mView.showNormalTargets(chooserTargets, false, false);
    }

    @Override
    public void fetchSortedNormalTargets(Context context, ChooserTargets chooserTargets) {
        Executor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor's thread, which keeps sorting off the UI thread; the view
                // is touched only inside the posted runnable.
                final ChooserTargets targets = mFinder.sortAndLoadDisplayInfo(chooserTargets);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.showNormalTargets(targets, true, true);
                    }
                });
            }
        });
    }
}
