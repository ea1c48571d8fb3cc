/*
 * Shows one closed-beta game row in a list and drives its action button through a small state
 * machine. Each bind in updateView sets up the click handlers and then calls StateMachine.start.
 * That call reads the item's has_code and has_downLoad flags, the estimated server time and the
 * stored booking or code entries, and picks one of seven reusable state objects. A state's enter
 * paints the button and texts, handle reacts to a button tap, and refreshTime receives the
 * remaining seconds that the CountDownTimerListener callback second passes on; when a countdown
 * runs out the state calls start again to move on. Booking, code grabbing, download and launch go
 * to CloseBetaPresenter, which is built with this layout as its ICloseBetaView.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.block.structitem.CloseBetaItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CloseBetaExtend;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.base.adapter.BaseListAppAdapter;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.cloud.closebeta.CloseBetaPresenter;
import com.meizu.cloud.closebeta.ICloseBetaView;
import com.meizu.common.app.LoadingDialog;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.ruiwei.rv.gamecenter.R;

import timber.log.Timber;

/**
 * mContext, mCloseBetaItem and mViewController are assigned only in updateView, so every state,
 * tick and callback assumes a bind has already happened.
 */
public class CloseBetaBlockLayout extends AbsBlockLayout<CloseBetaItem> implements BaseListAppAdapter.CountDownTimerListener, ICloseBetaView {
    /**
     * Action button width in dp, converted to pixels with the display density wherever it is
     * applied; at density 3.0 it becomes 210 px.
     */
    private static final int BUTTON_WIDTH = 70;
    private static final String TAG = "CloseBetaBlockLayout";
    private RelativeLayout mRootLayout;
    public ImageView mIconImageView;
    public LinearLayout mTitlelayout;
    public TextView mTxtTitle;
    public TagView mTagView;
    public TextView mTxtDesc;
    public TextView mTxtNote;
    public CirProButton btnInstall;
    /**
     * Created in createView; updateView and second use it without a null check, so createView must
     * run before either.
     */
    private StateMachine mStateMachine;
    private Context mContext;
    private CloseBetaItem mCloseBetaItem;
    public TextView mTxtInstall;
    private ViewController mViewController;
    private CloseBetaPresenter mPresenter;
    /**
     * One instance of each state exists per layout and is reused across transitions; states hold
     * no data and read everything from mCloseBetaItem.
     */
    private BetaState mInstallState = new InstallState();
    private BetaState mCodeCheckState = new CodeCheckState();
    private BetaState mGrabbingCodeState = new GrabbingCodeState();
    private BetaState mBetaNotificationState = new BetaNotificationState();
    private BetaState mGrabNotificationState = new GrabNotificationState();
    private BetaState mGrabNotificationBookedState = new GrabNotificationBookedState();
    private BetaState mBetaNotificationBookedState = new BetaNotificationBookedState();


    //控件的两种状态类型 无背景/有背景
    private static final int TYPE_NORMAL = 1;
    /**
     * Selects updateInstallBtn's styling: TYPE_NORMAL sets a background colour, TYPE_NO_BACKGROUND
     * only the text colour; every state in this class passes TYPE_NORMAL.
     */
    private static final int TYPE_NO_BACKGROUND = 2;

    /**
     * At most one loading dialog is tracked; showWaitingDialog dismisses the old one before
     * replacing it.
     */
    private LoadingDialog waitDialog;
    /**
     * Checked first in downloadOrLaunchGame; mMyDownloadCallback sets it.
     */
    private boolean isOutOfData = false;

    public CloseBetaBlockLayout() {
    }

    public CloseBetaBlockLayout(Context context, CloseBetaItem structItem) {
        super(context, structItem);
    }

