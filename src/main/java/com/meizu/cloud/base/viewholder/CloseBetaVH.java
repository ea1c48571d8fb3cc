/*
 * Binds a closed-beta game item to a list row and drives its action button through a small state
 * machine. Each call to update() stores the item, wires the row and button clicks, records
 * exposure, then calls StateMachine.start(). start() picks one of seven BetaState objects from the
 * has_code/has_downLoad flags, the seconds left until code_time or download_time on an estimated
 * server clock, and any saved booking or code records. Entering a state restyles the button and
 * text. The adapter's countdown hook second() passes the remaining seconds to the current state,
 * and button clicks run the current state's handle(); presenter callbacks through ICloseBetaView
 * call start() again to pick the next state.
 */
package com.meizu.cloud.base.viewholder;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.CloseBetaItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CloseBetaExtend;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.base.adapter.BaseListAppAdapter;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.cloud.closebeta.CloseBetaPresenter;
import com.meizu.cloud.closebeta.ICloseBetaView;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.common.app.LoadingDialog;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.ruiwei.rv.gamecenter.R;

import timber.log.Timber;

/**
 * 封测游戏条目的 ViewHolder，按钮行为由内部状态机决定
 */
public class CloseBetaVH extends BaseVH implements BaseListAppAdapter.CountDownTimerListener,ICloseBetaView {
    private static final String TAG = "CloseBetaVH";
    /**
     * Style selectors for updateInstallBtn; every state in this class passes TYPE_NORMAL.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_NO_BACKGROUND = 2;
    /**
     * Button width in dp; every use converts it to pixels with TypedValue.applyDimension, so on a
     * display with density 3.0 it becomes 210 px.
     */
    private  static final int BUTTON_WIDTH = 70;

    private RelativeLayout rootLayout;
    public ImageView iconImageView;
    public LinearLayout titlelayout;
    public TextView txtTitle;
    public TagView tagView;
    public TextView txtDesc;
    public TextView txtNote;
    public TextView txtInstall;
    public CirProButton btnInstall;
    private Context context;
    private ViewController viewController;

    /**
     * One machine per holder; the seven state objects below are reused across binds and keep no
     * item data, reading the current closeBetaItem when they run.
     */
    private StateMachine stateMachine;
    /**
     * the state of beta game
     */
    private BetaState installState = new InstallState();//已下载的可以安装状态
    private BetaState codeCheckState = new CodeCheckState();//已经获取激活码
    private BetaState grabbingCodeState = new GrabbingCodeState();//抢码状态
    private BetaState betaNotificationState = new BetaNotificationState();//还在删档封测状态
    private BetaState grabNotificationState = new GrabNotificationState();//抢号状态
    private BetaState grabNotificationBookedState = new GrabNotificationBookedState();//已预约的抢号状态
    private BetaState betaNotificationBookedState = new BetaNotificationBookedState();//已预约的删档封测状态
    /**
     * Created lazily by initExposureManager and kept for the life of the holder once a fragment is
     * found.
     */
    private IExposureManager manager;
    private LoadingDialog waitDialog;
    /**
     * Set to true when the download callback reports -1, and cleared by update() only when a
     * different item object is bound, so rebinding the same object keeps the lock.
     */
    private boolean isOutOfData = false;

    /**
     * The presenter is given this holder as its ICloseBetaView.
     */
    private CloseBetaPresenter presenter;

    public CloseBetaVH(View itemView, Context context,ViewController viewController) {
        super(itemView, context);
        this.context = context;
        this.viewController = viewController;
        presenter = new CloseBetaPresenter(this);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
        // The icon id comes from the androidx.media resource class; update() null-checks this view
        // before loading the image.
        iconImageView = (ImageView) itemView.findViewById(androidx.media.R.id.icon);
        titlelayout = (LinearLayout) itemView.findViewById(R.id.layout_title);
        txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
        tagView = (TagView) itemView.findViewById(R.id.tagView);
        txtDesc = (TextView) itemView.findViewById(R.id.txt_desc);
        txtNote = (TextView) itemView.findViewById(R.id.txt_size);
        txtInstall = (TextView) itemView.findViewById(R.id.txt_install);
        btnInstall = (CirProButton) itemView.findViewById(R.id.btnInstall);
        // The machine has no current state until update() calls start() for the first time.
        stateMachine = new StateMachine();
    }

