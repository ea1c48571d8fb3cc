/*
 * Checks whether the current account has passed identity verification and prompts the user when it
 * has not. checkIdentity fetches a token off the main thread; with a token, isIdentified asks
 * getIdentityInfo and may show a dialog leading to the verification page. Without a token, a
 * not-logged-in dialog's confirm button runs MzAuth login and then dealLoginToken. The
 * "identify_file_name" preferences get a timestamp under the account key, or
 * "identity_default_account" when the account is empty, when a prompt is shown or a login
 * finishes, and 1 under the user id once verified. Each Activity access goes through getActivity,
 * so different steps may use different activities.
 */
package com.meizu.cloud.app.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAccountAuthHelper;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.utils.recover.GameSDKServiceRecovery;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.foreground.Foreground;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.sp.SharedPrefer;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.flyme.lifecycler.LifeCycler;
import com.meizu.flyme.lifecycler.func.Func1;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import flyme.support.v7.app.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyUtil {
    /**
     * Sent together with the token on every getIdentityInfo request.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    private FragmentActivity activity;
    /**
     * Package whose package-info lookup result is passed to GameSDKServiceRecovery when a prompt
     * dialog is dismissed; it is null from the one-argument constructor.
     */
    private String downloadWrapperPkgName;
    /**
     * Set on each checkIdentity call and read later by the dialog click and exposure statistics
     * events, including from NotLoginOnClickListener.
     */
    private String pageName = "";

    public IdentifyUtil(FragmentActivity activity, String downloadWrapperPkgName) {
        this.activity = activity;
        this.downloadWrapperPkgName = downloadWrapperPkgName;
    }

    public IdentifyUtil(FragmentActivity activity) {
        this(activity, null);
        this.activity = activity;
    }

    /**
     * Prefers the current foreground activity when it is a FragmentActivity and otherwise falls
     * back to the one given at construction. The result can therefore change between calls, and
     * callers still check it for null.
     */
    private FragmentActivity getActivity() {
        Activity foregroundActivity = Foreground.get().activity();
        if(foregroundActivity instanceof FragmentActivity && foregroundActivity != null) {
            return (FragmentActivity)foregroundActivity;
        }
        return activity;
    }
    /**
     * 获取当前 Flyme 帐号的令牌：已登录则查询认证状态，未登录则弹出未登录提示。
     *
     * @param pageName name of page where Identifiy is needed
     */
    public void checkIdentity(final String account, String pageName) {
        this.pageName = pageName;
        // The token fetch is blocking, so it runs on the io scheduler. The result is
        // handled on the main thread because it may show a dialog.
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // An empty token is not an error here; it is emitted as is and handled below as
                // the not-logged-in case.
                String result = MzAccountAuthHelper.getTokenSynchronize(getActivity(), false);
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
        // When the activity is a BaseActivity, the stream is bound to its DESTROY event, so a
        // result arriving after that activity is destroyed is dropped and no dialog is shown.
        // Other activity types get no such binding.
        if(getActivity() != null) {
            if(getActivity() instanceof BaseActivity) {
                observable = observable.compose(((BaseActivity)getActivity()).bindUntilEvent(ActivityEvent.DESTROY));
            }
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String value) {
                        if (!TextUtils.isEmpty(value)) {
                            // token 不为空说明不需要手动登录，直接鉴权
                            isIdentified(account, value);
                        } else {
                            // token 为空说明需要手动登录。
                            //...显示未登录弹窗，用于创建、登录新账号
                            showIdentifyForNotLogin(account);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {}
                });
    }

    /**
     * Shown when a token exists but verification is missing, and only if an activity exists and
     * has window focus. Cancel logs a click with (true, 2), confirm opens the verification page
     * and logs (true, 1), and showing the dialog logs an exposure event.
     */
    private void showIdentifyForLogin(final String account) {
        if (getActivity() != null && getActivity().hasWindowFocus()) {
            //弹出警告框
            SpannableString spannableString =
                    FormatUtil.customizeStringStyle(getActivity().getString(R.string.identity_check_message),
                            getActivity().getString(R.string.identity_check_message),
                            new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.transparent45)));
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
                    .setTitle(R.string.prompt)
                    .setMessage(spannableString);
            builder.setNegativeButton(getActivity().getString(com.meizu.open.pay.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            StatisticsManager.instance().onEventOnlyForUXIP("identification_click",
                                    pageName,
                                    StatisticsUtil.buildIdentifyClickExposureDataMap(true, 2));
                        }
                    }).setPositiveButton(R.string.identity_check_yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToIdentifyPage();
                            dialog.cancel();
                            StatisticsManager.instance().onEventOnlyForUXIP("identification_click",
                                    pageName,
                                    StatisticsUtil.buildIdentifyClickExposureDataMap(true, 1));
                        }
                    });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // The exposure event is sent only after show(), with the current date from DateUtil
            // and true for the logged-in case.
            StatisticsManager.instance().onEventOnlyForUXIP("identification_exposure",
                    pageName,
                    StatisticsUtil.buildIdentifyExposureDataMap(DateUtil.dateToStr(new Date()), true));

            // On dismissal, recoverWhenDialogDismiss is called with a fixed service package, a
            // fixed activity name, and whether package info was found for downloadWrapperPkgName.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getActivity() != null) {
                        GameSDKServiceRecovery.with(getActivity()).recoverWhenDialogDismiss("com.meizu.gamecenter.service",
                              "com.meizu.account.login.NotExistActivity",
                              PackageManagerHelper.queryPackageInfoByPackageName(getActivity(),
                                      downloadWrapperPkgName) != null);
                    }
                }
            });
            // Dismisses a still-showing dialog when the activity is destroyed, so the dialog is
            // not left attached to a dead window.
            LifeCycler.with(getActivity()).addOnActivityDestroyedListener(new Func1() {
              @Override
              public void run(Activity activity) {
                if (alertDialog != null) {
                  if(alertDialog.isShowing()) {
                    alertDialog.dismiss();
                  }
                }
              }
            });
            // Written only after the dialog has been shown, so a prompt skipped for lack of window
            // focus stores nothing.
            String key = TextUtils.isEmpty(account)?"identity_default_account":account;
            SharedPreferencesUtil.applyOrCommit(SharedPrefer.from(getActivity()).open("identify_file_name")
                    .edit()
                    .putLong(key, System.currentTimeMillis()));
        }
    }


    /**
     * Shown when no token could be obtained. Unlike showIdentifyForLogin, it needs only a non-null
     * activity and not window focus. Both buttons share NotLoginOnClickListener, which tells them
     * apart by the which argument.
     */
    private void showIdentifyForNotLogin(final String account) {
        if(getActivity() == null) {
            return;
        }
        // Unlike the logged-in prompt, the timestamp is written before the dialog is built and
        // without a window-focus check.
        String key = TextUtils.isEmpty(account)?"identity_default_account":account;
        SharedPreferencesUtil.applyOrCommit(SharedPrefer.from(getActivity()).open("identify_file_name")
                        .edit()
                        .putLong(key, System.currentTimeMillis()));
        //弹出警告框
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
                .setTitle(R.string.prompt)
                .setMessage(R.string.identity_check_not_login_message);
        // Each button gets its own listener instance, and each listener builds its own MzAuth from
        // the activity current at this moment.
        builder.setNegativeButton(getActivity().getString(com.meizu.open.pay.R.string.cancel),
                new NotLoginOnClickListener(IdentifyUtil.this))
                .setPositiveButton(R.string.identify_check_not_login_yes,
                        new NotLoginOnClickListener(IdentifyUtil.this));
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Exposure is logged with false, marking the not-logged-in case.
        StatisticsManager.instance().onEventOnlyForUXIP("identification_exposure",
                pageName,
                StatisticsUtil.buildIdentifyExposureDataMap(DateUtil.dateToStr(new Date()), false));

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (getActivity() != null) {
                    GameSDKServiceRecovery.with(getActivity()).recoverWhenDialogDismiss("com.meizu.gamecenter.service",
                          "com.meizu.account.login.NotExistActivity",
                          PackageManagerHelper.queryPackageInfoByPackageName(getActivity(),
                                  downloadWrapperPkgName) != null);
                }
            }
        });
        LifeCycler.with(getActivity()).addOnActivityDestroyedListener(new Func1() {
          @Override
          public void run(Activity activity) {
            if (alertDialog != null) {
              if(alertDialog.isShowing()) {
                alertDialog.dismiss();
              }
            }
          }
        });
    }

    /**
     * Static and holding only a weak reference, so the dialog's button listeners do not keep
     * IdentifyUtil alive; once the reference is cleared, a click does nothing. Negative logs
     * (false, 2). Positive starts MzAuth.checkAuth and logs (false, 0); on success it reads the
     * account's user id and passes it, with the new token, to dealLoginToken.
     */
    static class NotLoginOnClickListener implements DialogInterface.OnClickListener {
        private WeakReference<IdentifyUtil> weakReference;
        private MzAuth mzAuth;
        NotLoginOnClickListener(IdentifyUtil identifyUtil) {
            weakReference = new WeakReference<>(identifyUtil);
            // MzAuth is bound to whichever activity getActivity returns at construction, not at
            // click time.
            mzAuth = new MzAuth(identifyUtil.getActivity());
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(weakReference.get() == null) {
                return;
            }
            final IdentifyUtil identifyUtil = weakReference.get();
            // Buttons are told apart only by which, so any other value, such as a neutral button,
            // does nothing.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.cancel();
                StatisticsManager.instance().onEventOnlyForUXIP("identification_click",
                        identifyUtil.pageName,
                        StatisticsUtil.buildIdentifyClickExposureDataMap(false, 2));
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.cancel();
                // An onError code ends the flow with no further action.
                mzAuth.checkAuth(new AuthListener() {
                    @Override
                    public void onSuccess(String token, boolean isPassLogin) {
                        // The key comes from the account that just logged in, not from the account
                        // given to checkIdentity.
                        String account = MzAccountUtil.getMZAccountUserId(identifyUtil.getActivity());
                        identifyUtil.dealLoginToken(account, token);
                    }
                    @Override
                    public void onError(int i) {}
                });
                StatisticsManager.instance().onEventOnlyForUXIP("identification_click",
                        identifyUtil.pageName,
                        StatisticsUtil.buildIdentifyClickExposureDataMap(false, 0));
            }
        }
    }

    /**
     * Asks the identity service whether the token's account is verified. Code 404002 shows the
     * login prompt for the given account. Code 200 with gameResult.result 1 and a non-empty userId
     * stores 1 under that userId; any other 200 case prompts using userId as the key. Other codes
     * do nothing. A missing field, or one of the wrong type, ends in the catch with no prompt.
     */
    private void isIdentified(final String account, String token) {
        Observable<String> observable = Api.dynamicService().getIdentityInfo(APP_ID,  token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Same DESTROY binding as in checkIdentity.
        if(getActivity() != null) {
            if(getActivity() instanceof BaseActivity) {
                observable = observable.compose(((BaseActivity)getActivity()).bindUntilEvent(ActivityEvent.DESTROY));
            }
        }
        observable.subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            // getString("value") runs before the code is checked, so a response
                            // without "value" reaches the catch even for 404002.
                            String valueObject = jsonObject.getString("value");
                            if(code == 404002) {
                                showIdentifyForLogin(account);
                            }else if(code == 200){//成功状态
                                JSONObject valueJson = new JSONObject(valueObject);
                                String userId = valueJson.getString("userId");
                                //此处取的是游戏这边当前是否认证
                                JSONObject gameJson = valueJson.getJSONObject("gameResult");
                                int result = gameJson.getInt("result");
                                if(1 == result && (!TextUtils.isEmpty(userId))) {
                                    // Stores 1, not a timestamp, whereas entries written when a
                                    // prompt is shown hold System.currentTimeMillis() under the
                                    // account key.
                                    SharedPreferencesUtil.applyOrCommit(SharedPrefer.from(getActivity()).open("identify_file_name")
                                            .edit()
                                            .putLong(userId, 1));
                                }else {
                                    // userId, not the account argument, becomes the key for the
                                    // prompt's timestamp.
                                    showIdentifyForLogin(userId);
                                }
                            }
                        } catch (JSONException e) {
                          e.printStackTrace();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    /**
     * Handles the token from a login done through the not-logged-in dialog. It first stamps the
     * current time under the account key, then runs the same getIdentityInfo check as
     * isIdentified. Where isIdentified shows the login prompt, this method opens the verification
     * page directly, both for code 404002 and for a 200 response without a verified result.
     */
    private void dealLoginToken(String account, String token) {
        String key = TextUtils.isEmpty(account)?"identity_default_account":account;
        SharedPreferencesUtil.applyOrCommit(SharedPrefer.from(getActivity()).open("identify_file_name")
                .edit()
                .putLong(key, System.currentTimeMillis()));

        Observable<String> result =
                Api.dynamicService().getIdentityInfo(APP_ID, token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
        if(getActivity() != null) {
            if(getActivity() instanceof BaseActivity) {
                result = result.compose(((BaseActivity)getActivity()).bindUntilEvent(ActivityEvent.DESTROY));
            }
        }
        result.subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            String valueObject = jsonObject.getString("value");
                            if(code == 404002) {
                                goToIdentifyPage();
                            }else if(code == 200){//成功状态
                                JSONObject valueJson = new JSONObject(valueObject);
                                String userId = valueJson.getString("userId");
                                //此处取的是游戏这边当前是否认证
                                JSONObject gameJson = valueJson.getJSONObject("gameResult");
                                int result = gameJson.getInt("result");
                                if(1 == result && (!TextUtils.isEmpty(userId))) {
                                    SharedPreferencesUtil.applyOrCommit(SharedPrefer.from(getActivity()).open("identify_file_name")
                                            .edit()
                                            .putLong(userId, 1));
                                }else {
                                    // A 200 response without result 1 and a non-empty userId also
                                    // opens the page, and no new timestamp is stored.
                                    goToIdentifyPage();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {}
                });

    }
    /**
     * Flyme 帐号存在，说明当前帐号未认证。
     *
     * 通过 com.meizu.account.action.START_INFO 打开帐号认证页面
     */
    private void goToIdentifyPage() {
        // The intent names only an action, so the system chooses the activity that handles it;
        // nothing is started when getActivity returns null.
        Intent intent = new Intent();
        intent.setAction("com.meizu.account.action.START_INFO");
        FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity != null) {
            fragmentActivity.startActivity(intent);
        }
    }
}