    /**
     * Picks the target the same way start picks its branch: code_time when has_code, else
     * download_time, both in server milliseconds. The added 1000 ms and the later minus one second
     * make the state see 0 or less only once the target is reached: 5,500 ms left gives 6,500,
     * then 6 - 1 = 5 seconds; 500 ms past gives 500, then 0 - 1 = -1, which makes the state call
     * start. Returns true while delayTime is positive, false when no item is bound.
     */
    @Override
    public boolean second() {
        if (mCloseBetaItem != null) {
            CloseBetaExtend closeBeta = mCloseBetaItem.app.betagame_extend;
            long delayTime = 0;
            if (closeBeta.has_code) {
                delayTime = (closeBeta.code_time - getCurrentServerTime()) + 1000;
            } else {
                delayTime = (closeBeta.download_time - getCurrentServerTime()) + 1000;
            }

            mStateMachine.refreshCurrentStateTime(delayTime / 1000 - 1);

            return delayTime > 0;
        }
        return false;
    }

    /**
     * Holds the current BetaState and routes ticks and taps to it; name is the app name and
     * appears only in log messages.
     */
    private class StateMachine {
        private BetaState currentState;
        public String name;

        /**
         * Sets the new state and immediately calls its enter, which repaints the row.
         */
        public void transitionTo(BetaState state) {
            currentState = state;
            currentState.enter();
        }

        public void refreshCurrentStateTime(long delayTime) {
            currentState.refreshTime(delayTime);
        }

        public void handle(int pos) {
            currentState.handle(this, pos);
        }

        /**
         * Chooses the state from the item and stored data alone, not from the current state, so it
         * can be re-run whenever something changes. When neither has_code nor has_downLoad is set,
         * no transition happens and the previous state stays.
         */
        public void start() {
            final AppUpdateStructItem item = mCloseBetaItem.app;
            final CloseBetaExtend closeBetaExtend = item.betagame_extend;
            // With has_code, a positive getGrabValidTime (at least one whole second before
            // code_time) means the reminder phase, where the booking entry picks between the two
            // notification states; otherwise grabbing is open, and a non-empty stored code for the
            // item id means a code was already grabbed.
            if (closeBetaExtend.has_code) {//有code
                // 还未到抢号阶段
                if (getGrabValidTime() > 0) {
                    // 如果数据是未登录状态，将userId设置为""
                    String userId = MzAccountUtil.getMZAccountUserId(mContext.getApplicationContext()) == null ? "" : MzAccountUtil.getMZAccountUserId(mContext.getApplicationContext());
                    // 该抢号提醒是否已预约
                    if ((SharedPreferencesUtil.getCloseBetaBook(mContext, userId + "#" + String.valueOf(item.id))) == null) {
                        // 支路：未预约
                        Timber.d("%s to mGrabNotificationState", mStateMachine.name);
                        // The booking key is the user id, '#', then the item id: user 123 and item
                        // 45 give '123#45', while logged out it is '#45', so bookings are kept per
                        // account. A null entry means not booked.
                        transitionTo(mGrabNotificationState);
                    } else {
                        // 支路：已预约
                        Timber.d("%s to mGrabNotificationBookedState", mStateMachine.name);
                        transitionTo(mGrabNotificationBookedState);
                    }
                } else {
                    // 是否抢到号了
                    if (TextUtils.isEmpty(SharedPreferencesUtil.getCloseBetaCodeBook(mContext,
                            String.valueOf(item.id)))) {
                        // 支路：未抢到
                        Timber.d("%s to mGrabbingCodeState", mStateMachine.name);
                        transitionTo(mGrabbingCodeState);
                    } else {
                        // 支路：已抢号
                        Timber.d("%s to mCodeCheckState", mStateMachine.name);
                        transitionTo(mCodeCheckState);
                    }
                }
            } else if (closeBetaExtend.has_downLoad) {
                // 还未到下载阶段
                if (getBetaValidTime() > 0) {
                    // 如果数据是未登录状态，将userId设置为""
                    String userId = MzAccountUtil.getMZAccountUserId(mContext.getApplicationContext()) == null ? "" : MzAccountUtil.getMZAccountUserId(mContext.getApplicationContext());
                    // 该提醒是否已预约
                    if ((SharedPreferencesUtil.getCloseBetaBook(mContext, userId + "#" + String.valueOf(item.id))) == null) {
                        // 支路：未预约
                        Timber.d("%s to mBetaNotificationState", mStateMachine.name);
                        // Same booking key and null rule as the code branch, but counted against
                        // download_time.
                        transitionTo(mBetaNotificationState);
                    } else {
                        // 支路：已预约
                        Timber.d("%s to mBetaNotificationBookedState", mStateMachine.name);
                        transitionTo(mBetaNotificationBookedState);
                    }
                } else {
                    // 支路：到达下载阶段
                    Timber.d("%s to mInstallState", mStateMachine.name);
                    transitionTo(mInstallState);
                }
            }
        }
    }

