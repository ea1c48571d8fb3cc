/*
 * Renders one closed-beta game entry in search results and drives its action button through a
 * small state machine. bindView stores the item, fills the title, tags, icon and up to three
 * preview images, then calls StateMachine.start(). start() picks one of seven BetaState objects
 * from the item's betagame_extend flags, an estimate of server time and bookings saved in
 * SharedPreferencesUtil. Each state's enter() redraws the button and text, handle() reacts to a
 * button tap, and refreshTime() updates or ends a countdown that second() feeds. The
 * ICloseBetaView callbacks and a CloseBetaRefreshEvent on the bus both re-run start(), so the
 * button follows the item's changed data.
 */
package com.meizu.flyme.gamecenter.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.event.CloseBetaRefreshEvent;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CloseBetaExtend;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.CommonListItemView;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.cloud.closebeta.CloseBetaPresenter;
import com.meizu.cloud.closebeta.ICloseBetaView;
import com.meizu.common.app.LoadingDialog;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.flyme.rx.Bus;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * 封测相关控件属性
 */
public class SearchBetaTipAppItemView extends CommonListItemView implements ICloseBetaView{

    private static final String TAG = "SearchBetaTipAppItemView";
    /**
     * Created in initView, which builds a new machine each time it runs; holds the state currently
     * shown for the bound item.
     */
    private StateMachine mStateMachine;
    /**
     * One instance per state, created with the view and reused on every transition, so each
     * enter() has to redraw everything it owns rather than rely on a fresh object.
     */
    private BetaState mInstallState = new InstallState();
    private BetaState mCodeCheckState = new CodeCheckState();
    private BetaState mGrabbingCodeState = new GrabbingCodeState();
    private BetaState mBetaNotificationState = new BetaNotificationState();
    private BetaState mGrabNotificationState = new GrabNotificationState();
    private BetaState mGrabNotificationBookedState = new GrabNotificationBookedState();
    private BetaState mBetaNotificationBookedState = new BetaNotificationBookedState();
    public CirProButton btnInstall;
    public TextView mTxtDesc;
    /**
     * Second text line: it shows the beta note in the install, grab and code-check states, and the
     * countdown text in the four notification states.
     */
    public TextView txt2;
    public ImageView mIconImageView;
    public TagView mTagView;
    public TextView mTxtTitle;

    public View mDivider;
    private ViewController mViewController;
    private Context mContext;

    private CloseBetaPresenter mPresenter;

    private ImageView mImage1;
    private ImageView mImage2;
    private ImageView mImage3;
    private LinearLayout mImageLayout;

    /**
     * The bound item. States read and write its betagame_extend directly, so their changes to the
     * code count, isStarted and has_code persist in the shared data object.
     */
    private AppUpdateStructItem appUpdateStructItem;
    /**
     * Set by mMyDownloadCallback on download error -1, and cleared in bindView only when a
     * different item object is bound.
     */
    private boolean isOutOfData = false;

    /**
     * Kept so that a second showWaitingDialog call can dismiss the previous dialog first.
     */
    private LoadingDialog waitDialog;

    /**
     * The context must be a BaseActivity, because registerRxBus casts it to tie the subscription
     * to that activity's lifecycle.
     */
    public SearchBetaTipAppItemView(Context context,
                                    ViewController viewController) {
        super(context);
        mContext = context;
        initViewController(viewController);
        initView(context,-1);
        registerRxBus();
    }