    /**
     * Holds the active BetaState; transitionTo swaps the state and runs the new state's enter(),
     * which redraws the button and texts for the bound item.
     */
    private class StateMachine {
        private BetaState currentState;

        /**
         * Used only in debug log messages; update() sets it to the bound app's name.
         */
        public String name;

        public void transitionTo(BetaState betaState) {
            currentState = betaState;
            currentState.enter();
        }

        /**
         * Needs a current state, so it must not run before the first start(); states without a
         * countdown ignore the value.
         */
        public void refreshCurrentStateTime(long time) {
            currentState.refreshTime(time);
        }

        public void handle(int position) {
            currentState.handle(this,position);
        }

        /**
         * Chooses the state from the item's flags and clock. When has_code is true, the code
         * window wins; otherwise has_downLoad uses the download window. When neither flag is set,
         * no transition happens and the previous state stays active.
         */
        public void start() {
            final AppUpdateStructItem app = closeBetaItem.app;
            CloseBetaExtend mCloseBetaExtend = app.betagame_extend;
            if (mCloseBetaExtend.has_code) {//有抢礼包码
                // Uses whole seconds truncated toward zero, so 999 ms left gives 0 and already
                // counts as outside the grab window.
                if (getGrabValidTime() > 0) {//还在抢礼包码时间内
                    // Booking records are keyed by account user id and app id, joined by '#', e.g.
                    // user u1 and app 42 give "u1#42"; a missing user id becomes an empty prefix.
                    org.json.JSONObject mActivatedKey = SharedPreferencesUtil.getCloseBetaBook(context, (MzAccountUtil.getMZAccountUserId(context.getApplicationContext())==null ?"":MzAccountUtil.getMZAccountUserId(context.getApplicationContext())) + "#" + String.valueOf(app.id));
                    if (mActivatedKey == null) {//未预约
                        Timber.d(stateMachine.name + " to mGrabNotificationState");
                        transitionTo(grabNotificationState);//抢号
                    } else {//已预约
                        Timber.d(stateMachine.name + " to mGrabNotificationBookedState");
                        transitionTo(grabNotificationBookedState);//已预约的抢号状态
                    }
                } else {//已经不在抢礼包码时间内
                    // The saved code is keyed by app id alone, not by account, unlike the booking
                    // record above.
                    String mCloseBetaCode = SharedPreferencesUtil.getCloseBetaCodeBook(context, String.valueOf(app.id));//获取自己已抢到的礼包码
                    if (TextUtils.isEmpty(mCloseBetaCode)) {//如果自己没有礼包码
                        Timber.d(stateMachine.name + " to mGrabbingCodeState");
                        transitionTo(grabbingCodeState);//则抢礼包码
                    } else {
                        Timber.d(stateMachine.name + " to mCodeCheckState");
                        transitionTo(codeCheckState);//如果有则显示礼包码
                    }
                }
            } else if (mCloseBetaExtend.has_downLoad) {
                // Same check as the code branch, but measured against download_time; once the
                // window has passed the row falls through to the normal install button.
                if (getBetaValidTime() > 0) {
                    org.json.JSONObject mActivatedKey = SharedPreferencesUtil.getCloseBetaBook(context, (MzAccountUtil.getMZAccountUserId(context.getApplicationContext())==null ?"":MzAccountUtil.getMZAccountUserId(context.getApplicationContext())) + "#" + String.valueOf(app.id));
                    if (mActivatedKey == null) {//未预约
                        Timber.d(stateMachine.name + " to mBetaNotificationState");
                        transitionTo(betaNotificationState);//删档封测
                    } else {
                        Timber.d(stateMachine.name + " to mBetaNotificationBookedState");
                        transitionTo(betaNotificationBookedState);//已预约的删档封测状态
                    }
                } else {
                    Timber.d(stateMachine.name + " to mInstallState");
                    transitionTo(installState);//不在删档封测时间内
                }
            }
        }
    }