    /**
     * Download reminder already booked: the button is drawn non-clickable, taps do nothing, and
     * the note counts down to download_time.
     */
    private class BetaNotificationBookedState implements BetaState {
        @Override
        public void enter() {
            updateInstallBtn(mContext.getString(R.string.close_beta_notification_booked),
                    R.color.empty_color, TYPE_NORMAL, false);
            mTxtDesc.setText(mCloseBetaItem.app.betagame_extend.beta_type);
        }

        @Override
        public void handle(StateMachine stateMachine, int pos) {

        }

        @Override
        public void refreshTime(long delayTime) {
            if (delayTime <= 0) {
                // 当前状态时间到了则调用开始以确定下个状态以及时间刷新
                mStateMachine.start();
            } else {
                // getCloseBeteCodeTime turns the remaining seconds from second into the text for
                // the 'can download after' note.
                mTxtNote.setText(String.format(mContext.getString(R.string.close_beta_can_download_after), mPresenter.getCloseBeteCodeTime(mContext, delayTime)));
            }
        }

        @Override
        public void exit() {

        }
    }

    /**
     * Download reminder not yet booked: a tap asks for confirmation, and confirming stores the
     * booking, re-runs start, notifies the child listener and may show the one-time white-list
     * notice.
     */
    private class BetaNotificationState implements BetaState {
        @Override
        public void enter() {
            updateInstallBtn(mContext.getString(R.string.close_beta_beta_notification),
                    R.color.rank_index_second, TYPE_NORMAL, true);
            mTxtDesc.setText(mCloseBetaItem.app.betagame_extend.beta_type);
        }

        @Override
        public void handle(StateMachine stateMachine, int pos) {
            DialogUtil.showMessageDialog(mContext, null, mContext.getString(R.string.close_beta_beta_notification_book),
                    mContext.getString(R.string.close_beta_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.saveCloseBetaBook(mContext, String.valueOf(mCloseBetaItem.app.id), mCloseBetaItem);
                            // start re-reads the booking entry after the save, which lets the row
                            // move to the booked state.
                            stateMachine.start();
                            if (mOnChildClickListener != null) {
                                mOnChildClickListener.onClickBetaBook();
                            }
                            popWhiteListDialog();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }

        @Override
        public void refreshTime(long delayTime) {
            if (delayTime <= 0) {
                // 当前状态时间到了则调用开始以确定下个状态以及时间刷新
                mStateMachine.start();
            } else {
                mTxtNote.setText(String.format(mContext.getString(R.string.close_beta_can_download_after), mPresenter.getCloseBeteCodeTime(mContext, delayTime)));
            }
        }

        @Override
        public void exit() {

        }
    }

    /**
     * Download phase: unlike the other states it restores the 70 dp width and leaves the button's
     * look to ViewController.changeViewDisplay; a tap goes to the child listener's onDownload with
     * the row position.
     */
    private class InstallState implements BetaState {
        @Override
        public void enter() {
            // 走到下载阶段
            mTxtDesc.setText(mCloseBetaItem.app.betagame_extend.beta_type);
            mTxtNote.setText(mCloseBetaItem.app.betagame_extend.beta_note);
            final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_WIDTH, mContext
                    .getResources().getDisplayMetrics());
            btnInstall.getButton().setWidth(width);
            mViewController.changeViewDisplay(mCloseBetaItem.app, null, true, btnInstall);
        }

        @Override
        public void handle(StateMachine stateMachine, int pos) {
            if (mOnChildClickListener != null) {
                mOnChildClickListener.onDownload(mCloseBetaItem.app, btnInstall, pos, 0);
            }
        }

        /**
         * No countdown applies once downloading is open, so ticks are ignored.
         */
        @Override
        public void refreshTime(long delayTime) {

        }

        @Override
        public void exit() {

        }
    }

