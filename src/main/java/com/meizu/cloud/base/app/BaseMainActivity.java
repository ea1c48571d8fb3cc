package com.meizu.cloud.base.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.request.structitem.NeedGuider;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.activity.GameWizardChecker;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

/**
 * The launcher's base. On a first run the user agreement is asked first. Then an intent sent by
 * another app (an action, a deep link or a push) is dispatched to its screen; otherwise the app
 * starts: the splash, the new-user guide when the server offers one, and the
 * main pager.
 */
public abstract class BaseMainActivity extends BaseCommonActivity {

    protected boolean mPagerShown = false;
    protected boolean mSplashShown = false;
    protected boolean mWizardShown = false;
    protected int mRequestCode = 100;

    private UserAgreementHelper mUserAgreementHelper;
    private boolean mStartUpPending = false;
    private boolean mScreenStarted = false;

    public static void startDownloadManageFragment(Activity activity, Fragment fragment, boolean finishCaller) {
        if (activity == null || fragment == null) {
            return;
        }
        BaseSecondActivity.actionFragment(activity, fragment);
        if (finishCaller) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_main_activity);
        // Downloaded games handed to the system installer from where no activity is at hand
        DownloadTaskFactory.getInstance(this).observeInstallQueue(this);
        mUserAgreementHelper = new UserAgreementHelper(this);
        if (mUserAgreementHelper.showAgreement()) {
            mUserAgreementHelper.fetchAgreement(new UserAgreementHelper.UserAgreementCallback() {
                @Override
                public void onAgree() {
                    onStartUp();
                }
            });
        } else {
            // after the subclass's own onCreate, which sets up what dispatching uses
            mStartUpPending = true;
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mStartUpPending) {
            mStartUpPending = false;
            onStartUp();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        mScreenStarted = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mPagerShown) {
            dispatchIntent(intent);
        }
    }

    private void onStartUp() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // the downloads an earlier run saved come back
        DownloadTaskFactory.getInstance(this).reStartDownloadWrapper();
        // A screen asked for by another app is opened; when it replaces this task, nothing else
        // starts here. A link that opened no screen starts the app as the launcher does.
        Intent intent = getIntent();
        mScreenStarted = false;
        if (dispatchIntent(intent) && (mScreenStarted || !Intent.ACTION_VIEW.equals(intent.getAction()))) {
            return;
        }
        refreshSplashAds();
        if (!isLocalGuideWanted() || !NetworkUtil.isNetworkAvailable(this)) {
            startScreens(false);
            return;
        }
        addDisposable(Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return needUserGuide();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean needGuide) {
                        startScreens(needGuide);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.w(throwable);
                        startScreens(false);
                    }
                }));
    }

    private void startScreens(boolean needUserGuide) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (!mSplashShown) {
            if (needUserGuide) {
                prepareWizard();
            }
            showSplashScreen(needUserGuide);
        } else if (needUserGuide) {
            showWizard();
        } else {
            showPagerFragment();
        }
    }

    private boolean isLocalGuideWanted() {
        SharedPreferences preferences = getSharedPreferences("setting", MODE_PRIVATE);
        return preferences.getBoolean(Constants.Key.SHOW_USER_GUIDE, true);
    }

    /**
     * Runs off the main thread: asks the server whether a guide is due and whether it has games.
     */
    private boolean needUserGuide() {
        Wrapper<NeedGuider> wrapper = Api.gameService()
                .requestNeedGuider(SharedPreferencesUtil.getRequestGuiderTimestamp(this))
                .blockingFirst();
        if (wrapper == null || wrapper.getValue() == null || !wrapper.getValue().isShow) {
            return false;
        }
        return GameWizardChecker.checkGuiderHasBlocks(this);
    }

    /**
     * Records when the guide was offered, so that the server can tell when to offer it again.
     */
    protected void prepareWizard() {
        SharedPreferencesUtil.setRequestGuiderTimestamp(this);
    }

    /**
     * Keeps the splash ads of the server for the next start.
     */
    private void refreshSplashAds() {
        addDisposable(Api.gameService().request2Ad()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Wrapper<List<AppAdStructItem>>>() {
                    @Override
                    public void accept(Wrapper<List<AppAdStructItem>> wrapper) {
                        if (wrapper == null || wrapper.getValue() == null) {
                            return;
                        }
                        SharedPreferencesUtil.clearAdData(getApplicationContext());
                        int index = 0;
                        for (AppAdStructItem item : wrapper.getValue()) {
                            SharedPreferencesUtil.saveAdData(getApplicationContext(), index++,
                                    SharedPreferencesUtil.serialize(item));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.w(throwable);
                    }
                }));
    }

    protected abstract void showPagerFragment();

    protected abstract Class getMainActivityClass();

    protected abstract boolean dispatchIntent(Intent intent);

    protected abstract void showWizard();

    protected abstract void showSplashScreen(boolean needUserGuide);
}