    /**
     * Shown when a code has already been saved for this app; clicking shows the code again in the
     * download/launch dialog.
     */
    private class CodeCheckState implements BetaState{
        @Override
        public void enter() {
            // Marks codes as available again, so a later start() that lands in GrabbingCodeState
            // shows the grab button rather than the empty label.
            closeBetaItem.app.betagame_extend.beta_code_num=1;
            updateInstallBtn(context.getString(R.string.close_beta_check),R.color.btn_default,TYPE_NORMAL, false);

            txtDesc.setText(closeBetaItem.app.betagame_extend.beta_type);
            txtNote.setText(closeBetaItem.app.betagame_extend.beta_note);
        }

        @Override
        public void refreshTime(long time) {}

        @Override
        public void exit() {}

        @Override
        public void handle(final StateMachine machine, int position) {
            // An empty prefix makes the dialog message just the stored code.
            downloadOrLaunchGame(context.getString(R.string.close_beta_code), "", SharedPreferencesUtil.getCloseBetaCodeBook(context, String.valueOf(closeBetaItem.app.id)));
        }
    }

    /**
     * Shown when the grab window is open and no code has been saved yet; clicking asks the
     * presenter for a code.
     */
    private class GrabbingCodeState implements BetaState{
        @Override
        public void enter() {

            // beta_code_num is set to 0 by showCodeEmptyDialog, which turns the button into a
            // greyed "empty" label.
            if(closeBetaItem.app.betagame_extend.beta_code_num==0){
                updateInstallBtn(context.getString(R.string.close_beta_code_empty),R.color.empty_color,TYPE_NORMAL, false);
            }else{
                updateInstallBtn(context.getString(R.string.close_beta_grab),R.color.btn_default,TYPE_NORMAL, true);
            }
            txtDesc.setText(closeBetaItem.app.betagame_extend.beta_type);
            txtNote.setText(closeBetaItem.app.betagame_extend.beta_note);
        }

        @Override
        public void refreshTime(long time) {}

        @Override
        public void exit() {}

        @Override
        public void handle(StateMachine machine, int position) {
            // The request goes through the presenter; the stats event is reported after the
            // request call regardless of its outcome.
            presenter.doCodeGrabbing(context, closeBetaItem.app);
            presenter.updateStats(context, closeBetaItem.app,"beta_app_subscribed","Page_featured");
        }
    }


    /**
     * Shown after the download window has passed; the view controller draws the button from the
     * app's download/install status.
     */
    private class InstallState implements BetaState{
        @Override
        public void enter() {
            txtDesc.setText(closeBetaItem.app.betagame_extend.beta_type);
            txtNote.setText(closeBetaItem.app.betagame_extend.beta_note);
            // The width is reset before changeViewDisplay because the code states may have sized
            // the button text instead.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_WIDTH, context.getResources().getDisplayMetrics());
            btnInstall.getButton().setWidth(width);
            viewController.changeViewDisplay(closeBetaItem.app, null, true,btnInstall);
        }

        @Override
        public void refreshTime(long time) {}

        @Override
        public void exit() {}

        @Override
        public void handle(StateMachine machine, int position) {
            // Clicks are forwarded only when a child click listener is attached, with the button
            // and the click-time position.
            if (onChildClickListener != null) {
                onChildClickListener.onDownload(closeBetaItem.app, btnInstall,position, 0);
            }
        }
    }

    /**
     * Countdown state before the download window when no booking exists; the note shows the time
     * left.
     */
    private class BetaNotificationState implements BetaState {
        @Override
        public void enter() {
            updateInstallBtn(context.getString(R.string.close_beta_beta_notification),R.color.rank_index_second,TYPE_NORMAL, true);
            txtDesc.setText(closeBetaItem.app.betagame_extend.beta_type);
        }

        @Override
        public void exit() {

        }

        @Override
        public void handle(final StateMachine machine, int position) {
            // On OK the booking is saved and start() runs again, which reads the booking record
            // and moves the row to the booked state; the white-list notice follows. Cancel only
            // closes the dialog.
            DialogUtil.showMessageDialog(context, null, context.getString(R.string.close_beta_beta_notification_book), context.getString(R.string.close_beta_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    presenter.saveCloseBetaBook(context, String.valueOf(closeBetaItem.app.id),closeBetaItem);
                    machine.start();//再start，重新判断，转换状态
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickBetaBook();
                    }
                    popWhiteListDialog();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {

                }
            });
        }