    /**
     * A code is already stored for this item: the button offers to view it, and a tap reopens the
     * code dialog through downloadOrLaunchGame with the stored code.
     */
    private class CodeCheckState implements BetaState {

        @Override
        public void enter() {
            // Forces a non-zero remaining count, so a later start that lands in GrabbingCodeState
            // shows the grab button, not the empty one.
            mCloseBetaItem.app.betagame_extend.beta_code_num = 1;
            updateInstallBtn(mContext.getString(R.string.close_beta_check), R.color.btn_default, TYPE_NORMAL, false);
            mTxtDesc.setText(mCloseBetaItem.app.betagame_extend.beta_type);
            mTxtNote.setText(mCloseBetaItem.app.betagame_extend.beta_note);
        }

        @Override
        public void handle(StateMachine stateMachine, int pos) {
            // Empty content makes the dialog message just the code itself.
            downloadOrLaunchGame(mContext.getString(R.string.close_beta_code), ""
                    , SharedPreferencesUtil.getCloseBetaCodeBook(mContext, String.valueOf(mCloseBetaItem.app.id)));
        }

        @Override
        public void refreshTime(long delayTime) {

        }

        @Override
        public void exit() {

        }
    }

    /**
     * Grabbing is open and no code is stored; a remaining count of 0 draws the non-clickable empty
     * label instead of the grab button.
     */
    private class GrabbingCodeState implements BetaState {
        @Override
        public void enter() {
            // 如果返回的剩余参与是"0", 则当前号码参与完了
            if (mCloseBetaItem.app.betagame_extend.beta_code_num == 0) {
                updateInstallBtn(mContext.getString(R.string.close_beta_code_empty), R.color.empty_color,
                        TYPE_NORMAL, false);
            } else {
                updateInstallBtn(mContext.getString(R.string.close_beta_grab), R.color.btn_default, TYPE_NORMAL, true);
            }
            mTxtDesc.setText(mCloseBetaItem.app.betagame_extend.beta_type);
            mTxtNote.setText(mCloseBetaItem.app.betagame_extend.beta_note);
        }

        @Override
        public void handle(StateMachine stateMachine, int pos) {
            // The outcome is not returned here; the presenter was built with this layout as its
            // ICloseBetaView, whose methods such as showCodeGrabSuccess and showCodeEmptyDialog
            // update the row.
            mPresenter.doCodeGrabbing(mContext, mCloseBetaItem.app);
            //统计抢号
            mPresenter.updateStats(mContext, mCloseBetaItem.app, "beta_app_subscribed", "Page_featured");
        }

        @Override
        public void refreshTime(long delayTime) {

        }

        @Override
        public void exit() {

        }
    }

    /**
     * Code reminder booked: behaves like BetaNotificationBookedState but counts down to code_time
     * with the 'grab after' text.
     */
    private class GrabNotificationBookedState implements BetaState {
        @Override
        public void enter() {
            updateInstallBtn(mContext.getString(R.string.close_beta_notification_booked),
                    R.color.empty_color, TYPE_NORMAL, false);
            mTxtDesc.setText(mCloseBetaItem.app.betagame_extend.beta_type);
        }

        @Override
        public void handle(StateMachine stateMachine, int pos) {

        }

        @Override
        public void refreshTime(long delayTime) {
            if (delayTime <= 0) {
                // 当前状态时间到了则调用开始以确定下个状态以及时间刷新
                mCloseBetaItem.app.betagame_extend.beta_code_num = 1;
                mStateMachine.start();
            } else {
                mTxtNote.setText(String.format(mContext.getString(R.string.close_beta_grab_after), mPresenter.getCloseBeteCodeTime(mContext, delayTime)));
            }
        }

        @Override
        public void exit() {

        }
    }

    /**
     * Code reminder not yet booked; tap handling matches BetaNotificationState except for the
     * dialog text.
     */
    private class GrabNotificationState implements BetaState {
        @Override
        public void enter() {
            updateInstallBtn(mContext.getString(R.string.close_beta_grab_notification),
                    R.color.rank_index_second, TYPE_NORMAL, true);
            mTxtDesc.setText(mCloseBetaItem.app.betagame_extend.beta_type);
        }