    /**
     * The subscription lasts until the activity's DESTROY event, so it outlives item rebinding and
     * always acts on whatever item is bound when an event arrives.
     */
    private void registerRxBus(){
        Bus.get().onMainThread(CloseBetaRefreshEvent.class)
                .compose(((BaseActivity) mContext).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CloseBetaRefreshEvent>() {
                    @Override
                    public void accept(CloseBetaRefreshEvent event) throws Exception {
                        // Only events for the bound item's id count. A positive codeNum marks the
                        // item as having codes and re-chooses the state, which lands in a grab
                        // notification state while code_time is ahead and otherwise in grabbing or
                        // code check.
                        if (appUpdateStructItem != null && appUpdateStructItem.id == event.id){
                            if (mStateMachine != null && event.codeNum > 0) {
                                appUpdateStructItem.betagame_extend.has_code = true;
                                mStateMachine.start();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Only the first controller is kept here; bindView later overwrites mViewController without
     * this check.
     */
    public final void initViewController(ViewController viewController) {
        if (mViewController == null) {
            mViewController = viewController;
        }
    }

    /**
     * -1 selects the default search_tip_appitem_view layout, and any other value is used as a
     * layout resource id. The presenter and a fresh StateMachine are created here, so initView has
     * to run before bindView.
     */
    public final void initView(Context context, int layoutIdentify) {
        View view;
        if (layoutIdentify == -1) {
            view = inflateRootView(context);
        } else {
            view = inflateRootView(context, layoutIdentify);
        }

        mPresenter = new CloseBetaPresenter(this);
        mIconImageView = (ImageView)view.findViewById(R.id.icon);
        mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
        mTagView = (TagView) view.findViewById(R.id.tagView);
        mTxtDesc = (TextView) view.findViewById(R.id.txt_desc);
        txt2 = (TextView) view.findViewById(R.id.txt2);
        btnInstall = (CirProButton) view.findViewById(R.id.install_btn_layout);
        mDivider = view.findViewById(R.id.divider);
        // The divider stays hidden for every item in this view.
        mDivider.setVisibility(GONE);
        mStateMachine = new StateMachine();

        mImageLayout = (LinearLayout) view.findViewById(R.id.image_layout);
        mImage1 = (ImageView) mImageLayout.findViewById(R.id.image1);
        mImage2 = (ImageView) mImageLayout.findViewById(R.id.image2);
        mImage3 = (ImageView) mImageLayout.findViewById(R.id.image3);

    }

    public final View inflateRootView(Context context) {
        return inflateRootView(context, R.layout.search_tip_appitem_view);
    }

    public final View inflateRootView(Context context, int layoutIdentify) {
        // Passing this as root attaches the inflated layout to this view and returns this
        // container, which is why findViewById on the result reaches the children.
        return LayoutInflater.from(context).inflate(layoutIdentify, this);
    }

    /**
     * A null item is ignored and leaves the previous binding on screen. position is stored as
     * click_pos on the item and captured by the click listener, which passes it to the state's
     * handle().
     */
    public void bindView(AppUpdateStructItem item,
                         ViewController viewController, final int position) {

        if (item == null) {
            return;
        }
        mStateMachine.name = item.name;
        // Reference comparison: rebinding the same object keeps an earlier download-error flag,
        // while a new object clears it.
        if (appUpdateStructItem != item) {
            isOutOfData = false;
        }
        appUpdateStructItem = item;
        mViewController = viewController;
        appUpdateStructItem.click_pos = position;
        btnInstall.setTag(appUpdateStructItem.package_name);
        btnInstall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to whichever state is current at tap time, not the state at bind time.
                mStateMachine.handle(position);
            }
        });

        if (null != mIconImageView){
            ImageUtil.load(appUpdateStructItem.icon, mIconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        mTxtTitle.setText(appUpdateStructItem.name);
        mTagView.setTags(appUpdateStructItem.name, appUpdateStructItem.tags);
        mTagView.setVisibility(VISIBLE);
        mTxtDesc.setVisibility(VISIBLE);
        // Chooses and enters a state, which redraws the button, mTxtDesc and txt2; it must follow
        // the assignment of appUpdateStructItem because start() reads that field.
        mStateMachine.start();

        if (item.images != null && item.images.size() > 0) {
                int width;
                // A portrait first image sizes tiles for three per row with two 16px gaps,
                // otherwise for two per row with one gap. Example with a 1080px screen and a 48px
                // margin: portrait gives (1080-96-32)/3 = 317, landscape gives (1080-96-16)/2 =
                // 484.
                if (item.images.get(0).getWidth() < item.images.get(0).getHeight()) {
                    width = (DeviceUtil.getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.common_list_margin_left) * 2 - 16 * 2) / 3;
                } else {
                    width = (DeviceUtil.getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.common_list_margin_left) * 2 - 16) / 2;
                }

                mImageLayout.setVisibility(VISIBLE);
                mImage1.setVisibility(VISIBLE);
                // Height keeps the first image's aspect ratio in integer math: a 1080x1920 image
                // at width 317 gets 1920*317/1080 = 563.
                int height = item.images.get(0).getHeight() * width / item.images.get(0).getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.setMargins(0,0,16,0);
                mImage1.setLayoutParams(params);
                ImageUtil.load(item.images.get(0).getSmall(), mImage1, ImageUtil.RADIUS_CORNER_8);

                if (item.images.size() > 1) {
                    // Later images share the first image's height and take their width from their
                    // own aspect ratio, e.g. a 1920x1080 second image at height 563 gets
                    // 1920*563/1080 = 1000.
                    int width2 = item.images.get(1).getWidth() * height / item.images.get(1).getHeight();
                    mImage2.setVisibility(VISIBLE);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width2, height);
                    params2.setMargins(0,0,16,0);
                    mImage2.setLayoutParams(params2);
                    ImageUtil.load(item.images.get(1).getSmall(), mImage2, ImageUtil.RADIUS_CORNER_8);
                } else {
                    mImage2.setVisibility(GONE);
                }

                if (item.images.size() > 2) {
                    // A third image is shown only when the first one is portrait, matching the
                    // three-per-row width; with a landscape first image it stays hidden even when
                    // present.
                    if (item.images.get(0).getWidth() < item.images.get(0).getHeight()) {
                        int width3 = item.images.get(2).getWidth() * height / item.images.get(2).getHeight();
                        mImage3.setVisibility(VISIBLE);
                        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width3, height);
                        params3.setMargins(0,0,16,0);
                        mImage3.setLayoutParams(params3);
                        ImageUtil.load(item.images.get(2).getSmall(), mImage3, ImageUtil.RADIUS_CORNER_8);
                    } else {
                        mImage3.setVisibility(GONE);
                    }

                } else {
                    mImage3.setVisibility(GONE);
                }

        } else {
            // With no images the whole strip is hidden; the individual image views keep their last
            // visibility.
            mImageLayout.setVisibility(GONE);
        }

    }

    /**
     * Reuses the controller stored by the last bind or by initViewController.
     */
    @Override
    public void bindView(AppUpdateStructItem item, int position) {
        bindView(item,mViewController,position);
    }

    @Override
    public void showWaitingDialog(Context context) {
        // A null context does nothing. Any earlier dialog is dismissed before the field is
        // replaced, so at most one loading dialog is tracked.
        if (context != null) {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            waitDialog = DialogUtil.getLoadingDialog(context);
            waitDialog.show();
        }
    }

    @Override
    public void hideWaitingDialog(Context context) {
        if (context != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void showEmptyDialog(Context context, String title, String message, String ok) {
        DialogUtil.showMessageDialog(context, title, message, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, null);
    }

    @Override
    public void showCodeEmptyDialog(Context context, String title, String message, String ok) {
        // Zeroing the count before start() makes GrabbingCodeState, if it is chosen, show the
        // greyed empty label instead of the grab button; the message dialog opens after that
        // redraw.
        appUpdateStructItem.betagame_extend.beta_code_num = 0;
        mStateMachine.start();
        showEmptyDialog(context,title,message,ok);
    }

    @Override
    public void showOfflineNotice(Context context) {
        // The offline notice appears only when the network is unavailable and the context is a
        // BaseCommonActivity; otherwise nothing happens.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (context instanceof BaseCommonActivity) {
                ((BaseCommonActivity) context).showOfflineNotice();
            }
        }
    }

    @Override
    public void showCodeGrabSuccess(Context context, String title, String message, String code, String extra) {
        // Re-chooses the state first so the button reflects the grab, then offers the code in the
        // copy and install-or-launch dialog.
        mStateMachine.start();
        downloadOrLaunchGame(title, message, code);
    }

    /**
     * Holds the current state; name is used only in debug logs. start() is the single place that
     * chooses a state, and transitionTo calls enter() on the target.
     */
    private class StateMachine {
        private BetaState currentState;
        public String name;

        void transitionTo(BetaState nextState) {
            this.currentState = nextState;
            this.currentState.enter();
        }

        /**
         * Forwards the countdown tick from second() to the current state; only the four
         * notification states act on it.
         */
        void refreshCurrentStateTime(long second) {
            if (currentState != null) {
                currentState.refreshTime(second);
            }
        }

        /**
         * Taps before any state has been entered are ignored.
         */
        public void handle(int position) {
            if (currentState != null) {
                currentState.handle(this, position);
            }
        }

        /**
         * Order of checks: has_code first, then has_downLoad. With codes, a code_time at least one
         * whole second ahead gives a grab notification state, booked or not; otherwise a code
         * stored for this id gives code check, else grabbing. Without codes but with downloads, a
         * future download_time gives a beta notification state, booked or not, else install. With
         * neither flag set, no transition happens and the previous state stays.
         */
        public void start() {
            AppUpdateStructItem item = appUpdateStructItem;
            CloseBetaExtend extend = item.betagame_extend;

            if (extend.has_code) {
                // getGrabValidTime truncates to whole seconds, so with 999 ms left it returns 0
                // and the countdown is treated as over.
                if (getGrabValidTime() > 0) {
                    // A missing account id becomes an empty string, so bookings use keys such as
                    // "123#42" for user 123 and item 42, or "#42" when signed out. The stored-code
                    // key below uses the item id alone.
                    String userId = MzAccountUtil.getMZAccountUserId(mContext.getApplicationContext()) == null ?
                            "" : MzAccountUtil.getMZAccountUserId(mContext.getApplicationContext());
                    if (SharedPreferencesUtil.getCloseBetaBook(mContext, userId + "#" + String.valueOf(item.id)) == null) {
                            Timber.d("%s to mGrabNotificationState", mStateMachine.name);
                            transitionTo(mGrabNotificationState);
                    } else {
                        Timber.d("%s to mGrabNotificationBookedState", mStateMachine.name);
                        transitionTo(mGrabNotificationBookedState);
                    }
                } else {
                    if (TextUtils.isEmpty(SharedPreferencesUtil.getCloseBetaCodeBook(mContext, String.valueOf(item.id)))) {
                        Timber.d("%s to mGrabbingCodeState", mStateMachine.name);
                        transitionTo(mGrabbingCodeState);
                    } else {
                        Timber.d("%s to mCodeCheckState", mStateMachine.name);
                        transitionTo(mCodeCheckState);
                    }
                }
            } else {
                if (extend.has_downLoad) {
                    if (getBetaValidTime() > 0){
                        String userId = MzAccountUtil.getMZAccountUserId(mContext.getApplicationContext()) == null ?
                                "" : MzAccountUtil.getMZAccountUserId(mContext.getApplicationContext());
                        if(SharedPreferencesUtil.getCloseBetaBook(mContext, userId + "#" + String.valueOf(item.id)) == null) {
                                Timber.d("%s to mBetaNotificationState", mStateMachine.name);
                                transitionTo(mBetaNotificationState);
                        } else {
                            Timber.d("%s to mBetaNotificationBookedState", mStateMachine.name);
                            transitionTo(mBetaNotificationBookedState);
                        }
                    } else {
                        Timber.d("%s to mInstallState", mStateMachine.name);
                        transitionTo(mInstallState);
                    }
                }
            }
        }
    }

    /**
     * Contract for each button mode: enter() redraws the row, refreshTime() receives the remaining
     * whole seconds, and handle() reacts to a tap with the machine and the list position.
     */
    private interface BetaState {
        void enter();

        void exit();

        void refreshTime(long second);

        void handle(StateMachine stateMachine, int position);
    }

    // 抢码界面
    private class GrabbingCodeState implements BetaState {
        @Override
        public void enter() {
            // A zero code count shows the empty label, greyed and without the add background; any
            // other count shows the active grab button.
            if (appUpdateStructItem.betagame_extend.beta_code_num == 0) {
                updateInstallBtn(mContext.getString(R.string.close_beta_code_empty), R.color.empty_color, TYPE_NORMAL, false);
            } else {
                updateInstallBtn(mContext.getString(R.string.close_beta_grab), R.color.btn_default, TYPE_NORMAL, true);
            }

            mTxtDesc.setText(appUpdateStructItem.betagame_extend.beta_type);
            txt2.setText(appUpdateStructItem.betagame_extend.beta_note);
            // isStarted is true in the grabbing, code-check and install states and false in the
            // four notification states.
            appUpdateStructItem.betagame_extend.isStarted = true;
        }

        @Override
        public void exit() {

        }

        @Override
        public void refreshTime(long second) {

        }

        @Override
        public void handle(StateMachine stateMachine, int position) {
            // Asks the presenter to grab a code and records the subscribe statistic for the search
            // page.
            mPresenter.doCodeGrabbing(mContext, appUpdateStructItem, position, true);
            mPresenter.updateStats(mContext, appUpdateStructItem,"beta_app_subscribed","Page_search");
        }
    }

    // 安装状态或已预约可下载状态
    private class InstallState implements BetaState {

        @Override
        public void enter() {
            // 安装状态显示type和note
            mTxtDesc.setText(appUpdateStructItem.betagame_extend.beta_type);
            txt2.setText(appUpdateStructItem.betagame_extend.beta_note);
            // The view controller draws the regular download or install button for the item, so
            // this state does not call updateInstallBtn.
            mViewController.changeViewDisplay(appUpdateStructItem, null, true, btnInstall);
            appUpdateStructItem.betagame_extend.isStarted = true;
        }

        @Override
        public void exit() {

        }

        @Override
        public void refreshTime(long second) {

        }

        @Override
        public void handle(StateMachine stateMachine, int position) {
            // Stamps the statistics page name on the item before handing it to the inherited
            // install listener; with no listener set, the tap only updates install_page.
            appUpdateStructItem.install_page = mViewController.getStatisticWdmPageName();
            if (installBtnClickListener != null) {
                installBtnClickListener.onInstallBtnClick(appUpdateStructItem);
            }
        }

    }

    private class CodeCheckState implements BetaState {

        @Override
        public void enter() {
            // Forcing the count to 1 means a later fall back into GrabbingCodeState shows the
            // active grab label rather than the empty one.
            appUpdateStructItem.betagame_extend.beta_code_num = 1;
            updateInstallBtn(mContext.getString(R.string.close_beta_check), R.color.btn_default, TYPE_NORMAL, false);
            // 抢码成功显示type和note
            mTxtDesc.setText(appUpdateStructItem.betagame_extend.beta_type);
            txt2.setText(appUpdateStructItem.betagame_extend.beta_note);
            appUpdateStructItem.betagame_extend.isStarted = true;
        }

        @Override
        public void exit() {

        }

        @Override
        public void refreshTime(long second) {

        }

        @Override
        public void handle(StateMachine stateMachine, int position) {
            // Shows the code saved for this item id in the same copy dialog that follows a fresh
            // grab.
            downloadOrLaunchGame(mContext.getString(R.string.close_beta_code),"",SharedPreferencesUtil.getCloseBetaCodeBook(mContext, String.valueOf(appUpdateStructItem.id)));
        }

    }

    // 通知抢码体验页面
    private class GrabNotificationState implements BetaState {

        @Override
        public void enter() {
            updateInstallBtn(mContext.getString(R.string.close_beta_grab_notification), R.color.rank_index_second, TYPE_NORMAL, true);
            mTxtDesc.setText(appUpdateStructItem.betagame_extend.beta_type);
            appUpdateStructItem.betagame_extend.isStarted = false;
        }

        @Override
        public void exit() {

        }

        @Override
        public void refreshTime(long second) {
            // When the countdown reaches zero, the count is set to 1 and the state is chosen
            // again. Because code_time has now passed, start() moves to grabbing, which is active
            // since the count is non-zero, or to code check.
            if (second <= 0) {
                appUpdateStructItem.betagame_extend.beta_code_num = 1;
                mStateMachine.start();
            } else {
                // close_beta_grab_after is a format string that receives the presenter's rendering
                // of the remaining seconds.
                txt2.setText(String.format(mContext.getString(R.string.close_beta_grab_after), mPresenter.getCloseBeteCodeTime(mContext, second)));
            }
        }

        @Override
        public void handle(final StateMachine stateMachine, final int position) {
            // On confirm, the booking is saved, so start() finds the booking key and enters
            // GrabNotificationBookedState. It then sends the broadcast, shows the one-time
            // white-list notice and asks the presenter to refresh this row. Cancel does nothing.
            DialogUtil.showMessageDialog(mContext, null, mContext.getString(R.string.close_beta_grab_notification_book),
                    mContext.getString(R.string.close_beta_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.saveCloseBetaBook(mContext, String.valueOf(appUpdateStructItem.id),
                                    appUpdateStructItem);
                            stateMachine.start();
                            startAlarmManager();
                            popWhiteListDialog();
                            mPresenter.refreshCurrentItem(appUpdateStructItem, false, position);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }

    }

    // 已预约抢码通知体验页面
    private class GrabNotificationBookedState implements BetaState {

        @Override
        public void enter() {
            // Booked: a greyed label without the add background, and handle() ignores taps while
            // refreshTime keeps the countdown running.
            updateInstallBtn(mContext.getString(R.string.close_beta_notification_booked), R.color.empty_color, TYPE_NORMAL, false);
            mTxtDesc.setText(appUpdateStructItem.betagame_extend.beta_type);
            appUpdateStructItem.betagame_extend.isStarted = false;
        }

        @Override
        public void exit() {

        }

        @Override
        public void refreshTime(long second) {
            if (second <= 0) {
                // Same expiry handling as GrabNotificationState, so a booked user also ends up in
                // grabbing or code check.
                appUpdateStructItem.betagame_extend.beta_code_num = 1;
                mStateMachine.start();
            } else {
                txt2.setText(String.format(mContext.getString(R.string.close_beta_grab_after), mPresenter.getCloseBeteCodeTime(mContext, second)));
            }
        }

        @Override
        public void handle(StateMachine stateMachine, int position) {

        }
    }

    // 通知可安装时间
    private class BetaNotificationState implements BetaState {

        @Override
        public void enter() {
            updateInstallBtn(mContext.getString(R.string.close_beta_beta_notification), R.color.rank_index_second, TYPE_NORMAL, true);
            mTxtDesc.setText(appUpdateStructItem.betagame_extend.beta_type);
            appUpdateStructItem.betagame_extend.isStarted = false;
        }

        @Override
        public void exit() {

        }

        @Override
        public void refreshTime(long second) {
            // Unlike the grab countdown, no field changes at zero; start() runs again and, with
            // download_time now passed, enters InstallState.
            if (second <= 0) {
                mStateMachine.start();
            } else {
                txt2.setText(String.format(mContext.getString(R.string.close_beta_can_download_after), mPresenter.getCloseBeteCodeTime(mContext, second)));
            }
        }

        @Override
        public void handle(final StateMachine stateMachine, final int position) {
            // Same booking flow as the grab notification, ending in BetaNotificationBookedState.
            DialogUtil.showMessageDialog(mContext, null, mContext.getString(R.string.close_beta_beta_notification_book),
                    mContext.getString(R.string.close_beta_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.saveCloseBetaBook(mContext, String.valueOf(appUpdateStructItem.id),
                                    appUpdateStructItem);
                            stateMachine.start();
                            startAlarmManager();
                            popWhiteListDialog();
                            mPresenter.refreshCurrentItem(appUpdateStructItem, false, position);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }

    }

    // 已预约可安装通知页面
    private class BetaNotificationBookedState implements BetaState {

        @Override
        public void enter() {
            updateInstallBtn(mContext.getString(R.string.close_beta_notification_booked), R.color.empty_color, TYPE_NORMAL, false);
            mTxtDesc.setText(appUpdateStructItem.betagame_extend.beta_type);
            appUpdateStructItem.betagame_extend.isStarted = false;
        }

        @Override
        public void exit() {

        }

        @Override
        public void refreshTime(long second) {
            if (second <= 0) {
                // At zero, start() runs again and reaches InstallState.
                mStateMachine.start();
            } else {
                txt2.setText(String.format(mContext.getString(R.string.close_beta_can_download_after), mPresenter.getCloseBeteCodeTime(mContext, second)));
            }
        }

        @Override
        public void handle(final StateMachine stateMachine, final int position) {

        }
    }

    /**
     * Fixes the text width to BUTTON_WIDTH dp (70 dp at density 3.0 is 210 px), sets the label and
     * shows the button in text mode. Only TYPE_NORMAL and TYPE_NO_BACKGROUND change colors; any
     * other type leaves them as they were. setEnabled(true) runs in both branches, so greyed
     * states still depend on their own handle() doing nothing.
     */
    private void updateInstallBtn(String installBtnStr, int textColor, int type, boolean isShowAddBg) {
        TextView textView = btnInstall.getTextView();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_WIDTH, mContext.getResources().getDisplayMetrics());
        textView.setWidth(width);
        textView.setText(installBtnStr);
        btnInstall.showText(true,false);
        if (type == TYPE_NORMAL) {
            textView.setEnabled(true);
            ButtomUtils.setBackgroundAndTextColor(btnInstall.getTextView(), textColor, isShowAddBg);
        } else if (type == TYPE_NO_BACKGROUND) {
            textView.setEnabled(true);
            ButtomUtils.setTextColorAndNoBackground(btnInstall.getTextView(), textColor, isShowAddBg);
        }
    }

    /**
     * Button text width in dp, converted to pixels in updateInstallBtn.
     */
    private final static int BUTTON_WIDTH = 70;
    private final static int TYPE_NORMAL = 1;
    private final static int TYPE_NO_BACKGROUND = 2;
    /**
     * Passed only to the download started from the copy dialog; error code -1 turns on
     * isOutOfData, and other codes are ignored.
     */
    private CloseBetaPresenter.IDownloadCallback mMyDownloadCallback = new CloseBetaPresenter.IDownloadCallback() {
        @Override
        public void onDownloadFailed(int errorCode) {
            if (-1 == errorCode) {
                isOutOfData = true;
            }
        }
    };

    private void downloadOrLaunchGame(String title, String content, final String code) {
        // Once a download reports error -1, every later attempt from this view only shows the
        // unavailable notice, until the view is bound to another item.
        if (isOutOfData) {
            AlertUtil.showDialog(mContext, mContext.getString(R.string.close_beta_download_disalbe));
            return;
        }
        // An item whose install has already started is left alone.
        final DownloadWrapper downloadState = mViewController.getDownloadState(appUpdateStructItem.id);
        if (downloadState != null && downloadState.getCurrentState() == State.InstallState.INSTALL_START){
            return;
        }
        // If a download task is started, paused, waiting, resumed or completed, the presenter's
        // downloadApp is called without the error callback and no dialog is shown.
        if (downloadState != null && (downloadState.getCurrentState() == State.DownloadState.TASK_STARTED
                || downloadState.getCurrentState() == State.DownloadState.TASK_PAUSED || downloadState.getCurrentState() == State.DownloadState.TASK_WAITING
                || downloadState.getCurrentState() == State.DownloadState.TASK_RESUME || downloadState.getCurrentState() == State.DownloadState.TASK_COMPLETED)) {
            mPresenter.downloadApp(mContext, mViewController, appUpdateStructItem.id);
            return;
        } else {
            String confirmText;
            // The confirm label depends on whether the package is installed, and the click handler
            // below tells the two actions apart by comparing that label again.
            if (mPresenter.isAppInstalled(mContext, appUpdateStructItem.package_name)) {
                confirmText = mContext.getString(R.string.close_beta_copy_and_open);
            } else {
                confirmText = mContext.getString(R.string.close_beta_install1);
            }
            // The dialog body is the content followed directly by the code, so an empty content
            // shows the code alone.
            DialogUtil.showMessageDialog(mContext, title, content + code, confirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 复制抢码
                    ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The code is copied to the clipboard before either the install or the launch
                    // runs.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, code));
                    // 安装游戏
                    if (mContext.getString(R.string.close_beta_install1).equals(confirmText)) {
                        mViewController.changeViewDisplay(appUpdateStructItem, null, true, btnInstall);
                        // Redraws the button through the view controller before starting the
                        // download with the error callback.
                        mPresenter.downloadApp(mContext, mViewController, appUpdateStructItem.id, mMyDownloadCallback);
                    }

                    // 启动游戏
                    if (mContext.getString(R.string.close_beta_copy_and_open).equals(confirmText)) {
                        mPresenter.launchApp(mContext, mViewController, appUpdateStructItem.package_name);
                    }

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    /**
     * The white-list flag is saved before the dialog is shown, so the notice appears at most once
     * however many bookings follow.
     */
    private void popWhiteListDialog() {
        if (!SharedPreferencesUtil.isTagInWhiteList(mContext)) {
            SharedPreferencesUtil.saveTagToWhiteList(mContext);
            showEmptyDialog(mContext, null, mContext.getString(R.string.close_beta_white_list), mContext.getString(R.string.close_beta_ok2));
        }
    }

    /**
     * Countdown tick for the bound item, using code_time when has_code is set and download_time
     * otherwise. The 1000 ms pad and the -1 cancel out in whole seconds: 5,500 ms left gives
     * 6,500, so the state gets 5 and true is returned; 1,000 ms late gives 0, the state gets -1
     * and false is returned. Without an item it returns false.
     */
    public boolean second() {
        long second;
        if (appUpdateStructItem != null) {
            CloseBetaExtend extend = appUpdateStructItem.betagame_extend;
            if (extend.has_code) {
                second = extend.code_time - getCurrentServerTime() + 1000;
            } else {
                second = extend.download_time - getCurrentServerTime() + 1000;
            }
            mStateMachine.refreshCurrentStateTime((second / 1000) - 1);
            return second > 0;
        } else {
            return false;
        }
    }

    /**
     * Remaining whole seconds until code_time by the estimated server clock; Java division
     * truncates toward zero, so 999 ms left and 999 ms late both give 0.
     */
    private long getGrabValidTime() {
        CloseBetaExtend extend = appUpdateStructItem.betagame_extend;
        return (extend.code_time - getCurrentServerTime()) / 1000;
    }

    /**
     * Same truncating calculation as getGrabValidTime, measured against download_time.
     */
    private long getBetaValidTime() {
        CloseBetaExtend extend = appUpdateStructItem.betagame_extend;
        return (extend.download_time - getCurrentServerTime()) / 1000;
    }

    /**
     * Local milliseconds elapsed since current_local_time was recorded.
     */
    private long getPassTime() {
        return System.currentTimeMillis() - appUpdateStructItem.betagame_extend.current_local_time;
    }

    /**
     * Estimates server time as current_millis plus the local elapsed time, e.g. current_millis
     * 1,000,000 and 3,000 ms elapsed give 1,003,000. Only the elapsed interval of the device clock
     * enters the countdowns, not its absolute value.
     */
    private long getCurrentServerTime() {
        return appUpdateStructItem.betagame_extend.current_millis + getPassTime();
    }

    /**
     * Only sends a broadcast with this action, limited by setPackage to this app's own package;
     * nothing happens without a context.
     */
    public void startAlarmManager() {
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setAction("com.meizu.flyme.gamecenter.closebeta.broadcast");
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

}
