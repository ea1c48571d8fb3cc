/*
 * Extends the normal game details page for closed-beta games: until the download time arrives, the
 * install button shows a disabled not-open label and the welfare, comment and news tabs are left
 * out. To claim a code, fetchToken gets an account token, falling back to checkAuth when none is
 * returned, and startGrabbing then asks the server for an activation code. Depending on the
 * response code it caches the code per app id in shared preferences, shows it in a dialog and
 * posts a CloseBetaRefreshEvent for the list entry at fromPosition. The dialog copies the code to
 * the clipboard, then downloads or launches the game through CloseBetaPresenter.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.app.event.CloseBetaRefreshEvent;
import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.closebeta.CloseBetaPresenter;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.utils.GameCategory;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.CloseBeta;
import com.meizu.flyme.gamecenter.net.bean.Gifts;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.FetchToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 封闭内测游戏详情页
 */
public class BetaDetailsFragment extends NormalDetailsFragment {

    /**
     * Built in parseArguments and used both to check whether the game is installed and to start
     * the download or launch.
     */
    private CloseBetaPresenter closeBetaPresenter;
    /**
     * List position passed in under "position" and echoed back in every refresh event; it stays 0
     * when there are no arguments.
     */
    private int fromPosition;
    /**
     * Stays empty until fetchToken stores a token; addDetailsTab passes whatever value it holds at
     * that moment.
     */
    private String token;
    /**
     * The hosting activity, captured in createView; updateBtnText reads resources through it.
     */
    private Context context;

    public static BetaDetailsFragment newInstance(Bundle args) {
        BetaDetailsFragment gameDetailFragment = new BetaDetailsFragment();
        // With null args no Bundle is attached, so fromPosition keeps its default of 0.
        if (args != null) {
            gameDetailFragment.setArguments(args);
        }
        return gameDetailFragment;
    }

    @Override
    protected void parseArguments() {
        // Base parsing runs first, then the beta-specific state is added on top.
        super.parseArguments();

        closeBetaPresenter = new CloseBetaPresenter(null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            fromPosition = arguments.getInt("position");
        }
    }

