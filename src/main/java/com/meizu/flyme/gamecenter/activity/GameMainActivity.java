/*
 * Hosts the game center's main pager screen and routes incoming intents to other screens. The
 * pager fragment is created only when the base flow calls showPagerFragment, either directly or
 * once a wizard or splash activity returns its result. dispatchIntent sends push intents (no
 * action, a push_type extra) to notyNavi and everything else to thirdPartyNavi. Both hand the
 * extras to Navigation, then mostly replace the activity's intent with an empty one so the same
 * request is not handled again. The forward_type extra is read from the current intent both when
 * the pager is created and on every resume, then blanked.
 */
package com.meizu.flyme.gamecenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.FeedbackUtils;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.cloud.base.app.BaseMainActivity;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.compaign.TaskManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.fragment.GameMainPagerFragment;
import com.meizu.flyme.gamecenter.fragment.GameRecomSearchFragment;
import com.meizu.flyme.gamecenter.util.BundleUtil;
import com.meizu.flyme.gamecenter.util.Navigation;

import meizu.sdk.compaign.CompaignTask;

public class GameMainActivity extends BaseMainActivity {

    /**
     * Null until showPagerFragment runs, so onResume checks it before passing forward_type on.
     */
    private GameMainPagerFragment mPagerFragment;
    /**
     * Created in onCreate and used by the my_gifts and mgc routes, whose navigation runs only
     * inside its auth callback.
     */
    private MzAuth mzAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mzAuth = new MzAuth(this);
    }

    @Override
    protected void showPagerFragment() {
        // A wizard or splash result can arrive while the activity is closing, and no fragment
        // transaction is started then.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        mPagerShown = true;
        mPagerFragment = new GameMainPagerFragment();
        String pageType = getIntent().getStringExtra("forward_type");
        mPagerFragment.setPageType(pageType);
        mPagerFragment.setFromApp(getIntent().getStringExtra("from_app"));
        // Blanking forward_type after it is handed over makes the isEmpty check in onResume skip
        // it, so the pager gets the same page type only once.
        getIntent().putExtra("forward_type", "");
        pageName = getClass().getName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_container, mPagerFragment);
        // commitAllowingStateLoss lets the commit go through even when this runs from
        // onActivityResult after state may already have been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected Class getMainActivityClass() {
        // The base class gets this class as the main activity type.
        return GameMainActivity.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pager gets forward_type only when it is non-empty, which happens when the current
        // intent carries one that showPagerFragment did not already consume.
        String pageType = getIntent().getStringExtra("forward_type");
        if (mPagerFragment != null && !TextUtils.isEmpty(pageType)) {
            mPagerFragment.setPageType(pageType);
            mPagerFragment.setFromApp(getIntent().getStringExtra("from_app"));
            getIntent().putExtra("forward_type", "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.search_menu) {
            BaseFragment.startSearchFragment(this, new GameRecomSearchFragment());
            // The search fragment is opened before any listener is told of the click, and the item
            // counts as handled.
            if (searchClickListeners != null && searchClickListeners.size() > 0) {
                for (BaseCommonActivity.OnSearchIconClickListener onSearchIconClickListener : searchClickListeners) {
                    onSearchIconClickListener.onSearchIconClick();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean dispatchIntent(final Intent intent) {
        String intentAction = intent.getAction();
        Bundle intentExtras = intent.getExtras();
        // An intent with neither an action nor extras has nothing to route, so the pager stays as
        // it is.
        if (intentAction == null && intentExtras == null) {
            return false;
        }
        // Every intent with an action or extras offers its campaign task to TaskManager before any
        // navigation, whichever branch follows.
        TaskManager.getInstance(this).acceptTask(CompaignTask.fromIntent(intent), true);
        // Only an action-less intent with a push_type key counts as a push; any intent with an
        // action goes to thirdPartyNavi.
        if (intentAction == null && intentExtras != null && intentExtras.containsKey("push_type")) {
            return notyNavi(intent);
        }
        return thirdPartyNavi(intent);
    }

    /**
     * Every return in this method is false, so a push never reports pending fragment work to
     * dispatchIntent.
     */
    private Boolean notyNavi(final Intent intent) {
        if (intent == null) {
            return false;
        }
        // perform_internal is set to false before routing, whatever the push type turns out to be.
        intent.putExtra("perform_internal", false);
        final Bundle pushExtras = intent.getExtras();
        if (pushExtras != null
                && pushExtras.containsKey("type")
                && "push_desktop".equals(pushExtras.getString("type"))) {
            intent.putExtra("from_app", "push_desktop");
            pushExtras.putString("from_app", "push_desktop");
            intent.putExtra("push_message_id", 1L);
            pushExtras.putLong("push_message_id", 1);
        }
        String pushType = pushExtras.getString("push_type");
        // An empty push_type matches no route and leaves the intent unchanged.
        if (TextUtils.isEmpty(pushType)) {
            return false;
        }
        if (pushType.equals("home_tab")) {//跳到首页不用设置intent action
            return false;
        } else if (pushType.equals("usercenter")) {
            Navigation.toUserCenter(this, pushExtras);
        } else if (pushType.equals("live_room")) {
            Navigation.toLiveRoom(this, pushExtras);
        } else if (pushType.equals("live_zone_detail")) {
            Navigation.toLiveZoneDetailPage(this, pushExtras);
        } else if (pushType.equals("game_rank")) {
            Navigation.toRank(this, pushExtras);
        } else if (pushType.equals("help")) {
            Navigation.toHelp(this, pushExtras);
        } else if (pushType.equals("my_gifts")) {
            // My gifts opens only after a successful account check; on failure showErrorAlert
            // picks a message from the error code.
            mzAuth.checkAuth(new AuthListener() {
                @Override
                public void onSuccess(String accessToken, boolean isPassLogin) {
                    Navigation.toMyGifts(GameMainActivity.this, pushExtras);
                }

                @Override
                public void onError(int code) {
                    showErrorAlert(GameMainActivity.this, code);
                }
            });
        } else if (pushType.equals("my_coupons")) {
            Navigation.toCoupon(this, intent);
        } else if (pushType.equals("mgc")) {
            mzAuth.checkAuth(new AuthListener() {
                @Override
                public void onSuccess(String accessToken, boolean isPassLogin) {
                    Navigation.toMGC(GameMainActivity.this, pushExtras);
                }

                @Override
                public void onError(int code) {
                    showErrorAlert(GameMainActivity.this, code);
                }
            });
        } else if (pushType.equals("html")) {
            Navigation.toHtml(this, pushExtras);
        } else if (pushType.equals("game_detail")) {
            Navigation.toGameDetail(this, intent);
        } else if (pushType.equals("activity")) {
            Navigation.toActivity(this, pushExtras);
        } else if (pushType.equals("special_topic")) {
            Navigation.toSpecialTopic(this, pushExtras);
        } else if (pushType.equals("search")) {
            Navigation.toSearch(this, pushExtras);
        } else if (pushType.equals("live_hot")) {
            Navigation.toHotLive(this, pushExtras);
        } else if (pushType.equals("live_all")) {
            Navigation.toAllLiveVideo(this, pushExtras);
        } else if (pushType.equals("news_detail")) {
            Navigation.toNewsDetail(this, pushExtras);
        } else if (pushType.equals("com.meizu.flyme.gamecenter.game.checkUpdate")) {
            Navigation.toUpdates(this);
            // The static flag is raised once the updates screen has been started from a push.
            GameMainPagerFragment.misUpdateAppShown = true;
        } else if (pushType.equals("com.meizu.flyme.gamecenter.game.coupon.mycoupon")) {
            Navigation.toCoupon(this, intent);
        } else if (pushType.equals("live")) {
            Navigation.toLive(this, pushExtras);
        } else if (pushType.equalsIgnoreCase("miao_coin")) {
            if ("expire".equalsIgnoreCase(pushExtras.getString("page"))) {
                Navigation.toMiaoCoinWillExpired(this, pushExtras);
            }
        }
        // Replacing the intent means later getIntent calls, such as the forward_type read in
        // onResume, no longer see this push.
        setIntent(new Intent());
        return false;
    }

    /**
     * Returns true only when a known action or URI was consumed and the pop-back-stack check near
     * the end allows it. Any other intent falls through to false.
     */
    private Boolean thirdPartyNavi(final Intent intent) {
        if (intent == null) {
            return false;
        }
        // A positive push_message_id is reported through FeedbackUtils and tagged as from_app; for
        // example, id 42 gives push_ut_42. The default of -1 and an id of 0 skip this.
        long id = intent.getLongExtra("push_message_id", -1);
        if (id > 0) {
            FeedbackUtils.feedbackPushMessage(getApplicationContext(), id);
            intent.putExtra("from_app", buildFromAppByPushId(id));
            intent.putExtra("perform_internal", false);
        }
        Bundle intentExtras = intent.getExtras();
        String action = intent.getAction();
        boolean consumed = true;
        boolean isFragPending = false;
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                String scheme = data.getScheme();
                String host = data.getHost();
                String path = data.getPath();
                // A bundle is created here so from_app taken from the URI query can be stored even
                // when the intent had no extras.
                if (intentExtras == null) {
                    intentExtras = new Bundle();
                }
                String fromApp = data.getQueryParameter("from_app");
                if (!TextUtils.isEmpty(fromApp)) {
                    intentExtras.putString("from_app", fromApp);
                }

                // Only gamecenter URIs for this package's host are matched by path. The intent is
                // cleared even when the path matches none of the three cases.
                if (TextUtils.equals(scheme, "gamecenter")
                        && TextUtils.equals(host, "com.meizu.flyme.gamecenter")) {
                    if (TextUtils.equals(path, "/activity")) {
                        intentExtras.putString("id",
                                data.getQueryParameter("id"));
                        Navigation.toActivity(this, intentExtras);
                    } else if (TextUtils.equals(path, "/gamedetail")) {
                        // The extras built from the URI are merged into the intent first, then
                        // from_app is set explicitly, so game detail receives both.
                        intent.putExtras(BundleUtil.toParamsBundle(data));
                        intent.putExtra("from_app", fromApp);
                        Navigation.toGameDetail(this, intent);
                    } else if (TextUtils.equals(path, "/entry")) {
                        intent.putExtras(BundleUtil.toParamsBundle(data));
                        intent.putExtra("from_app", fromApp);
                        // to is read after the merge, so it comes from the URI-derived extras;
                        // only the value h5 opens the HTML page.
                        String to = intent.getStringExtra("to");
                        if ("h5".equals(to)) {
                            Navigation.toGcHtml(this, intent.getExtras());
                        }
                    }
                    setIntent(new Intent());
                }
            }

            // The data string is checked by prefix even after the gamecenter branch above. Any
            // non-null data string clears the intent, matched or not.
            String dataString = intent.getDataString();
            if (dataString != null) {
                if (dataString.startsWith("http://app.meizu.com/games/public/detail?package_name=")) {
                    Navigation.toGameDetail(this, intent);
                } else if (dataString.startsWith("flyme_3dtouch://com.meizu.flyme.gamecenter/search")) {
                    Navigation.toSearch(this, intentExtras);
                } else if (dataString.startsWith("flyme_3dtouch://com.meizu.flyme.gamecenter/hotgame")
                            || dataString.startsWith("sdk_native://com.meizu.flyme.gamecenter/hotgame")) {
                    Navigation.toHotGame(this, intentExtras);
                } else if (dataString.startsWith("sdk_web://com.meizu.flyme.gamecenter/forum")) {
                    Navigation.toForum(this, intentExtras);
                }
                setIntent(new Intent());
            }

        } else if ("com.meizu.flyme.gamecenter.game.download.manage".equals(action)) {
            // Each action branch below hands the extras to its Navigation target and then clears
            // the intent so a later dispatch does not repeat it.
            Navigation.toDownloadManager(this, intentExtras);
            setIntent(new Intent());
        }  else if ("com.meizu.flyme.gamecenter.live".equals(action)) {
            Navigation.toLive(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.game.checkUpdate".equals(action)
                || "com.meizu.flyme.gamecenter.game.download.mygame".equals(action)) {
            if ("com.meizu.flyme.gamecenter.game.download.mygame".equals(action)) {
                boolean toSubscribe = true;
                if (intentExtras != null) {
                    // navi_to_subscribed defaults to true both when extras are missing and when
                    // the key is absent.
                    toSubscribe = intentExtras.getBoolean("navi_to_subscribed", true);
                }
                Navigation.toMyGames(this, toSubscribe);
            } else {
                Navigation.toUpdates(this);
            }
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.gift.detail".equals(action)) {
            Navigation.toGiftDetail(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.game.special".equals(action)) {
            Navigation.toSpecialTopic(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.event".equals(action)) {
            Navigation.toActivity(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.html".equals(action)) {
            Navigation.toHtml(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.game.detail".equals(action)) {
            Navigation.toGameDetail(this, intent);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.game.packs.list".equals(action)) {
            Navigation.appCentertoGiftList(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.home".equals(action)) {
            // The home action leaves the intent in place and returns false at once, skipping the
            // pending check below.
            return false;
        } else if ("com.meizu.flyme.gamecenter.help".equals(action)) {
            Navigation.toHelp(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.liveroom".equals(action)) {
            Navigation.toLiveRoom(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.livezonedetail".equals(action)) {
            Navigation.toLiveZoneDetailPage(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.usercenter".equals(action)) {
            Navigation.toUserCenter(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.mygift".equals(action)) {
            Navigation.toMyGifts(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.game.coupon.mycoupon".equals(action)) {
            Navigation.toCoupon(this, intent);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.search".equals(action)) {
            // The search action leaves the current intent in place, unlike the branches around it.
            Navigation.toSearch(this, intentExtras);
        } else if ("com.meizu.flyme.gamecenter.liveroom".equals(action)) {
            Navigation.toLiveRoom(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.simplerank".equals(action)) {
            Navigation.toSimpleRank(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.welfare".equals(action)) {
            Navigation.toWelfare(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.newsdetail".equals(action)) {
            Navigation.toNewsDetail(this, intentExtras);
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.mgc".equals(action)) {
            // The extras are copied into a fresh bundle so the auth callback, which runs later,
            // gets a non-null bundle even when the intent had no extras.
            final Bundle mgcExtras = new Bundle();
            if (intentExtras != null) {
                mgcExtras.putAll(intentExtras);
            }
            mzAuth.checkAuth(new AuthListener() {
                @Override
                public void onSuccess(String accessToken, boolean isPassLogin) {
                    Navigation.toMGC(GameMainActivity.this, mgcExtras);
                }

                @Override
                public void onError(int errorCode) {
                    // Error code 4 closes every activity in the task instead of showing an alert;
                    // showErrorAlert also shows nothing for 4.
                    if (errorCode == 4) {
                        finishAffinity();
                    } else {
                        showErrorAlert(GameMainActivity.this, errorCode);
                    }
                }
            });
            setIntent(new Intent());
        } else if ("com.meizu.flyme.gamecenter.game.h5".equals(action)) {
            Bundle bundle = new Bundle();
            if (intentExtras != null) {
                bundle.putAll(intentExtras);
            }
            Navigation.toGcHtml(this, bundle);
            setIntent(new Intent());
        } else {
            consumed = false;
        }
        // A push id from getPushId above -1, or a pop-back-stack flag that is false, makes the
        // result false. Otherwise the result follows consumed: for example, a matched action with
        // no push id and the flag true gives true.
        if (Navigation.getPushId(intentExtras) > -1 || !(Navigation.getExtrasPopBackStack(intentExtras))) {
            isFragPending = false;
        } else {
            isFragPending = consumed;
        }
        return isFragPending;
    }

    /**
     * Code 1 shows the account-info error, code 4 shows nothing, and any other code shows the
     * out-of-date message.
     */
    private void showErrorAlert(FragmentActivity activity,int code) {
        if (code == 1) {
            AlertUtil.showDialog(activity, activity.getString(R.string.access_account_info_error));
        } else if (code != 4) {
            AlertUtil.showDialog(activity, activity.getString(R.string.access_account_info_out_date));
        }
    }


    @Override
    protected void showWizard() {
        // prepareWizard runs before the shown flag is set and the wizard is launched for a result
        // with the base request code.
        prepareWizard();
        mWizardShown = true;
        startActivityForResult(new Intent(this, GameWizardActivity.class), mRequestCode);
    }

    @Override
    protected void showSplashScreen(boolean needUserGuide) {
        // The flag is set before launch, and the splash gets need_user_guide as an extra.
        // overridePendingTransition(0, 0) removes the switch animation.
        mSplashShown = true;
        Intent intent = new Intent(this, GameSplashActivity.class);
        intent.putExtra("need_user_guide", needUserGuide);
        startActivityForResult(intent, mRequestCode);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base back handling, finishAffinity closes all activities in this task, not
        // just this one.
        finishAffinity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a wizard or splash returns, the pager has not been created yet, so it is shown
        // here.
        if (!mPagerShown) {
            showPagerFragment();
        }

        if (getSupportFragmentManager() != null
                && getSupportFragmentManager().getFragments() != null) {
            // Each attached fragment gets the result directly, null entries are skipped, and every
            // fragment sees every request code.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }


    private String buildFromAppByPushId(long id) {
        // Builds the from_app tag for pushes tracked by id, as used in thirdPartyNavi.
        return "push_ut_" + id;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle is emptied after the base class fills it, so a recreated activity gets no
        // saved fragment or view state back and starts from a fresh intent dispatch.
        outState.clear();
    }

}