        @Override
        public void handle(StateMachine stateMachine, int pos) {
            DialogUtil.showMessageDialog(mContext, null, mContext.getString(R.string.close_beta_grab_notification_book),
                    mContext.getString(R.string.close_beta_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.saveCloseBetaBook(mContext, String.valueOf(mCloseBetaItem.app.id), mCloseBetaItem);
                            stateMachine.start();
                            if (mOnChildClickListener != null) {
                                mOnChildClickListener.onClickBetaBook();
                            }
                            popWhiteListDialog();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }

        @Override
        public void refreshTime(long delayTime) {
            if (delayTime <= 0) {
                // 当前状态时间到了则调用开始以确定下个状态以及时间刷新
                // 也能抢号了
                mCloseBetaItem.app.betagame_extend.beta_code_num = 1;
                mStateMachine.start();
            } else {
                mTxtNote.setText(String.format(mContext.getString(R.string.close_beta_grab_after), mPresenter.getCloseBeteCodeTime(mContext, delayTime)));
            }
        }

        @Override
        public void exit() {

        }
    }

    /**
     * Per-state contract: enter paints the row, handle reacts to a tap at the given list position,
     * refreshTime receives remaining whole seconds from second, where 0 or less means the phase
     * has begun.
     */
    private interface BetaState {
        void enter();

        void handle(StateMachine stateMachine, int pos);

        void refreshTime(long delayTime);

        void exit();
    }

    /**
     * A null context is ignored; an existing dialog is dismissed first so two never stack.
     */
    @Override
    public void showWaitingDialog(Context context) {
        if (context == null) {
            return;
        }
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = DialogUtil.getLoadingDialog(context);
        waitDialog.show();
    }

    /**
     * Dismisses only when the context is non-null and the dialog is showing.
     */
    @Override
    public void hideWaitingDialog(Context context) {
        if (context != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Message dialog whose single button only closes it.
     */
    @Override
    public void showEmptyDialog(Context context, String title, String desc, String btnEmptyText) {
        DialogUtil.showMessageDialog(context, title, desc, btnEmptyText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, null);
    }

    /**
     * Sets the remaining count to 0 before start so that, if no code is stored, GrabbingCodeState
     * shows the empty label; the dialog then explains why.
     */
    @Override
    public void showCodeEmptyDialog(Context context, String title, String desc, String btnEmptyText) {
        mCloseBetaItem.app.betagame_extend.beta_code_num = 0;
        mStateMachine.start();
        showEmptyDialog(context, title, desc, btnEmptyText);
    }

    @Override
    public void showOfflineNotice(Context context) {
        if (!NetworkUtil.isNetworkAvailable(context) && context instanceof BaseCommonActivity) {
            ((BaseCommonActivity) context).showOfflineNotice();
        }
    }

    /**
     * Passed only with the download started from the code dialog in downloadOrLaunchGame; the
     * other downloadApp call in this class passes no callback.
     */
    private CloseBetaPresenter.IDownloadCallback mMyDownloadCallback = new CloseBetaPresenter.IDownloadCallback() {
        @Override
        public void onDownloadFailed(int reason) {
            // Only reason -1 blocks the user. The flag is cleared only when the row is bound to
            // another item, so until then every download or launch attempt shows the disabled alert.
            if (-1 == reason) {
                // -1 表示用户不能下载
                isOutOfData = true;
            }
        }
    };

    /**
     * start runs first so the row can reflect a newly stored code, then the code dialog opens with
     * the given title, description and code.
     */
    @Override
    public void showCodeGrabSuccess(Context context, String title, String desc, String code, String toast) {
        mStateMachine.start();
        // 如果抢号成功了就调用下载
        downloadOrLaunchGame(title, desc, code);
    }

    /**
     * Builds the row's views once, creates the presenter bound to this layout, and creates the
     * state machine that updateView and second depend on.
     */
    @Override
    public View createView(Context context, CloseBetaItem instanceData) {
        View view = inflate(context, R.layout.block_close_beta_view);
        mPresenter = new CloseBetaPresenter(this);
        mRootLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        mIconImageView = (ImageView) view.findViewById(androidx.media.R.id.icon);
        mTitlelayout = (LinearLayout) view.findViewById(R.id.layout_title);
        mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
        mTagView = (TagView) view.findViewById(R.id.tagView);
        mTxtDesc = (TextView) view.findViewById(R.id.txt_desc);
        // The note view has id txt_size; states write countdowns and notes into it.
        mTxtNote = (TextView) view.findViewById(R.id.txt_size);
        mTxtInstall = (TextView) view.findViewById(R.id.txt_install);
        btnInstall = (CirProButton) view.findViewById(R.id.btnInstall);
        mStateMachine = new StateMachine();
        return view;
    }

    /**
     * A null item leaves the row unchanged. The rest stores the context, item and controller for
     * the states, wires the clicks with this bind's pos, fills title, tags and icon, and ends with
     * start, which picks and paints the state.
     */
    @Override
    public void updateView(Context context, CloseBetaItem structItem, ViewController viewController, int pos) {
        if (structItem == null) {
            return;
        }
        mStateMachine.name = structItem.app.name;
        mContext = context;
        // Reference comparison: rebinding the same item object keeps a download block, while any
        // other object clears it.
        if (mCloseBetaItem != structItem) {
            isOutOfData = false;
        }
        mCloseBetaItem = structItem;
        mViewController = viewController;
        final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_WIDTH, mContext
                .getResources().getDisplayMetrics());
        btnInstall.getButton().setWidth(width);
        // Records the row position on the item itself, in addition to passing pos to the
        // listeners.
        structItem.app.click_pos = pos;
        final AppUpdateStructItem item = structItem.app;
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChildClickListener != null) {
                    if (item.betagame_extend != null) {
                        // isStarted is true only for states past their start time (grabbing,
                        // download, stored code) and false for the four notification states.
                        if (mStateMachine.currentState instanceof GrabbingCodeState
                                || mStateMachine.currentState instanceof InstallState
                                || mStateMachine.currentState instanceof CodeCheckState) {
                            item.betagame_extend.isStarted = true;
                        } else {
                            item.betagame_extend.isStarted = false;
                        }
                    }
                    mOnChildClickListener.onClickApp(item, pos, 0);
                }
            }
        });

