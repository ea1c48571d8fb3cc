/*
 * Shows the payment page in a full-screen, cancelable container whose page fragment is
 * PayFragment. Startup runs in two asynchronous steps behind a wait dialog: initContent starts the
 * download check, and when that finishes, initHybridSource prepares the hybrid source and, on the
 * main thread, opens the page from the intent. Cancelling the dialog or destroying the activity
 * sets mbIsCanceled, which both steps check, so the activity reports code 2 and closes instead of
 * showing a page. A missing network or a failed source init also reports a result before
 * finishing.
 */
package com.meizu.open.pay.hybrid.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.meizu.open.pay.hybrid.BaseHybridManager;
import com.meizu.open.pay.hybrid.PayHybridManager;
import com.meizu.open.pay.hybrid.service.HybridDownloadService;
import com.meizu.open.pay.sdk.PayControllerBuilder;
import com.meizu.open.pay.sdk.charge.ChargeLoger;
import com.meizu.open.pay.sdk.util.NetworkUtil;
import com.meizu.pay_hybrid.R;

public class PayAlertActivity extends HybridBaseActivity implements IShowableActivity {
    private static final String TAG = "PayAlertActivity";

    /**
     * The fragment container view, kept so show can reveal it and updateHeight can resize it.
     */
    private View mContainerView;
    private HybridDownloadService mDownloadService;
    private boolean mbIsCanceled; // 是否取消(下载过程中取消)的flag

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainerView = findViewById(getFragmentContainerId());
        showWaitProgressDialog();
    }

    @Override
    protected void setWaitProgressCancelable() {
        // Cleared on each call, so only a cancel made after the dialog becomes cancelable aborts
        // the load.
        mbIsCanceled = false;
        setWaitProgressDialogCancelable(true);
        setWaitProgressDialogCallback(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The flag, not the cancel call alone, is what makes the download callback and the
                // source-init callback end with the cancel result.
                mbIsCanceled = true;
                if (mDownloadService != null) {
                    mDownloadService.cancel();
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_open_pay_alert;
    }

    public static Intent generatePayMainIntent(Context context, String appId, String orderSN, String token) {
        Intent intent = new Intent(context, PayAlertActivity.class);
        // No value is passed for the third argument of getArgs.
        intent.putExtras(getArgs(appId, orderSN, null, token));
        return intent;
    }

    @Override
    protected HybridBaseFragment createFragment() {
        return new PayFragment();
    }

    @Override
    protected void initContent() {
        mDownloadService = new HybridDownloadService(this);
        mDownloadService.checkAndDownload(new HybridDownloadService.DownloadResult() {
            @Override
            public void onFinish() {
                // Checked first, so a cancel during the download never starts the source init.
                if (mbIsCanceled) {
                    finishAndReturn(2, "用户取消");
                    return;
                }
                initHybridSource(PayAlertActivity.this);
            }
        });
    }

    protected void initHybridSource(final Activity activity){
        PayHybridManager.getInstance(activity).initHybridSource(activity, new BaseHybridManager.HybridSourceObserver() {
            @Override
            public void onInited(final boolean success) {
                // Posted to the main looper, so the toast, the fragment transaction and the finish
                // run on the UI thread whichever thread reports the result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mbIsCanceled) {
                            finishAndReturn(2, "用户取消");
                            return;
                        }

                        // Checked after the cancel flag, so a user cancel takes priority over a
                        // missing connection; both paths report a code and finish.
                        if (!NetworkUtil.isNetworkAvailable(activity)) {
                            finishAndReturn(1, "无网络连接");
                            return;
                        }

                        if (success) {
                            initFragmentFromIntent();
                        } else {
                            Toast.makeText(activity, "界面初始化失败", Toast.LENGTH_LONG).show();
                            PayControllerBuilder.getInstance(packageName).returnResult(101, "Hybrid界面初始化失败");
                            finishEndAll();
                        }
                    }
                });
            }
        });
    }

    private void finishAndReturn(int code, String msg){
        PayControllerBuilder.getInstance(packageName).returnResult(code, msg);
        finishEndAll();
    }

    @Override
    public void show() {
        // Reveals and animates only once; calls made while the container is already visible do
        // nothing.
        if (mContainerView.getVisibility() != View.VISIBLE) {
            ChargeLoger.w("show container view");
            mContainerView.setVisibility(View.VISIBLE);
            mContainerView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.open_slide_in_bottom));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled and cleared after super so the cancel listener's null check skips the service;
        // a download or init still running then ends with the cancel result, not a page.
        mbIsCanceled = true;
        if (mDownloadService != null) {
            mDownloadService.cancel();
        }
        mDownloadService = null;
    }

    public void updateHeight(int dp) {
        // The height is read once before the animation, so each frame sets base plus the animated
        // value; with base 600 and 200 passed in, the height grows from 600 to 800.
        final int base = mContainerView.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(0, dp).setDuration(getResources().getInteger(R.integer.config_activityShortDur));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mContainerView != null) {
                    mContainerView.getHeight();
                    ViewGroup.LayoutParams params = mContainerView.getLayoutParams();
                    int value = (Integer) animation.getAnimatedValue();
                    params.height = base + value;
                    mContainerView.setLayoutParams(params);
                }
            }
        });
        animator.start();
    }

    @Override
    protected int getContainerType() {
        return 5;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }

    @Override
    protected int getDefaultLayerType() {
        return View.LAYER_TYPE_SOFTWARE;
    }

    @Override
    protected int getPageLayerType() {
        return View.LAYER_TYPE_SOFTWARE;
    }
}