    @Override
    protected void updateBtnText() {
        // 判断时间是否在可下载范围内
        boolean isTimeValid = isTimeValid(appDetails);
        // While the game is still locked the button shows a non-clickable not-open label; once it
        // is open, the base button text logic applies.
        if (isTimeValid) {
            Resources resources = context.getResources();
            String closeBetaNotOpen = resources.getString(R.string.close_beta_not_open);
            installBtn.setTextProgress(closeBetaNotOpen);
            installBtn.setContentDescription(closeBetaNotOpen);
            installBtn.setClickable(false);
        } else {
            super.updateBtnText();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Stored before delegating so that later code reading resources through context does not
        // see null.
        context = getActivity();
        return super.createView(inflater, parent, savedInstanceState);
    }

    /**
     * @return true 处于未开放状态 false处在可下载状态
     */
    private boolean isTimeValid(AppDetails details) {
        // A current time of 0 means no time value was supplied, so the started flag decides
        // instead: not started counts as locked. betagame_extend must be non-null here, which is
        // exactly what isDataValid tests.
        if (details.getBetagame_extend().getCurrent_millis() == 0) {
            return !details.getBetagame_extend().isStarted();
        }

        long currentMillis = details.getBetagame_extend().getCurrent_millis();
        long downloadTime =  details.getBetagame_extend().getDownload_time();
        // Example: current 1000, download 2000 gives true (locked); current 2000 gives false, so
        // reaching the download time exactly counts as open.
        if (currentMillis >= downloadTime) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查数据是否为空
     */
    private boolean isDataValid(AppDetails appDetail) {
        return appDetail != null && appDetail.getBetagame_extend() != null;
    }

    /**
     * 请求内测激活码，并根据返回码处理结果
     */
    private void startGrabbing() {
        // Without a network the offline notice is shown and no request or wait dialog is started.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ((BaseActivity) getActivity()).showOfflineNotice();
            return;
        }
        showWaitDialog();
        // The app id is turned into a string by concatenation; the request runs on the io
        // scheduler and its result is handled on the main thread.
        addDisposable(Api.gameService().request2Beta("" + appDetails.getId(),token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<CloseBeta>>() {
                    @Override
                    public void accept(Wrapper<CloseBeta> closeBetaWrapper) throws Exception {
                        // The wait dialog is dismissed in both the result and error paths so it
                        // never stays up.
                        hideWaitDialog();
                        // A 200 with a value means a new code: it is cached under the app id,
                        // shown with an empty prefix, and the event reports codeNum 1.
                        if (closeBetaWrapper != null && closeBetaWrapper.getCode() == 200
                                && closeBetaWrapper.getValue() != null) {
                            closeBetaCodeIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_beta_code_white_open));
                            SharedPreferencesUtil.saveCloseBetaCodeBook(getContext(), String.valueOf(appDetails.getId()), closeBetaWrapper.getValue().getCode());
                            downloadOrLaunchGame("", closeBetaWrapper.getValue().getCode());
                            refreshCurrentItem(true);
                        } else if (closeBetaWrapper != null && closeBetaWrapper.getValue() != null &&
                                closeBetaWrapper.getCode() == 123112) {
                            // For 123112 the cached code wins; the server's code is saved and
                            // shown only when nothing is cached for this app yet.
                            closeBetaCodeIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_beta_code_white_open));
                            String cacheCodeBook = SharedPreferencesUtil.getCloseBetaCodeBook(getContext(), String.valueOf(appDetails.getId()));
                            if(TextUtils.isEmpty(cacheCodeBook)){
                                SharedPreferencesUtil.saveCloseBetaCodeBook(getContext(), String.valueOf(appDetails.getId()), closeBetaWrapper.getValue().getCode());
                                cacheCodeBook = closeBetaWrapper.getValue().getCode();
                            }
                            downloadOrLaunchGame(getString(R.string.close_beta_already_has_code), cacheCodeBook);
                            refreshCurrentItem(true);
                        } else if(closeBetaWrapper != null && (closeBetaWrapper.getCode() == 123113
                                || closeBetaWrapper.getCode() == 123114)){
                            // For 123113 or 123114 the closed icon and the codes-empty message are
                            // shown, and the event reports codeNum 0.
                            closeBetaCodeIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_beta_code_white_close));
                            showCodeEmptyDialog(getContext(), null, getString(R.string.close_beta_codes_empty)
                                    ,getString(R.string.close_beta_ok));
                            refreshCurrentItem(false);
                        } else {
                            // Any other outcome, including a null wrapper, shows the error text
                            // with the code or "null" appended; the icon is left unchanged and no
                            // event is posted.
                            showCodeEmptyDialog(getContext(), null, getString(R.string.close_beta_error_code) +
                                    (closeBetaWrapper != null ? closeBetaWrapper.getCode() : "null"),getString(R.string.close_beta_ok2));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only the wait dialog is dismissed, with no message to the
                        // user.
                        hideWaitDialog();
                    }
                }));
    }

    /**
     * 获取账号token，获取不到时检查登录
     */
    private void fetchToken() {
        // A token fetched earlier is reused, so later calls go straight to the request.
        if (TextUtils.isEmpty(token)) {
            addDisposable(FetchToken.from(context)
                    .fetch(false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String accessToken) throws Exception {
                            token = accessToken;
                            // An empty token triggers checkAuth instead of a request, so no code
                            // is requested without an account.
                            if(TextUtils.isEmpty(token)) {
                                checkAuth();
                            } else {
                                startGrabbing();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Fetch errors are swallowed, so a failed fetch neither requests a code
                        // nor prompts a login.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    }));
        } else {
            startGrabbing();
        }
    }

    /**
     * 弹出只有确定按钮的提示框
     */
    private void showCodeEmptyDialog(Context context, String title, String message, String positive) {
        // The button listener does nothing; the dialog only informs the user.
        DialogUtil.showMessageDialog(context, title, message, positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, null);
    }

    /**
     * 通知列表刷新当前内测条目
     */
    private void refreshCurrentItem(boolean loadCodeNumber) {
        CloseBetaRefreshEvent event = new CloseBetaRefreshEvent();
        event.id = appDetails.getId();
        event.packageName = appDetails.getPackage_name();
        // The boolean becomes 1 or 0 here, so listeners see codeNum 1 after a code was obtained
        // and 0 when codes ran out.
        event.codeNum = loadCodeNumber ? 1 : 0;
        event.position = fromPosition;
        Bus.get().post(event);
    }

    /**
     * 显示激活码，复制后下载或启动游戏
     */
    private void downloadOrLaunchGame(String message, final String codeBook) {

        // Without a package name no dialog appears, even though the code may already have been
        // cached.
        if (TextUtils.isEmpty(appDetails.getPackage_name())) {
            return;
        }
        //判断app状态
        boolean isInstalled = closeBetaPresenter.isAppInstalled(getContext(), appDetails.getPackage_name());
        // The install state picks the label, and the label later picks the action taken on click.
        final String buttonText = getString(isInstalled ? R.string.close_beta_copy_and_open : R.string.close_beta_install1);
        // The message is prefixed to the code; for a new code it is "", so only the code is shown.
        DialogUtil.showMessageDialog(getContext(), getString(R.string.close_beta_code), message + codeBook, buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The code is copied before downloading or launching, so it is on the clipboard
                // when the game opens.
                ClipboardManager clipboardManager = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, codeBook);
                clipboardManager.setPrimaryClip(clip);
                // The action is chosen by comparing buttonText with the resource strings, so the
                // two labels must differ for only one action to run.
                if (getString(R.string.close_beta_install1).equals(buttonText)) {
                    closeBetaPresenter.downloadApp(getContext(), viewController, appDetails.getId());
                }
                if (getString(R.string.close_beta_copy_and_open).equals(buttonText)) {
                    closeBetaPresenter.launchApp(getContext(), viewController, appDetails.getPackage_name());
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    @Override
    protected void addDetailsTab(AppDetails detail, Gifts gifts) {
        // Same tab arguments as for a normal game, but with category CLOSEBETA and the current
        // token, which may still be null.
        Bundle args = new Bundle();
        args.putString("app.id", "" + detail.getId());
        args.putString("developer.id", "" + detail.getDeveloper_id());
        args.putSerializable("details.category", GameCategory.CLOSEBETA);
        args.putString("account.token", token);
        args.putParcelable("app.details", detail);
        args.putParcelable("app.details.gift", gifts);
        args.putParcelable("app.struct.details.item", detailsItem);
        args.putString("source_page", mSourcePage);
        vpAdapter.addFragment(DetailsFragment.newInstance(args), getResources().getString(R.string.app_info_details_title));
    }

    @Override
    protected void addWelfareTab() {
        // Welfare, comment and news tabs are added only once isTimeValid reports the game open, so
        // a locked beta shows just the details tab.
        if(!isTimeValid(appDetails)) {// 判断时间是否在可下载范围内
            super.addWelfareTab();
        }
    }

    @Override
    protected void addCommentTab(AppDetails detail) {
        // Unlike the other two checks, this one tests the detail parameter rather than the
        // appDetails field.
        if(!isTimeValid(detail)) {// 判断时间是否在可下载范围内
            super.addCommentTab(detail);
        }
    }

    @Override
    protected void addNewsTab() {
        // Uses the appDetails field, so that field must already be set when the tabs are built.
        if(!isTimeValid(appDetails)) {// 判断时间是否在可下载范围内
            super.addNewsTab();
        }
    }
}