        btnInstall.setTag(item.package_name);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What a tap does depends on the current state; pos is the row position captured
                // at this bind.
                mStateMachine.handle(pos);
            }
        });
        if (mIconImageView != null) {
            ImageUtil.load(mCloseBetaItem.app.icon, mIconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        mTxtTitle.setText(structItem.app.name);
        mTagView.setTags(structItem.app.name, structItem.app.tags);
        mTagView.setVisibility(View.VISIBLE);
        mTxtDesc.setVisibility(View.VISIBLE);
        mStateMachine.start();
    }


    @Override
    protected void updateLayoutMargins(Context context, CloseBetaItem metaData) {
    }

    /**
     * Sets the text view to 70 dp and the given text, switches the CirProButton to show text, then
     * styles it. The text view is enabled in both styles, so clickable only reaches ButtomUtils;
     * an unknown type leaves colours and enabled state as they were.
     */
    private void updateInstallBtn(String btnText, int btnBackgroundColor, int type, boolean clickable) {
        TextView textView = btnInstall.getTextView();
        final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_WIDTH, mContext
                .getResources().getDisplayMetrics());
        textView.setWidth(width);
        textView.setText(btnText);
        btnInstall.showText(true, false);
        switch (type) {
            case TYPE_NORMAL:
                textView.setEnabled(true);
                ButtomUtils.setBackgroundAndTextColor(btnInstall.getTextView(), btnBackgroundColor, clickable);
                break;
            case TYPE_NO_BACKGROUND:
                textView.setEnabled(true);
                ButtomUtils.setTextColorAndNoBackground(btnInstall.getTextView(), btnBackgroundColor, clickable);
                break;
            default:
                break;
        }
    }

    /**
     * Order of checks: a blocked user gets only an alert, an install that is starting ignores the
     * tap, an existing download goes straight to the presenter, and only otherwise does the code
     * dialog appear.
     */
    private void downloadOrLaunchGame(String title, String content, final String code) {
        int btnWidth;
        if (isOutOfData) {
            // 用户不能下载
            AlertUtil.showDialog(mContext, mContext.getString(R.string.close_beta_download_disalbe));
            return;
        }
        DownloadWrapper downloadWrpper = mViewController.getDownloadState(mCloseBetaItem.app.id);
        // An install already starting makes the tap do nothing.
        if (downloadWrpper != null && downloadWrpper.getCurrentState() == State.InstallState.INSTALL_START) {
            return;
        }
        // A download already running, paused, waiting, resumed or completed skips the dialog; the
        // button width is restored and the presenter gets the app id without a callback.
        if (downloadWrpper != null && (downloadWrpper.getCurrentState() == State.DownloadState.TASK_STARTED
                || downloadWrpper.getCurrentState() == State.DownloadState.TASK_PAUSED
                || downloadWrpper.getCurrentState() == State.DownloadState.TASK_WAITING
                || downloadWrpper.getCurrentState() == State.DownloadState.TASK_RESUME
                || downloadWrpper.getCurrentState() == State.DownloadState.TASK_COMPLETED)) {
            btnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_WIDTH, mContext.getResources().getDisplayMetrics());
            btnInstall.getButton().setWidth(btnWidth);
            mPresenter.downloadApp(mContext, mViewController, mCloseBetaItem.app.id);
            return;
        }

        // The label doubles as the action selector: the install label when the package is not
        // installed, the copy-and-open label when it is.
        final String checkStr = !mPresenter.isAppInstalled(mContext, mCloseBetaItem.app.package_name) ?
                mContext.getString(R.string.close_beta_install1) : mContext.getString(R.string.close_beta_copy_and_open);

        // The message is content followed directly by code, so with empty content only the code
        // shows.
        DialogUtil.showMessageDialog(mContext, title, content + code, checkStr,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The code is copied to the clipboard before either action, so it is
                        // available in both the install and the launch path.
                        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText(null, code);
                        clipboardManager.setPrimaryClip(clipData);
                        if (mContext.getString(R.string.close_beta_install1).equals(checkStr)) {
                            mViewController.changeViewDisplay(mCloseBetaItem.app, null, true, btnInstall);
                            mPresenter.downloadApp(mContext, mViewController, mCloseBetaItem.app.id, mMyDownloadCallback);
                        }
                        if (mContext.getString(R.string.close_beta_copy_and_open).equals(checkStr)) {
                            mPresenter.launchApp(mContext, mViewController, mCloseBetaItem.app.package_name);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    /**
     * Shown once: the white-list tag is saved before the dialog, so later bookings skip it.
     */
    private void popWhiteListDialog() {
        if (!SharedPreferencesUtil.isTagInWhiteList(mContext)) {
            SharedPreferencesUtil.saveTagToWhiteList(mContext);
            showEmptyDialog(mContext, null, mContext.getString(R.string.close_beta_white_list), mContext.getString(R.string.close_beta_ok2));
        }
    }

    // 距离抢号开始的秒数
    private long getGrabValidTime() {
        // Truncates toward zero: 10,500 ms gives 10 and -500 ms gives 0, so start treats less than
        // one second left as already arrived.
        return (mCloseBetaItem.app.betagame_extend.code_time - getCurrentServerTime()) / 1000;
    }

    // 距离下载开始的秒数
    private long getBetaValidTime() {
        // Same truncation as getGrabValidTime, measured to download_time, and used for the
        // has_downLoad branch of start.
        return (mCloseBetaItem.app.betagame_extend.download_time - getCurrentServerTime()) / 1000;
    }

    // 计算详情离拉取到现在的时间
    private long getPassTime() {
        // Device clock milliseconds elapsed, taking current_local_time as the device time stored
        // when the item was fetched.
        return System.currentTimeMillis() - mCloseBetaItem.app.betagame_extend.current_local_time;
    }

    // 估算当前服务器时间(拉取详情时的服务器时间+此后经过的本地时间)
    private long getCurrentServerTime() {
        // Example: current_millis 1,000,000 and 30,000 ms elapsed on the device give an estimated
        // server time of 1,030,000.
        return mCloseBetaItem.app.betagame_extend.current_millis + getPassTime();
    }
}