        @Override
        public void refreshTime(long time) {
            // At zero, start() re-evaluates; getBetaValidTime is then at most 0, so the row moves
            // to InstallState.
            if (time <= 0) {
                stateMachine.start();
            } else {
                txtNote.setText(String.format(context.getString(R.string.close_beta_can_download_after), presenter.getCloseBeteCodeTime(context, time)));
            }
        }
    }

    /**
     * Booked version of the download countdown: the button is greyed and clicks do nothing until
     * the countdown ends.
     */
    private class BetaNotificationBookedState implements BetaState {
        @Override
        public void enter() {
            updateInstallBtn(context.getString(R.string.close_beta_notification_booked),R.color.empty_color,TYPE_NORMAL, false);
            txtDesc.setText(closeBetaItem.app.betagame_extend.beta_type);
        }

        @Override
        public void exit() {

        }

        @Override
        public void handle(StateMachine machine, int position) {

        }

        @Override
        public void refreshTime(long time) {
            // Same zero handling as BetaNotificationState: start() re-evaluates and the row
            // becomes installable.
            if (time <= 0) {
                stateMachine.start();
            } else {
                txtNote.setText(String.format(context.getString(R.string.close_beta_can_download_after), presenter.getCloseBeteCodeTime(context, time)));
            }
        }
    }


    /**
     * Countdown state before the code-grab window when no booking exists.
     */
    private class GrabNotificationState implements BetaState {
        @Override
        public void enter() {
            updateInstallBtn(context.getString(R.string.close_beta_grab_notification),R.color.rank_index_second,TYPE_NORMAL, true);
            txtDesc.setText(closeBetaItem.app.betagame_extend.beta_type);
        }


        @Override
        public void exit() {

        }

        @Override
        public void handle(final StateMachine machine, int position) {
            // Same booking flow as BetaNotificationState, with the grab-specific message.
            DialogUtil.showMessageDialog(context, null, context.getString(R.string.close_beta_grab_notification_book), context.getString(R.string.close_beta_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    presenter.saveCloseBetaBook(context, String.valueOf(closeBetaItem.app.id),closeBetaItem);
                    machine.start();//再start，重新判断，转换状态
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickBetaBook();
                    }
                    popWhiteListDialog();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {

                }
            });
        }

        @Override
        public void refreshTime(long time) {
            if (time <= 0) {
                // Resets the code count before restarting, so the state start() picks shows the
                // grab button instead of the empty label.
                closeBetaItem.app.betagame_extend.beta_code_num=1;
                stateMachine.start();
            } else {
                txtNote.setText(String.format(context.getString(R.string.close_beta_grab_after), presenter.getCloseBeteCodeTime(context, time)));
            }
        }
    }

    /**
     * Booked version of the grab countdown; clicks are ignored until the timer reaches zero.
     */
    private class GrabNotificationBookedState implements BetaState{
        @Override
        public void enter() {
            updateInstallBtn(context.getString(R.string.close_beta_notification_booked),R.color.empty_color,TYPE_NORMAL, false);
            txtDesc.setText(closeBetaItem.app.betagame_extend.beta_type);
        }

        @Override
        public void exit() {

        }

        @Override
        public void handle(StateMachine machine, int position) {

        }

        @Override
        public void refreshTime(long time) {
            if (time <= 0) {
                // Same as GrabNotificationState: codes are marked available, then start() moves to
                // grabbing or code-check.
                closeBetaItem.app.betagame_extend.beta_code_num=1;
                stateMachine.start();
            } else {
                txtNote.setText(String.format(context.getString(R.string.close_beta_grab_after), presenter.getCloseBeteCodeTime(context, time)));
            }
        }
    }

    /**
     * The item currently bound; the states and the time helpers all read it, and it stays null
     * until the first update().
     */
    private CloseBetaItem closeBetaItem;

    @Override
    public void update(AbsBlockItem item) {
        final CloseBetaItem mCloseBetaItem = (CloseBetaItem) item;
        // The cast happens first, so only a null item is skipped here; an item of another type
        // would fail at the cast.
        if (mCloseBetaItem == null) {
            return;
        }
        stateMachine.name = mCloseBetaItem.app.name;
        // Compares references, so only binding a different object clears the download lock.
        if (closeBetaItem != mCloseBetaItem) {
            isOutOfData = false;
        }
        closeBetaItem = mCloseBetaItem;

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_WIDTH, context.getResources().getDisplayMetrics());
        btnInstall.getButton().setWidth(width);
        // Records the bind-time position on the app for later use by click and stats code.
        mCloseBetaItem.app.click_pos = getAdapterPosition();

        AppUpdateStructItem app = mCloseBetaItem.app;
        // The exposure manager must be set up before the event is sent, so the event can be
        // deferred through it.
        initExposureManager(app);
        uploadExposureEvent(app, getAdapterPosition());

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    if (app.betagame_extend != null) {
                        // Only the grabbing, install and code-check states mark the beta as
                        // started before the detail page opens; the countdown and booked states
                        // clear the flag.
                        if (stateMachine.currentState instanceof GrabbingCodeState || stateMachine.currentState instanceof InstallState || stateMachine.currentState instanceof CodeCheckState) {
                            //抢码页带过去状态
                            app.betagame_extend.isStarted = true;
                        } else {
                            app.betagame_extend.isStarted = false;//其他页不带过去状态
                        }
                    }
                    onChildClickListener.onClickApp(app, getAdapterPosition(), 0);
                }
            }
        });

        btnInstall.setTag(app.package_name);
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so it follows later moves
                // in the adapter.
                stateMachine.handle(getAdapterPosition());//状态机，不同的状态有不同的操作。
            }
        });

        if (iconImageView != null) {
            ImageUtil.load(mCloseBetaItem.app.icon, iconImageView, ImageUtil.RADIUS_CORNER_8);
        }

        txtTitle.setText(mCloseBetaItem.app.name);
        tagView.setTags(mCloseBetaItem.app.name,mCloseBetaItem.app.tags);

        tagView.setVisibility(View.VISIBLE);
        txtDesc.setVisibility(View.VISIBLE);
        // Runs last so the chosen state can write the button, description and note over the
        // defaults set above.
        stateMachine.start();
    }


    @Override
    public void updateBtnSate(String packageName) {
        // Refreshes only when an item is bound, the argument is non-empty, and it equals the bound
        // app's name; it passes false where InstallState.enter passes true.
        if (closeBetaItem != null && !TextUtils.isEmpty(packageName) && viewController != null && closeBetaItem.app.name.equals(packageName)) {
            viewController.changeViewDisplay(closeBetaItem.app, null, false,btnInstall);//closebeta
        }
    }

    /**
     * Called by the adapter's countdown hook. It converts the distance to the relevant deadline
     * into seconds for the current state and returns whether that adjusted distance is still
     * positive.
     */
    @Override
    public boolean second() {
        if(closeBetaItem!=null){
            CloseBetaExtend mCloseBetaExtend = closeBetaItem.app.betagame_extend;
            long diffTime;
            //有激活码的时候，看的是抢码的时间
            if(mCloseBetaExtend.has_code){
                // The +1000 here and the -1 below round the value: 2300 ms left gives 3300, then
                // 3, then 2 seconds. At -400 ms the result is 600, then 0, then -1, which triggers
                // start() while this call still returns true. It returns false from -1000 ms on.
                diffTime = mCloseBetaExtend.code_time - getCurrentServerTime()+1000;
            }else{ //无激活码的时候，看的是下载的时间
                diffTime = mCloseBetaExtend.download_time - getCurrentServerTime()+1000;
            }
            stateMachine.refreshCurrentStateTime(diffTime/1000-1);
            return diffTime > 0 ? true : false;
        }
        return false;
    }

    @Override
    public void showWaitingDialog(Context context) {
        if(context!=null){
            // A new dialog is built on every call and replaces the stored reference, so hide only
            // reaches the most recent one.
            waitDialog = DialogUtil.getLoadingDialog(context);
            waitDialog.show();
            return;
        }
    }

    @Override
    public void hideWaitingDialog(Context context) {
        // Dismisses only while the stored dialog is showing and a context is given.
        if(context != null && waitDialog.isShowing()){
            waitDialog.dismiss();
        }
    }

    @Override
    public void showEmptyDialog(Context context, String title, String message, String okButton) {
        // The OK handler does nothing extra, and null leaves the dialog without a negative action.
        DialogUtil.showMessageDialog(context, title, message, okButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
            }
        }, null);
    }

    @Override
    public void showCodeEmptyDialog(Context context, String title, String message, String okButton) {
        // Marks codes as sold out before restarting, so if the row lands in GrabbingCodeState it
        // shows the greyed empty label under the dialog.
        closeBetaItem.app.betagame_extend.beta_code_num=0;
        stateMachine.start();
        showEmptyDialog(context, title, message, okButton);
    }

    @Override
    public void showOfflineNotice(Context context) {
        // Acts only when the network is down and the context is a BaseCommonActivity; otherwise
        // nothing is shown.
        if(!NetworkUtil.isNetworkAvailable(context)){
            if(context instanceof BaseCommonActivity)
                ((BaseCommonActivity)context).showOfflineNotice();
        }
    }

    /**
     * Contract for each button state: enter() draws it, handle() reacts to a click, and
     * refreshTime() receives seconds left from second().
     */
    private interface BetaState {
        void enter();

        void exit();

        void handle(StateMachine machine,int position);

        void refreshTime(long time);
    }

    @Override
    public void showCodeGrabSuccess(Context context, String title, String closeBetaServer, String message, String btnText) {
        // start() runs before the dialog so the button already reflects the saved code when the
        // dialog appears.
        stateMachine.start();
        downloadOrLaunchGame(title, closeBetaServer, message);
    }

    /**
     * Shows a dialog with the prefix and code, then downloads or launches the game. An active
     * install or an existing download task skips the dialog entirely.
     */
    private void downloadOrLaunchGame(String title,final String btnText, final String code) {
        // Once the callback reports -1 this holder refuses every later download, until it is bound
        // to another item.
        if (isOutOfData) {//下载回调返回 -1 后不再允许下载
            AlertUtil.showDialog(context,context.getString(R.string.close_beta_download_disalbe));
            return;
        }

        DownloadWrapper downloadApp = viewController.getDownloadState(closeBetaItem.app.id);
        // A click while installation is starting is ignored.
        if (downloadApp != null && downloadApp.getCurrentState() == State.InstallState.INSTALL_START) {
            return;
        }
        // When a task is already running, paused, waiting, resuming or completed, the click goes
        // straight to the presenter without a callback, so the -1 lock cannot be set on this path.
        if (downloadApp != null && (downloadApp.getCurrentState() == State.DownloadState.TASK_STARTED
                || downloadApp.getCurrentState() == State.DownloadState.TASK_PAUSED
                || downloadApp.getCurrentState() == State.DownloadState.TASK_WAITING
                || downloadApp.getCurrentState() == State.DownloadState.TASK_RESUME
                || downloadApp.getCurrentState() == State.DownloadState.TASK_COMPLETED)) {
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_WIDTH, context.getResources().getDisplayMetrics());
            btnInstall.getButton().setWidth(width);
            presenter.downloadApp(context, viewController,closeBetaItem.app.id);
            return;
        }

        final String buttonText;
        // The chosen label later decides the action, by comparing strings in the OK handler.
        if (presenter.isAppInstalled(context, closeBetaItem.app.package_name)) {
            buttonText = context.getString(R.string.close_beta_copy_and_open);
        } else {
            buttonText = context.getString(R.string.close_beta_install1);
        }
        // The dialog message is the prefix followed by the code, e.g. "Server 3: " + "AB12".
        DialogUtil.showMessageDialog(context, title, btnText + code, buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // The code is copied to the clipboard before either action, so the user can paste
                // it into the game.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, code);
                clipboard.setPrimaryClip(clip);

                if (context.getString(R.string.close_beta_install1).equals(buttonText)) {
                    viewController.changeViewDisplay(closeBetaItem.app, null, true,btnInstall);//closebeta
                    // Only this download path passes the callback, so only it can set the -1 lock.
                    presenter.downloadApp(context, viewController,closeBetaItem.app.id,mMyDownloadCallback);
                }

                if (context.getString(R.string.close_beta_copy_and_open).equals(buttonText)) {
                    presenter.launchApp(context, viewController,closeBetaItem.app.package_name);
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {

            }
        });
    }

    /**
     * Failure callback for the dialog download; any type other than -1 is ignored.
     */
    private CloseBetaPresenter.IDownloadCallback mMyDownloadCallback = new CloseBetaPresenter.IDownloadCallback() {
        @Override
        public void onDownloadFailed(int type) {
            if(-1 == type){
                isOutOfData = true;
            }
        }
    };

    private void popWhiteListDialog(){
        // The flag is saved before the notice is shown, so the notice appears at most once while
        // the stored preference is kept.
        if (SharedPreferencesUtil.isTagInWhiteList(context) == false) {
            SharedPreferencesUtil.saveTagToWhiteList(context);
            showEmptyDialog(context, null, context.getString(R.string.close_beta_white_list), context.getString(R.string.close_beta_ok2));
        }
    }

    /**
     * 设置按钮显示样式
     *
     * @param msg 显示文字
     * @param colorId 文字颜色
     * @param type 按钮类型，带empty背景的和没有empty背景。
     */
    private void updateInstallBtn(String msg,int colorId, int type, boolean hideDownloadSize) {
        // Sizes and sets the text view, not the button, and turns on text mode; colors are applied
        // only for the two known types, and other values leave the current style.
        TextView tvBtn = btnInstall.getTextView();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_WIDTH, context.getResources().getDisplayMetrics());
        tvBtn.setWidth(width);
        tvBtn.setText(msg);
        btnInstall.showText(true, false);
        switch (type) {
            case TYPE_NORMAL:
                tvBtn.setEnabled(true);
                ButtomUtils.setBackgroundAndTextColor(btnInstall.getTextView(), colorId, hideDownloadSize);
                break;
            case TYPE_NO_BACKGROUND:
                tvBtn.setEnabled(true);
                ButtomUtils.setTextColorAndNoBackground(btnInstall.getTextView(), colorId, hideDownloadSize);
                break;
            default:
                break;
        }
    }

    private long getGrabValidTime() {
        // Seconds until code_time, truncated toward zero; the value is negative once the time has
        // passed.
        return (closeBetaItem.app.betagame_extend.code_time - getCurrentServerTime()) / 1000;
    }

    private long getBetaValidTime() {
        // Same as getGrabValidTime but measured against download_time.
        return (closeBetaItem.app.betagame_extend.download_time - getCurrentServerTime()) / 1000;
    }

    private long getPassTime() {
        // Local milliseconds elapsed since current_local_time was recorded on the item.
        return System.currentTimeMillis() - closeBetaItem.app.betagame_extend.current_local_time;
    }

    private long getCurrentServerTime() {
        // Estimates server time as the server's current_millis plus the local time that has passed
        // since, e.g. 1 000 000 + 5 000 = 1 005 000 ms, which makes the countdowns independent of
        // the device clock offset.
        return closeBetaItem.app.betagame_extend.current_millis + getPassTime();
    }

    private void initExposureManager(AppUpdateStructItem app) {
        // Runs at most once per holder; if no fragment is found, manager stays null and the next
        // bind tries again.
        if(manager != null)
            return;
        Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(app.cur_page));
        if(fragment != null) {
            manager = Exposure.with(fragment);
        }
    }

    private void uploadExposureEvent(@NonNull final AppUpdateStructItem app, final int pos) {
        if (manager != null) {
            // With a manager the upload is deferred until the manager fires the event; without one
            // it is sent immediately.
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(app, pos);
                }
            });
        } else {
            realUploadExposureEvent(app, pos);
        }
    }

    private void realUploadExposureEvent(AppUpdateStructItem app, int pos) {
        // Apps already flagged as exposed are not uploaded again.
        if(app.is_uxip_exposured) {
            return;
        }
        UxipUploader.uploadExposureEvent(app, app.cur_page, pos);
    }
}
