/*
 * Shows one comment with its paged replies, lets the user reply to it, and drives an install
 * button for the game the comment belongs to. onCreate reads the comment, the game item and the
 * reply offset from the arguments. The base list fragment then requests a page through
 * getObservable, parses it in parseJson and hands it to handleLoadResult, which also fills in
 * header and game data the arguments lacked. A reply goes through checkPostPermission, fetchToken
 * and fetchCommentPermission, which set permissionSuccuss; addComment then posts text that passes
 * the sensitive-word pattern. Download, URL-fetch and install callbacks redraw the bottom button
 * for the shown package, and like or tread events from the bus are sent to the server while the
 * page is resumed.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.TypeReference;
import com.fm.config.TextCompatible;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.core.CompareResult;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.Submiter;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.downlad.AppDownloadHelper;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.RequestConstants;
import com.meizu.cloud.app.request.model.AppCommentItem;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.MD5Util;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.utils.ObfuscatedDecode;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.cloud.payment.MzSystemPayHelper;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.common.widget.InstallProgressBarLayout;
import com.meizu.common.widget.SearchEditText;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.CommentDetailAdapter;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentAction;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentRefresh;
import com.meizu.flyme.gamecenter.gamedetail.deal.ReplyRefresh;
import com.meizu.flyme.gamecenter.gamedetail.utils.ReplyDataLoader;
import com.meizu.flyme.gamecenter.gamehome.searchbar.MainSearchBar;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.CommendDetail;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.net.bean.CommentDetailReply;
import com.meizu.flyme.gamecenter.net.bean.StaticParam;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.flyme.rx.Bus;
import com.meizu.ptrpullrefreshlayout.Listener.OnPullRefreshListener;
import com.meizu.ptrpullrefreshlayout.PtrPullRefreshLayout;
import com.meizu.util.FetchToken;
import com.meizu.util.NavigationBarUtil;
import com.meizu.util.RxViewUtils;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.app.AlertDialog;
import flyme.support.v7.util.NavigationBarUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Registered with DownloadTaskFactory as a download, URL-fetch and install callback in initView
 * and removed in onDestroy. Each callback compares the event's package name with
 * appStructDetailsItem before it touches the bottom button, so events for other games are ignored.
 */
public class CommentDetailFragment extends BaseMoreListFragment implements State.DownloadCallback, State.FetchUrlCallback, State.InstallCallback {
    private LinearLayout mRootLayout;
    private ImageView mIconImageView;
    private TextView mTxtTitle;
    private TagView mTagView;
    private CirProButton mBtnInstall;
    private TextView mCountDes;

    /**
     * Starts as the comment passed in the arguments and is replaced by the comment in every
     * successful parseJson. Its id is preferred over commentId when replies are requested, and its
     * author is the default reply target.
     */
    @Nullable
    private Comment headerData;

    /**
     * Filled from the arguments or, failing that, from the first parsed response. Most install,
     * permission and game card paths return early while it is null, so the reply bar stays inert
     * until some game data is known.
     */
    @Nullable
    private AppUpdateStructItem appStructDetailsItem;
    private SearchEditText postContentEt;
    private static final String TAG = "CommentDetail";
    /**
     * Loads the replies that come before mLoadedCount when the user pulls to refresh. It is built
     * once the adapter and refreshLayout exist and is destroyed in onDestroy.
     */
    private ReplyDataLoader prevLoadProxy;
    private PtrPullRefreshLayout refreshLayout;
    private InstallProgressBarLayout installPb;
    private TextView postSendTv;
    private TextView sensitiveTv;
    private LinearLayout postLy;
    protected ViewController viewController;
    private RelativeLayout btmLayout;
    private View divider;

    /**
     * Passed to the adapter as its request flag in createRecyclerAdapter; this fragment does not
     * read it otherwise.
     */
    private boolean needPraiseRequestByPrePage;
    private boolean isFromMsg;
    private int appId;
    /**
     * 是否有指定的actionBar
     */
    private boolean isCustomActionBar;
    /**
     * 是否缺少评论或游戏数据 true缺少，false都有
     */
    private boolean isAppDetailNullable;
    /**
     * Id of the comment from the arguments, -1 when the key is absent. Replies are posted against
     * it, and ReplyRefresh events carry it.
     */
    private long commentId;
    private int rootCommentPostionId;
    /**
     * While true, replying needs the game installed at its current version. parseJson overwrites
     * it from each response, and when it is false fetchCommentPermission grants permission
     * whatever code the server returns and shows no dialog.
     */
    private boolean isReplyMustInstall = true;
    /**
     * Set by parseJson only for response code 123103 and reset at the start of each parse. While
     * it is true, enableSendButton keeps the send button disabled and grey whatever it is asked.
     */
    private boolean isForbid = false;


    @Override
    protected boolean onResponse(Object response) {
        // The response here is the LoadResult built by parseResult or parseCachedResult, so both
        // live and cached pages go through the same handling.
        return handleLoadResult((LoadResult) response);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything the views need is read here, before initView and createRecyclerAdapter run,
        // since both use headerData, mLoadedCount and the game item.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        mzAuth = new MzAuth(this);

        // This page name serves as the statistics page, as install_page on the game item, and as
        // the view controller's statistics name.
        mPageName = "Page_comment_detail";
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            isCustomActionBar = bundle.getBoolean("custom.actionbar", false);
            needPraiseRequestByPrePage = bundle.getBoolean("requeset.by.up.page", false);
            isFromMsg = bundle.getBoolean("source.from.msg", false);
            appId = bundle.getInt("app.id");
            // -1 and the other defaults apply when a key is missing. mLoadedCount comes from the
            // arguments, so the page can open partway into the reply list.
            commentId = bundle.getLong("comment.detail.id", -1);
            rootCommentPostionId = bundle.getInt("comment.position.id", -1);
            headerData = bundle.getParcelable("comment.detail.repley");
            mLoadedCount = bundle.getInt("comment.request.start", 0);
            mSourcePage = bundle.getString("source_page");

            // A game passed as AppDetails is converted and an AppUpdateStructItem is used as it
            // is. Any other Parcelable leaves appStructDetailsItem null, and parseJson fills it in
            // later.
            Parcelable gameData = bundle.getParcelable("comment.detail.game_data");
            if (gameData != null) {
                if (gameData instanceof AppDetails) {
                    appStructDetailsItem = AppDetails.appDetailsTypeChange((AppDetails) gameData);
                } else if (gameData instanceof AppUpdateStructItem) {
                    appStructDetailsItem = (AppUpdateStructItem) gameData;
                }

                // Tags the item with this page and the caller's source page, so downloads started
                // here are attributed to it.
                if (appStructDetailsItem != null) {
                    appStructDetailsItem.install_page = mPageName;
                    appStructDetailsItem.source_page = (bundle.getString("source_page", ""));
                }
            }
            // True when either the comment or the game is missing. handleLoadResult then refreshes
            // the header, game card and bottom bar from the first response and clears the flag.
            // Without arguments the flag stays false.
            isAppDetailNullable = (headerData == null || gameData == null);
        }

        // The controller is marked as a detail page. It runs every install or download started
        // from the bottom button and from the install dialogs.
        ViewControllerPageInfo viewControllerPageInfo = new ViewControllerPageInfo();
        viewControllerPageInfo.setDetailPage(true);
        viewController = new ViewController(getActivity(), viewControllerPageInfo);
        viewController.setStatisticWdmPageName(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard when the page leaves the foreground.
        hideImm();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.comment_detail_fragment, viewGroup, false);
    }

    /**
     * The order matters here. The bottom views are found before updateBottomView uses them, and
     * initPullToRefreshView must come before initReplyDataLoader because the loader is built with
     * refreshLayout.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        postLy = (LinearLayout) view.findViewById(R.id.detail_post_ly);
        divider = view.findViewById(R.id.forum_button_divivder);
        btmLayout = (RelativeLayout) view.findViewById(R.id.details_install_rl);
        // The reply bar and divider start invisible. showInstallBtn later picks the reply bar or
        // the install button, and handleLoadResult shows the divider.
        postLy.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.INVISIBLE);

        postContentEt = (SearchEditText) view.findViewById(R.id.mc_search_edit);
        postContentEt.setOnTouchListener(postContentListener);
        postContentEt.addTextChangedListener(textWatcher);
        // The hint names the comment author, cut to 12 characters by subString, or is left blank
        // when no comment was passed.
        postContentEt.setHint(String.format(getString(R.string.comment_detail_reply), (headerData != null) ? subString(headerData.getUser_name()) : ""));
        postSendTv = (TextView) view.findViewById(R.id.post_tv);
        RxViewUtils.click(postSendTv, postListener);
        // Sending starts disabled. The text watcher enables it once the user has permission and
        // the text is not blank.
        enableSendButton(false);
        sensitiveTv = (TextView) view.findViewById(R.id.sensitiveTv);
        installPb = (InstallProgressBarLayout) view.findViewById(R.id.round_corner_button);
        installPb.setTextColor(getResources().getColor(R.color.text_color));
        installPb.setAutoTextChange(true);
        installPb.setTextUnit("%");
        installPb.setOnClickListener(installListener);
        // This fragment stays registered for download events until onDestroy removes it.
        DownloadTaskFactory.getInstance(getContext()).addEventCallback(this);

        if (headerData != null) {
            updateBottomView();
        }

        // By default the reply targets the comment author, so a first tap on the input replies to
        // the comment itself.
        userName = (headerData != null) ? headerData.getUser_name() : null;
        userId = (headerData != null) ? headerData.getUser_id() : 0;
        // The word pattern arrives asynchronously. Until it does, postListener and the text
        // watcher skip the sensitive-word check.
        getSensitiveWords();
        initPullToRefreshView(view);
        initReplyDataLoader();
    }

    /**
     * The loader shares the list's adapter, the refresh layout, the current offset and the comment
     * id, and runs in pull mode.
     */
    private void initReplyDataLoader() {
        prevLoadProxy = new ReplyDataLoader.Builder()
                .setAdapter(adapter)
                .setRefreshLayout(refreshLayout)
                .setCurrent(mLoadedCount)
                .setEvaluateId(commentId)
                .setLoadType(ReplyDataLoader.LOAD_TYPE_PULL)
                .build();
    }

    private void initPullToRefreshView(View view) {
        refreshLayout = view.findViewById(R.id.ptrWithListView);
        refreshLayout.setLastRefreshTimeKey("ptrTimeKey");
        // Pull-to-refresh is enabled only when the page opened partway into the list. The loader
        // then fetches the replies before mLoadedCount.
        refreshLayout.setEnabled(mLoadedCount <= 0 ? false : true);
        refreshLayout.setOptionalLastTimeDisplay(60, null);
        refreshLayout.setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void startGetData() {
                // Loads only when the layout is really refreshing. Otherwise it stops the
                // indicator, so it does not keep spinning with no request behind it.
                if (refreshLayout.getRefreshState()) {
                    prevLoadProxy.onRealLoad(getContext());
                } else {
                    refreshLayout.stopRefresh();
                }
            }
        });
        // The list stays hidden until handleLoadResult has the first page.
        refreshLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * On finger up it opens the keyboard and checks permission with fromPart -1. isFromAdapter
     * treats that as a tap on the input itself, so no install prompt is shown and the field is not
     * cleared. Returning false lets the edit text still handle the touch and place the cursor.
     */
    private View.OnTouchListener postContentListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showImm();
                checkPostPermission(userId + "", userName, -1);
            }
            return false;
        }
    };
    private View.OnClickListener installListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            downloadGame();
        }
    };

    /**
     * The item's source page is replaced by mSourcePage when that is set, and the action is tagged
     * with fromApp when present. The view controller then starts or continues the download.
     * appStructDetailsItem must be non-null by this point.
     */
    private void downloadGame() {
        if (!TextUtils.isEmpty(mSourcePage)) {
            appStructDetailsItem.source_page = mSourcePage;
        }
        PerformAction performAction = new PerformAction(appStructDetailsItem);
        if (!TextUtils.isEmpty(fromApp)) {
            performAction.setPerformSource(fromApp);
        }
        viewController.performClick(performAction);
    }

    /**
     * Compiled from the server word list, or from the cached copy when the request fails. It is
     * null until then, and every check is skipped while it is null.
     */
    private Pattern mSensitiveWordsPattern;
    private boolean mIsSensitiveLoaded;
    /**
     * Holds the matches that the last scan found in the input. The list is reused across scans and
     * cleared at the start of each one.
     */
    private List<String> mSenWordList;
    private View.OnClickListener postListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the text matches a sensitive word, nothing is posted. The text is set to
            // itself, which runs the watcher again to mark the words and disable sending, and the
            // cursor is moved to the end.
            if (mSensitiveWordsPattern != null) {
                String content = postContentEt.getText().toString();
                boolean isSensitive = mSensitiveWordsPattern.matcher(content).find();
                if (isSensitive) {
                    postContentEt.setText(content);
                    postContentEt.setSelection(content.length());
                    return;
                }
            }
            addComment();
        }
    };
    /**
     * Stops a second scan from starting while one is in flight. Edits made during a scan start no
     * new scan, and the flag is reset on success, on error, or when the fragment has no context.
     */
    private boolean mIsFinding = false;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Without permission the send label is only greyed. Its clickable state is left as it
            // was.
            if (!permissionSuccuss) {
                postSendTv.setTextColor(getResources().getColor(R.color.transparent20));
            } else {
                // Newlines become spaces and then all spaces are removed, so text made only of
                // those keeps sending disabled; for example " \n " reduces to "" and disables the
                // button.
                if (!TextUtils.isEmpty(s.toString().replaceAll("\n", " ").toString().replaceAll(" ", ""))) {
                    enableSendButton(true);
                } else {
                    enableSendButton(false);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mSensitiveWordsPattern == null) {
                return;
            }
            String content = s.toString();
            Matcher matcher = mSensitiveWordsPattern.matcher(content);

            // First spans the whole text with the normal input colour. The red spans for matches
            // are added after it, in the consumer below.
            ForegroundColorSpan styleSpan = new ForegroundColorSpan(getContext()
                    .getResources().getColor(R.color.add_comment_edittext_color));
            s.setSpan(styleSpan, 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (!mIsFinding) {
                mIsFinding = true;
                // The matcher was created from the text as it was at this change. The scan runs on
                // the io scheduler and its result is applied on the main thread.
                Disposable disposable = Observable.create(new ObservableOnSubscribe<List<String>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<String>> e) {
                        if (getContext() == null) {
                            mIsFinding = false;
                            return;
                        }
                        if (mSenWordList != null) {
                            mSenWordList.clear();
                        }
                        // An empty match ends the scan early, and the matches found so far are
                        // emitted. The list is cleared at the start, so the consumer sees the
                        // matches of the current text only.
                        while (matcher.find()) {
                            String s = matcher.group();
                            if (TextUtils.isEmpty(s)) {
                                break;
                            }
                            if (mSenWordList == null) {
                                mSenWordList = new ArrayList<>();
                            }
                            mSenWordList.add(s);
                        }
                        e.onNext(mSenWordList);
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> values) {
                        // The consumer reads mSenWordList rather than its argument; both refer to
                        // the same list. Any match disables sending and shows the warning text.
                        if (mSenWordList != null && mSenWordList.size() > 0) {
                            enableSendButton(false);
                            sensitiveTv.setVisibility(View.VISIBLE);
                            // 敏感词标红
                            for (String str : mSenWordList) {
                                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                                // Each word is marked at its last occurrence in the current text,
                                // so a repeated word gets one red span. The end is clamped to the
                                // editable's length. If the word is gone, start is -1, setSpan
                                // throws, and the exception is logged before the loop moves on.
                                int start = postContentEt.getText().toString().lastIndexOf(str);
                                int end = start + str.length();
                                try {
                                    if (s.length() < end) {
                                        end = s.length();
                                    }
                                    s.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } catch (Exception e) {
                                    Timber.w(e);
                                }
                            }
                        } else {
                            // With no match, the warning is hidden and sending is enabled only
                            // with permission and text that is not blank, the same rule as
                            // onTextChanged.
                            sensitiveTv.setVisibility(View.GONE);
                            String content = postContentEt.getText().toString().replaceAll("\n", " ");
                            boolean isRight = permissionSuccuss && !TextUtils.isEmpty(content.replaceAll(" ", ""));
                            if (isRight) {
                                enableSendButton(true);
                            } else {
                                enableSendButton(false);
                            }
                        }
                        mIsFinding = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        mIsFinding = false;
                    }
                });
                addDisposable(disposable);
            }
        }
    };
    /**
     * Set to 1 while a URL is fetching, a download is running or it is paused, and to 2 while
     * installing, by the download callbacks and updateDownloadInstallBtn.
     */
    private int installBtnStatus = 0;
    /**
     * Set true by fetchCommentPermission on code 200, on 123106 when the game is installed or
     * built in, or whenever replies need no install. It gates addComment and the send-button
     * state. It is never reset in this file, so once it is granted later taps skip the permission
     * request.
     */
    private boolean permissionSuccuss = false;
    /**
     * Set when the server answers 123104. checkPostPermission then shows the gag hint and disables
     * the input instead of preparing a reply.
     */
    private boolean isGag = false;
    private CommentDetailAdapter adapter;

    public void showImm() {
        // Acts only while resumed. It points the hint at the current userName, cut by subString,
        // and then forces the soft keyboard open.
        if (isResumed()) {
            postContentEt.setHint(String.format(getString(R.string.comment_detail_reply), subString(userName)));
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.showSoftInput(postContentEt, InputMethodManager.SHOW_FORCED);
        }
    }

    private boolean mIsCommittingComment = false;

    public void hideImm() {
        // Focus is cleared before the keyboard is hidden. Any failure, such as a null activity
        // after detach, is logged instead of thrown.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            postContentEt.clearFocus();
            imm.hideSoftInputFromWindow(postContentEt.getApplicationWindowToken(), 0);
        } catch (Exception e) {
            Timber.w(e);
        }
    }

    private void enableSendButton(boolean enable) {
        // isForbid overrides the argument: a forbidden comment always gets a disabled, grey
        // button.
        if (isForbid) {
            postSendTv.setClickable(false);
            postSendTv.setTextColor(getResources().getColor(R.color.transparent20));
        } else {
            postSendTv.setClickable(enable);
            if (enable) {
                postSendTv.setTextColor(getResources().getColor(R.color.mz_theme_color_tomato));
            } else {
                postSendTv.setTextColor(getResources().getColor(R.color.transparent20));
            }
        }
    }

    private String userName;
    private long userId;
    /**
     * Source of the latest reply attempt. -1 comes from tapping the input. 1 and 2 count as taps
     * from the list in isFromAdapter. With 2, the stored userName is sent as the replied-to user
     * in addComment and is compared with the signed-in account.
     */
    private int fromPart;

    private boolean isFromAdapter() {
        return fromPart == 2 || fromPart == 1;
    }

    /**
     * The checks run in order. With no game data it returns at once. Replying with fromPart 2 to
     * your own user id shows comment_failed. From the list, a missing required install opens an
     * install or buy prompt, and an upgradeable version opens the update dialog. A gagged user
     * gets a disabled input. Otherwise it stores the target, clears and focuses the field for list
     * taps, and asks the server for permission if it has not been granted yet.
     */
    public void checkPostPermission(String userId, String userName, int fromPart) {
        this.fromPart = fromPart;
        if (appStructDetailsItem == null) {
            return;
        }
        // The signed-in account id and the target user id are compared as strings. An empty
        // account id never matches.
        if (fromPart == 2 && !TextUtils.isEmpty(MzAccountUtil.getMZAccountUserId(getContext())) && MzAccountUtil.getMZAccountUserId(getContext()).equals(userId)) {
            AlertUtil.showDialog(getContext(), getContext().getResources().getString(R.string.comment_failed));
            return;
        }

        if (isFromAdapter()) {
            // An install is required only while isReplyMustInstall is true. Fee apps get a buy
            // prompt and other apps an install prompt. The positive button runs downloadGame and
            // cancel does nothing; either way no reply is prepared.
            if (PackageManagerHelper.queryPackageInfoByPackageName(getContext(), appStructDetailsItem.package_name) == null && isReplyMustInstall) {
                if (MzSystemPayHelper.isFeeApp(appStructDetailsItem)) {
                    DialogUtil.showMessageDialog(getContext(), "", getString(R.string.comment_install_first2), getString(R.string.cancel),
                            getString(R.string.buy),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    downloadGame();
                                }
                            });
                } else {
                    DialogUtil.showMessageDialog(getContext(), "", getString(R.string.comment_install_first), getString(R.string.cancel),
                            getString(R.string.gift_install_game_now),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    downloadGame();
                                }
                            });
                }
                return;
            } else {
                // Even when the game is installed, a version older than the server's blocks the
                // reply with the update dialog.
                XCenterContext xCenterContext = XCenterContext.init(getContext());
                if (xCenterContext.compareAppVersion(appStructDetailsItem.package_name, appStructDetailsItem.version_code) ==
                        CompareResult.UPGRADE) {
                    showInstallView(getContext().getResources().getString(R.string.immediate_update),
                            getContext().getResources().getString(R.string.add_comment_update_dialog_title));
                    return;
                }
            }
        }

        if (isGag) {
            postContentEt.setHint(getContext().getResources().getString(R.string.add_comment_gag));
            postContentEt.setEnabled(false);
            return;
        }
        // The reply target is stored only after all checks pass, so a blocked attempt keeps the
        // previous target.
        this.userName = userName;
        if (isFromAdapter()) {
            postContentEt.setText("");
            postContentEt.requestFocus();
            showImm();
        }
        if (!permissionSuccuss) {
            // The token request is skipped once the fragment is detached, since the permission
            // callbacks need a context and the views.
            if (getActivity() == null || !isAdded() || isDetached()) {
                return;
            }
            fetchToken();
        }
    }

    /**
     * Runs after the first response has filled in missing data. It points the hint, userName and
     * userId back at the comment author and redraws the bottom bar; here the hint uses the full
     * name without subString.
     */
    private void updateAppStructRelated() {
        if (appStructDetailsItem != null && headerData != null) {
            postContentEt.setHint(String.format(getString(R.string.comment_detail_reply), headerData.getUser_name()));
            userName = headerData.getUser_name();
            userId = headerData.getUser_id();
            updateBottomView();
        }
    }

    /**
     * Picks the bottom bar. A game that is not installed while install is required shows the
     * install button: it reflects a running download if there is one, and otherwise reads
     * buy-and-comment for fee apps or install-and-comment for others. An installed but upgradeable
     * game shows the button as update. Any other case shows the reply bar.
     */
    private void updateBottomView() {
        if (appStructDetailsItem == null) {
            return;
        }
        if (PackageManagerHelper.queryPackageInfoByPackageName(getContext(), appStructDetailsItem.package_name) == null && isReplyMustInstall) { // 未安装
            showInstallBtn(true);
            DownloadWrapper downloadWrapper = DownloadTaskFactory.getInstance(getActivity()).getWrapperByPackageName(appStructDetailsItem.package_name);
            if (downloadWrapper == null) {
                XCenterContext xCenterContext = XCenterContext.init(getContext());
                if (xCenterContext.compareAppVersion(appStructDetailsItem.package_name, appStructDetailsItem.version_code) ==
                        CompareResult.NOT_INSTALL) {
                    // 未安装直接显示下载
                    if (MzSystemPayHelper.isFeeApp(appStructDetailsItem)) {
                        installPb.setTextProgress(getResources().getString(R.string.install_and_comment3));
                        installPb.setContentDescription(getResources().getString(R.string.install_and_comment3));
                    } else {
                        installPb.setTextProgress(getResources().getString(R.string.install_and_comment2));
                        installPb.setContentDescription(getResources().getString(R.string.install_and_comment2));
                    }
                }
            } else {
                // 更新下载
                updateDownloadInstallBtn(downloadWrapper);
            }
        } else {
            XCenterContext xCenterContext = XCenterContext.init(getContext());
            if (xCenterContext.compareAppVersion(appStructDetailsItem.package_name, appStructDetailsItem.version_code) == CompareResult.UPGRADE) {
                installPb.setTextProgress(getResources().getString(R.string.update));
                installPb.setContentDescription(getResources().getString(R.string.update));
                showInstallBtn(true);
            } else {
                showInstallBtn(false);
            }
        }
    }

    /**
     * Replies asked for per request. The load-more footer is shown only when a page comes back
     * with this many and the server reports more.
     */
    private static final int PAGE_MAX = 10;

    /**
     * true shows the install button and hides the reply bar; false does the opposite. The switch
     * is posted, so it runs after the current layout pass, and it ends at once when the fragment
     * has lost its context.
     */
    private void showInstallBtn(final boolean hasInstalled) {
        btmLayout.setVisibility(View.VISIBLE);
        btmLayout.post(new Runnable() {
            @Override
            public void run() {
                final Context context = getContext();
                if (context == null) {
                    return;
                }
                if (hasInstalled) {
                    // When the button is already showing, nothing is redone, so its height is not
                    // set again on every progress or state update.
                    if (installPb.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    installPb.setVisibility(View.VISIBLE);
                    postLy.setVisibility(View.GONE);
                    // The button and bar heights come from different dimensions depending on
                    // whether the device has a navigation bar.
                    if (NavigationBarUtils.isHaveNavigationBar(context)) {
                        NavigationBarUtil.modifyViewHeight(installPb, R.dimen.app_info_install_btn_round_height, context);
                        btmLayout.setMinimumHeight((int) context.getResources().getDimension(R.dimen.app_info_bottom_height));
                    } else {
                        NavigationBarUtil.modifyViewHeight(installPb, R.dimen.app_info_install_btn_round_height_normal, context);
                        btmLayout.setMinimumHeight((int) context.getResources().getDimension(R.dimen.app_info_bottom_height_normal));
                    }
                } else {
                    installPb.setVisibility(View.GONE);
                    postLy.setVisibility(View.VISIBLE);
                    btmLayout.setMinimumHeight((int) context.getResources().getDimension(R.dimen.app_info_bottom_height_normal));
                }
            }
        });
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        if (isCustomActionBar) {
            final ActionBar actionBar = getActionBar();
            actionBar.setHomeAsUpIndicator(R.drawable.mz_titlebar_ic_back_dark);
            actionBar.setDisplayShowCustomEnabled(true);
            View customNavView = getActivity().getLayoutInflater().inflate(R.layout.cs_zone_detail_game_info_layout, null);
            actionBar.setCustomView(customNavView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            initGameCardView(customNavView);
            fillupGameCardView();
        } else {
            getActionBar().setTitle(getString(R.string.comment_detail_title));
        }

    }

    /**
     * True once the card views are found. fillupGameCardView returns at once before that, so calls
     * with no custom bar do nothing.
     */
    private boolean customBarInited;

    private void initGameCardView(View view) {
        mRootLayout = (LinearLayout) view.findViewById(R.id.gameLayout);
        mIconImageView = (ImageView) view.findViewById(R.id.icon);
        mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
        mTagView = (TagView) view.findViewById(R.id.tagView);
        mCountDes = (TextView) view.findViewById(R.id.count_des);
        mBtnInstall = (CirProButton) view.findViewById(R.id.btnInstall);
        mBtnInstall.setVisibility(View.GONE);
        customBarInited = true;
    }

    /**
     * Fills the card with the icon with 8-radius corners, the name formatted by
     * FormatUtil.formatTxtLength with 9 and "..", and a line with the size and download count
     * separated by three spaces. Tapping the card opens the game details page with the game id,
     * source info and version status.
     */
    private void fillupGameCardView() {
        if (!customBarInited) {
            return;
        }
        if (appStructDetailsItem == null) {
            return;
        }

        if (mIconImageView != null) {
            if (!TextUtils.isEmpty(appStructDetailsItem.icon)) {
                ImageUtil.load(appStructDetailsItem.icon, mIconImageView, ImageUtil.RADIUS_CORNER_8);
            }
        }

        if (!TextUtils.isEmpty(appStructDetailsItem.name)) {
            mTxtTitle.setText(FormatUtil.formatTxtLength(9, appStructDetailsItem.name, ".."));
        }

        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("app.id", "" + appStructDetailsItem.id);

                UxipPageSourceInfo uxipPageSourceInfo = StatisticsUtil.getUxipPageSourceInfo(mPageName);
                if (!TextUtils.isEmpty(fromApp)) {
                    bundle.putString("from_app", fromApp);
                }
                bundle.putParcelable("uxip_page_source_info", uxipPageSourceInfo);
                /**加入card的最新版本状态*/
                bundle.putInt("version.status", appStructDetailsItem.version_status);
                bundle.putString("from_app", fromApp);
                bundle.putParcelable("uxip_page_source_info", uxipPageSourceInfo);
                GameDetailsActivity.to(getActivity(), bundle);
            }
        });
        String sizeS = FormatUtil.fileSizeFormat(appStructDetailsItem.size, getResources().getStringArray(R.array.sizeUnit));
        String downloadCount = String.format("%s%s", FormatUtil.formatAppDownloadCounts(getContext(), appStructDetailsItem.download_count), getResources().getString(R.string.user_downloaded));
        mCountDes.setText(String.format("%s   %s", sizeS, downloadCount));

    }

    @Override
    protected Observable<String> getObservable() {
        // The request asks for PAGE_MAX replies starting at mLoadedCount. It uses the header's id
        // when there is one, otherwise the id from the arguments.
        return Api.gameService().request2CommentDetailReplies(getContext(), String.valueOf(mLoadedCount), String.valueOf(PAGE_MAX),
                String.valueOf((headerData == null) ? commentId : headerData.getId()));
    }

    @Override
    protected String getNextUrl() {
        return null;
    }

    @Override
    protected LoadResult<CommentDetailReply> parseResult(String result) {
        // Live and cached responses share parseJson, so both update headerData, the game item and
        // the flags in the same way.
        return parseJson(result);
    }

    @Override
    protected LoadResult<CommentDetailReply> parseCachedResult(String response) {
        return parseJson(response);
    }

    /**
     * Runs for each page. isForbid is reset first, so only the latest response decides it. A 200
     * with a value replaces headerData, fills appStructDetailsItem only if it is still missing,
     * and updates isReplyMustInstall. Replies go into dataList with bMore from more_replys; an
     * empty reply list gives an empty list with no more. Codes 123110 and 123103 also give an
     * empty list. Any other code returns the LoadResult as constructed, with no list set here.
     */
    private LoadResult<CommentDetailReply> parseJson(String response) {
        isForbid = false;
        LoadResult<CommentDetailReply> loadResult = new LoadResult<>();
        ResultModel<CommendDetail> resultModel = JSONUtils.parseResultModel(response, new TypeReference<ResultModel<CommendDetail>>() {
        });
        if (resultModel != null && resultModel.getCode() == 200 && resultModel.getValue() != null) {
            CommendDetail commendDetail = resultModel.getValue();
            if (commendDetail != null) {
                headerData = FormatUtil.transformToComment(commendDetail);
                adapter.setHeaderData(headerData);

                // A comment the user already likes is redrawn and announced with a CommentRefresh
                // like event marked loginSuccess true, so other pages can show it as liked.
                if (headerData != null && headerData.isUser_like()) {
                    adapter.notifyHeaderChange();
                    postLike(headerData.getId(), "CommentFragment", true);
                }

                if (appStructDetailsItem == null) {
                    appStructDetailsItem = FormatUtil.transformToAppUpdateStructItem(commendDetail);
                    appStructDetailsItem.install_page = mPageName;
                }

                isReplyMustInstall = commendDetail.isReply_must_install();
            }
            if (commendDetail != null &&
                    commendDetail.getReplys() != null &&
                    !commendDetail.getReplys().isEmpty()) {

                loadResult.dataList = commendDetail.getReplys();
                loadResult.bMore = commendDetail.isMore_replys();
                loadResult.nextUrl = getNextUrl();
            } else {
                loadResult.dataList = new ArrayList<>();
                loadResult.bMore = false;
            }
        } else if (resultModel != null && resultModel.getCode() == 123110) {
            loadResult.dataList = new ArrayList<>();
            loadResult.bMore = false;
        } else if (resultModel != null && resultModel.getCode() == 123103) {
            loadResult.dataList = new ArrayList<>();
            loadResult.bMore = false;
            isForbid = true;
        }

        return loadResult;
    }

    /**
     * The adapter is kept in a field because parseJson, the reply loader and addComment all use
     * it. The header comment, its list position and the flags from the arguments are passed on
     * before the first load.
     */
    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        adapter = new CommentDetailAdapter(this, getActivity());
        adapter.setHeaderData(headerData);
        adapter.setRootCommentPostionId(rootCommentPostionId);
        adapter.setRequestFlag(needPraiseRequestByPrePage);
        adapter.setFromMsg(isFromMsg);
        return adapter;
    }

    /**
     * A null result or list shows the error view with a retry that reloads, and returns false.
     * Otherwise the page is added to the list, or an empty first page gets a placeholder, the
     * offset advances, and the footer is set.
     */
    @Override
    protected boolean handleLoadResult(final LoadResult result) {
        if (result == null || result.dataList == null) {
            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
            return false;
        } else {
            // The existing comment above covers the first branch; here the input is enabled only
            // if a game is now known, and the flag is cleared so later pages take the else branch.
            if (isAppDetailNullable) { // 缺少传入数据时用接口返回的数据刷新
                adapter.notifyHeaderChange();
                updateAppStructRelated();
                fillupGameCardView();
                postContentEt.setEnabled(appStructDetailsItem != null ? true : false);
                isAppDetailNullable = false;
            } else {
                updateBottomView();
            }

            if (refreshLayout.getVisibility() == View.INVISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }

            if (divider.getVisibility() == View.INVISIBLE) {
                divider.setVisibility(View.VISIBLE);
            }

            // Without a comment header, pull-to-refresh for earlier replies is turned off.
            if (headerData == null) {
                refreshLayout.setEnabled(false);
            }
            mLoadResult = result;

            // A load-more page only hides the footer. The first load stops the center progress
            // instead and may show the empty view.
            if (mbLoadMore) { // bottom animation
                hideFooter();
                mbLoadMore = false;
            } else { // center animation
                mbLoading = false;
                hideProgress();

                // The empty view is shown when the server reports no more replies, this page is
                // empty and the adapter holds nothing at all.
                if ((mLoadResult == null || !mLoadResult.bMore)
                        && !mLoadResult.bMore
                        && mLoadResult.dataList.size() == 0 && getRecyclerViewAdapter().getItemCount() == 0) {

                    showEmptyView(getString(R.string.commentCount_total), DeviceUtil.isLollipopLater()
                            ? getResources().getDrawable(R.drawable.empty_view_refresh, null)
                            : getResources().getDrawable(R.drawable.empty_view_refresh), null);
                }
            }

            if (mLoadResult != null && mLoadResult.dataList != null) {
                // The offset advances by loadCount when it is not negative, otherwise by the page
                // size; for example 10 replies at offset 20 give 30, where the next request
                // starts.
                mLoadedCount += (result.loadCount >= 0 ? result.loadCount : result.dataList.size());
                if (!result.dataList.isEmpty()) {
                    if (headerData != null) {
                        // When there are replies, the header gets a divider above them.
                        headerData.showHeaderDivider = true;
                    }
                    insertData(result.dataList);
                } else {
                    // For an empty page with at most one item in the list, the adapter switches to
                    // its empty state and one placeholder reply marked notShowEmptyView is
                    // inserted.
                    if (mAdapter.getItemCount() <= 1) {/**没有内容,显示EmptyView*/
                        adapter.showEmpyView();
                        List<CommentDetailReply> arrayList = new ArrayList<>();
                        CommentDetailReply emptyDetailReply = new CommentDetailReply();
                        emptyDetailReply.notShowEmptyView = true;
                        // The install button is made unclickable only when the comment is
                        // forbidden and the button is showing; in every other case it stays
                        // clickable.
                        if (isForbid && installPb.getVisibility() == View.VISIBLE) {
                            installPb.setClickable(false);
                        } else {
                            installPb.setClickable(true);
                        }
                        adapter.setIsForbid(isForbid);
                        arrayList.add(emptyDetailReply);
                        insertData(arrayList);
                    }
                }

                // Runs on the UI thread and is dropped once the activity is gone. The footer needs
                // more data and a full page: 10 of 10 shows it, while 7 replies hide it even when
                // bMore is set.
                ui().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if (mLoadResult.bMore && result.dataList.size() == PAGE_MAX) { // 还有更多且本页已满时显示加载更多
                            showFooter();
                        } else {
                            hideFooter();
                        }
                    }
                });
            }
        }

        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // The callback is removed and the reply loader destroyed before the base class tears down,
        // so no download event or load reaches a dead fragment.
        DownloadTaskFactory.getInstance(getContext()).removeEventCallback(this);
        prevLoadProxy.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDownloadStateChanged(DownloadWrapper downloadWrapper) {
        // Only events for the game shown here redraw the button.
        if (appStructDetailsItem != null && !TextUtils.isEmpty(appStructDetailsItem.package_name) && appStructDetailsItem.package_name.equals(downloadWrapper
                .getPackageName())) {
            updateDownloadInstallBtn(downloadWrapper);
        }
    }

    @Override
    public void onDownloadProgress(DownloadWrapper downloadWrapper) {
        if (appStructDetailsItem != null && !TextUtils.isEmpty(appStructDetailsItem.package_name) && appStructDetailsItem.package_name.equals
                (downloadWrapper
                        .getPackageName())) {
            // History tasks are ignored, so an old download record does not move the bar. The
            // content description follows the progress text for accessibility.
            if (!downloadWrapper.isHistoryTask()) {
                installPb.setProgress(downloadWrapper.getProgress(), true);
                if (installPb.getProgressText() != null) {
                    installPb.setContentDescription(installPb.getProgressText().getText().trim());
                }
                installBtnStatus = 1;
            }
        }
    }

    @Override
    public void onFetchStateChange(DownloadWrapper downloadWrapper) {
        if (appStructDetailsItem != null && !TextUtils.isEmpty(appStructDetailsItem.package_name) && appStructDetailsItem.package_name.equals(downloadWrapper
                .getPackageName())) {
            updateDownloadInstallBtn(downloadWrapper);
        }
    }

    @Override
    public void onInstallStateChange(DownloadWrapper downloadWrapper) {
        // Delete start and delete success events return early. Other install events for the shown
        // package redraw the button.
        if (downloadWrapper.getCurrentState() == State.InstallState.DELETE_SUCCESS
                || downloadWrapper.getCurrentState() == State.InstallState.DELETE_START) {
            return;
        }
        if (appStructDetailsItem != null && downloadWrapper.getPackageName().equals(appStructDetailsItem
                .package_name)) {
            updateDownloadInstallBtn(downloadWrapper);
        }
    }

    /**
     * Maps a wrapper's state to the install button. For live tasks the state belongs to one of
     * three families (URL fetch, download or install), and each family's branch returns after its
     * switch. History tasks fall back to an install label when the required game is missing, or to
     * updateBottomView.
     */
    private void updateDownloadInstallBtn(DownloadWrapper downloadWrapper) {
        if (downloadWrapper == null) {
            return;
        }
        State.StateEnum state = downloadWrapper.getCurrentState();
        if (!downloadWrapper.isHistoryTask()) {
            if (state instanceof State.UrlState) {
                switch ((State.UrlState) state) {
                    case FETCHING:
                        installBtnStatus = 1;
                        installPb.setProgress(downloadWrapper.getProgress(), true);
                        break;
                    case SUCCESS:
                        // The bar is refreshed before progress is applied once the download URL
                        // has been fetched.
                        installPb.refreshProgressBar();
                        installPb.setProgress(downloadWrapper.getProgress(), true);
                        installPb.setVisibility(View.VISIBLE);
                        break;
                    case FAILURE:
                        // A failed URL fetch, like a failed download or install, puts the plain
                        // install label back so the user can try again.
                        installPb.setTextProgress(getResources().getString(TextCompatible.installTextId()));
                        break;
                    case CANCEL:
                        installBtnStatus = 1;
                        installPb.setProgress(downloadWrapper.getProgress(), true);
                        installPb.setTextProgress(getResources().getString(R.string.details_continue));
                        installPb.setContentDescription(getResources().getString(R.string.details_continue));
                        installPb.setVisibility(View.VISIBLE);
                        break;
                }

                return;
            }
            if (state instanceof State.DownloadState) {
                switch ((State.DownloadState) state) {
                    case TASK_CREATED: // 已加入队列
                        // fall through
                    case TASK_WAITING: {
                        installPb.setProgress(downloadWrapper.getProgress(), true);
                        installPb.setTextProgress(getResources().getString(R.string.waiting_download));
                        installPb.setContentDescription(getResources().getString(R.string.waiting_download));
                        installPb.setVisibility(View.VISIBLE);
                        installBtnStatus = 1;
                        break;
                    }
                    case TASK_STARTED: {
                        // fall through
                    }
                    case TASK_RESUME: {
                        installPb.setProgress(downloadWrapper.getProgress(), true);
                        installPb.setVisibility(View.VISIBLE);
                        installBtnStatus = 1;
                        break;
                    }
                    // When the download reports progress and AppDownloadHelper does not yet show
                    // the package as downloaded, the real progress is kept. Otherwise the bar is
                    // filled to 100 without animation. Either way the label reads installing and
                    // the status becomes 2.
                    case TASK_COMPLETED: {
                        if (downloadWrapper.getProgress() != 0 &&
                                !AppDownloadHelper.isDownloaded(downloadWrapper.getPackageName(), downloadWrapper.getVersionCode())) {
                            installPb.setProgress(downloadWrapper.getProgress(), true);
                        } else {
                            installPb.setProgress(100, false);
                        }
                        installPb.setTextProgress(getResources().getString(TextCompatible.detailsInstallingTextId()));
                        installPb.setVisibility(View.VISIBLE);
                        installBtnStatus = 2;
                        break;
                    }
                    // Removed and paused tasks show the continue label with the downloaded percent
                    // from getProgressText; paused also makes the button visible.
                    case TASK_REMOVED: {
                        installPb.setProgress(downloadWrapper.getProgress(), true);
                        installPb.setTextProgress(getProgressText(getResources().getString(R.string.details_continue), downloadWrapper.getProgress()));
                        installPb.setContentDescription(getProgressText(getResources().getString(R.string.details_continue), downloadWrapper.getProgress()));
                        installBtnStatus = 1;
                        break;
                    }
                    case TASK_PAUSED: {
                        installPb.setProgress(downloadWrapper.getProgress(), true);
                        installPb.setTextProgress(getProgressText(getResources().getString(R.string.details_continue), downloadWrapper.getProgress()));
                        installPb.setContentDescription(getProgressText(getResources().getString(R.string.details_continue), downloadWrapper.getProgress()));
                        installBtnStatus = 1;
                        installPb.setVisibility(View.VISIBLE);
                        break;
                    }
                    case TASK_ERROR: {
                        installPb.setTextProgress(getResources().getString(TextCompatible.installTextId()));
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            if (state instanceof State.InstallState) {
                switch ((State.InstallState) state) {
                    case INSTALL_START: {
                        installBtnStatus = 2;
                        installPb.setTextProgress(getResources().getString(TextCompatible.detailsInstallingTextId()));
                        installPb.setVisibility(View.VISIBLE);
                        break;
                    }
                    case INSTALL_SUCCESS: {
                        // After an install succeeds, updateBottomView runs again; once the
                        // installed version is current it swaps the button for the reply bar.
                        updateBottomView();
                        break;
                    }
                    case INSTALL_FAILURE: {
                        installPb.setTextProgress(getResources().getString(TextCompatible.installTextId()));
                        break;
                    }
                    case DELETE_SUCCESS: // fall through
                    case DELETE_FAILURE: {
                        updateBottomView();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } else {
            // 历史任务
            if (PackageManagerHelper.queryPackageInfoByPackageName(getContext(), appStructDetailsItem.package_name) == null && isReplyMustInstall) {// 未安装
                installPb.setTextProgress(getResources().getString(TextCompatible.installTextId()));
                showInstallBtn(true);
            } else {
                updateBottomView();
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    private String getProgressText(CharSequence s, float progress) {
        // The percent is appended only for progress from 1 to 100, cut to an int: 45.7 appends the
        // downloaded text with "45", while 0 or 0.5 returns the plain label.
        if ((progress >= 1.0F) && (progress <= 100.0F)) {
            return s + "" + getResources().getString(R.string.rcpb_downloaded, String.valueOf((int) progress));
        }
        return s.toString();
    }

    /**
     * Asks the server whether this account may reply. It sends the game id twice, a built-in flag
     * (1 when compareAppVersion reports BUILD_IN, else 0), the value 1 and the token. The response
     * code grants permission, gags the user or opens prompts. A message collected in code may be
     * shown in a dialog, and the download button is refreshed afterwards.
     */
    private void fetchCommentPermission(final String token) {
        XCenterContext xCenterContext = XCenterContext.init(getContext());
        CompareResult compareResult = xCenterContext.compareAppVersion(appStructDetailsItem.package_name, appStructDetailsItem.version_code);
        int isBuiIn = 0;
        if (compareResult != null && compareResult == CompareResult.BUILD_IN) {
            isBuiIn = 1;
        }

        Disposable disposable = Api.gameService().request2CommentPermission("" + appStructDetailsItem.id,
                "" + appStructDetailsItem.id, String.valueOf(isBuiIn), 1, token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<Object>>() {
                    @Override
                    public void accept(Wrapper<Object> objectResultModel) {
                        String code = "";
                        if (objectResultModel != null) {
                            switch (objectResultModel.getCode()) {
                                case 200:
                                    // Permission is granted and the input enabled. For taps from
                                    // the list the keyboard opens straight away.
                                    permissionSuccuss = true;
                                    postContentEt.setEnabled(true);
                                    if (isFromAdapter()) {
                                        showImm();
                                    }
                                    break;
                                case 123001:
                                    code = objectResultModel.getMessage();
                                    break;
                                case 198301:
                                    // The account is checked again through getAccountToken, which
                                    // shows its own error dialogs. Its success does nothing here,
                                    // so permission stays unset and the next tap asks again.
                                    getAccountToken(new AccountAuthCallback() {
                                        @Override
                                        public void onError(int errCode) {
                                            if (!isAdded()) {
                                                return;
                                            }
                                            if (errCode == 1) {
                                                AlertUtil.showDialog(getContext(), getContext().getResources().getString(R.string.access_account_info_error));
                                            } else if (errCode != 4) {
                                                AlertUtil.showDialog(getContext(), getContext().getResources().getString(R.string.access_account_info_out_date));
                                            }
                                        }

                                        @Override
                                        public void onSuccess(String token, boolean isPassLogin) {

                                        }
                                    });
                                    break;
                                case 123100:
                                    code = objectResultModel.getMessage();
                                    break;
                                case 123101:
                                    code = objectResultModel.getMessage();
                                    break;
                                case 123102:
                                    code = objectResultModel.getMessage();
                                    break;
                                case 123103:
                                    code = objectResultModel.getMessage();
                                    break;
                                case 123104:
                                    // Gagging is recorded in isGag, so later checkPostPermission
                                    // calls disable the input without a network request.
                                    isGag = true;
                                    code = getContext().getResources().getString(R.string.add_comment_gag);
                                    postContentEt.setHint(code);
                                    postContentEt.setEnabled(false);
                                    break;
                                case 123105:
                                    code = getContext().getResources().getString(R.string.add_comment_evaluated);
                                    break;
                                case 123106:
                                    // Install states from getAppInstallState: 4 and 5 grant
                                    // permission and notify the Submiter; 0, 1 and 3 open install,
                                    // update or continue dialogs; 2 only sets a message that a
                                    // download or install is running.
                                    int state = getAppInstallState();
                                    if (state == 4 || state == 5) { // 已安装，已更新
                                        permissionSuccuss = true;
                                        Submiter submiter = XCenterContext.init(getContext()).getSubmiter();
                                        if (submiter != null) {
                                            submiter.onAppStatusChange();
                                        }
                                        if (isFromAdapter()) {
                                            showImm();
                                        }
                                    } else if (state == 0) { // 未安装
                                        showInstallView(getContext().getResources().getString(R.string.install_at_once),
                                                getContext().getResources().getString(R.string.add_comment_install_dialog_title));
                                    } else if (state == 1) { // 需要更新
                                        showInstallView(getContext().getResources().getString(R.string.immediate_update),
                                                getContext().getResources().getString(R.string.add_comment_update_dialog_title));
                                    } else if (state == 3) { // 下载已暂停
                                        showInstallView(getContext().getResources().getString(R.string.install_continue),
                                                getContext().getResources().getString(R.string.add_comment_install_dialog_title));
                                    } else if (state == 2) {
                                        code = getContext().getResources().getString(R.string.add_comment_installing_toast);
                                    }
                                    break;
                                default:
                                    code = getContext().getResources().getString(R.string.add_comment_server_error);
                                    break;
                            }
                        } else {
                            code = getContext().getResources().getString(R.string.add_comment_server_error);
                        }

                        // A dialog is shown for a non-empty message only while install is
                        // required, and always for the gag code. When replies need no install,
                        // messages are suppressed and permission is granted below.
                        if ((!(TextUtils.isEmpty(code) || !isReplyMustInstall) || objectResultModel != null && objectResultModel.getCode() == 123104))
                            AlertUtil.showDialog(getContext(), code);
                        if (!isReplyMustInstall) {
                            permissionSuccuss = true;
                        }
                        refreshDownloadState();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On a failed request the button is refreshed first, and then the account
                        // is checked again through getAccountToken.
                        refreshDownloadState();
                        if (throwable != null) {
                            getAccountToken(new AccountAuthCallback() {
                                @Override
                                public void onError(int errCode) {
                                    if (errCode == 1) {
                                        AlertUtil.showDialog(getContext(), getContext().getResources().getString(R.string.access_account_info_error));
                                    } else if (errCode != 4) {
                                        AlertUtil.showDialog(getContext(), getContext().getResources().getString(R.string.access_account_info_out_date));
                                    }
                                }

                                @Override
                                public void onSuccess(String token, boolean isPassLogin) {

                                }
                            });
                        } else {
                            AlertUtil.showDialog(getContext(), getContext().getResources().getString(R.string.add_comment_network_error));
                        }
                    }
                });
        addDisposable(disposable);
    }

    private MzAuth mzAuth;

    /**
     * Shows a waiting dialog for the duration of mzAuth.checkAuth and hides it on either outcome.
     * Error code 1 shows the account-info error, 4 shows nothing, and any other code shows the
     * out-of-date message. Only success is passed on to the callback.
     */
    private void getAccountToken(final AccountAuthCallback authListener) {
        showWaitingDialog();
        mzAuth.checkAuth(new AuthListener() {
            @Override
            public void onSuccess(String token, boolean isPassLogin) {
                hideWaitingDialog();
                authListener.onSuccess(token, isPassLogin);
            }

            @Override
            public void onError(int errCode) {
                hideWaitingDialog();
                if (errCode == 1) {
                    AlertUtil.showDialog(getContext(), getContext().getResources().getString(R.string.access_account_info_error));
                } else if (errCode != 4) {
                    AlertUtil.showDialog(getContext(), getContext().getResources().getString(R.string.access_account_info_out_date));
                }
            }
        }, true);
    }

    /**
     * The callback that getAccountToken reports to; in this file only its onSuccess is ever
     * called.
     */
    private interface AccountAuthCallback {
        void onError(int errCode);

        void onSuccess(String token, boolean isPassLogin);
    }

    /**
     * Returns 0 for not installed or no game, 1 for an upgrade, 2 while downloading or installing,
     * 3 when paused, 4 for built in, and 5 for installed otherwise. A wrapper in an end state
     * counts as no download, so the package comparison decides.
     */
    private int getAppInstallState() {
        if (appStructDetailsItem == null) {
            return 0;
        }
        DownloadWrapper downloadWrapper = DownloadTaskFactory.getInstance(getContext()).getWrapperByPackageName(appStructDetailsItem.package_name);
        if (downloadWrapper == null) {
            return getNotDownloadState();
        }
        State.StateEnum state = downloadWrapper.getCurrentState();
        if (State.isEndState(state)) {
            return getNotDownloadState();
        } else {
            if (state == State.DownloadState.TASK_PAUSED) {
                return 3; // 下载已暂停
            } else {
                return 2; // 下载或安装中
            }
        }
    }

    /**
     * Redraws the button from the current download wrapper, if any. With no wrapper it leaves the
     * button unchanged.
     */
    protected void refreshDownloadState() {
        if (appStructDetailsItem == null) {
            return;
        }
        DownloadWrapper downloadWrapper = DownloadTaskFactory.getInstance(getContext()).getWrapperByPackageName(appStructDetailsItem.package_name);
        if (downloadWrapper != null)
            updateDownloadInstallBtn(downloadWrapper);
    }

    /**
     * The positive button reads the install state again when tapped. Only states 0, 1 and 3 hand
     * the game to the view controller; a download started in the meantime (2) or an installed game
     * does nothing. The dialog is bound to the activity lifecycle through AlertUtil.
     */
    private void showInstallView(String positiveTitle, String message) {
        AlertDialog alertDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        alertDialog = builder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int state = getAppInstallState();
                if (state == 0 || state == 1 || state == 3) { // 未安装、需要更新或下载已暂停
                    viewController.performClick(new PerformAction(appStructDetailsItem));
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }).create();
        alertDialog.show();
        AlertUtil.bindLifeCycler(getActivity(), alertDialog);
    }

    /**
     * Maps the package comparison to the codes above. NOT_INSTALL gives 0, UPGRADE 1 and BUILD_IN
     * 4, and any other result, null included, gives 5.
     */
    private int getNotDownloadState() {
        XCenterContext xCenterContext = XCenterContext.init(getContext());
        CompareResult compareResult = xCenterContext.compareAppVersion(appStructDetailsItem.package_name, appStructDetailsItem.version_code);
        if (compareResult == CompareResult.NOT_INSTALL) {
            return 0;
        }

        if (compareResult == CompareResult.UPGRADE) {
            return 1;
        }

        if (compareResult == CompareResult.BUILD_IN) {
            return 4;
        }
        return 5;
    }

    private void fetchToken() {
        // An empty token leads to login, which requests permission after sign-in. A token goes
        // straight to fetchCommentPermission. Errors are dropped.
        Disposable disposable = FetchToken.from(getContext())
                .fetch(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String token) {
                        if (TextUtils.isEmpty(token)) {
                            login();
                        } else {
                            fetchCommentPermission(token);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Also used by postLike and postTread when no token exists. A successful sign-in there
     * requests comment permission, not the like or tread. Errors do nothing.
     */
    private void login() {
        mzAuth.checkAuth(new AuthListener() {
            @Override
            public void onSuccess(String token, boolean isPassLogin) {
                fetchCommentPermission(token);
            }

            @Override
            public void onError(int errCode) {

            }
        }, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK for request code 3 resets the offset to 0 and requests the first page again.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            mLoadedCount = 0;
            onRequestData();
        }
    }

    /**
     * Subscription to CommentAction bus events. It is made in onResume when none is live and
     * disposed in onStop.
     */
    private Disposable likeDisposable;

    /**
     * Fetches the sensitive-word pattern. A 200 response whose value is a non-empty string is
     * cached in shared preferences under the sensitive-word URL with the current time, and is then
     * compiled. Any other outcome, including an error, falls back to getLocalSensitiveData. The
     * URL serves only as the cache key.
     */
    public void getSensitiveWords() {
        final String url = RequestConstants.getRuntimeDomainUrl(getContext(),
                "/public/evaluate/sensitive_word");
        final ResultModel<Object> failedModel = new ResultModel<>();
        Disposable disposable = Api.gameService()
                .request2EvaluateSensitiveWord()
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ResultModel<Object>>() {
                    @Override
                    public ResultModel<Object> apply(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            ResultModel<Object> resultModel =
                                    JSONUtils.parseResultModel(result, new TypeReference<ResultModel<Object>>() {
                                    });
                            if (resultModel.getCode() == 200 && resultModel.getValue() != null
                                    && !TextUtils.isEmpty((String) resultModel.getValue())) {
                                // 保存到本地，请求失败时读取
                                SharedPreferencesUtil.saveSensitiveJsonStr(getContext(), url,
                                        result, System.currentTimeMillis());
                                return resultModel;
                            }
                        }

                        // failedModel never has its value set, so the consumer treats it as a
                        // failure and reads the cached copy.
                        return failedModel;
                    }
                }).filter(new Predicate<ResultModel<Object>>() {
                    @Override
                    public boolean test(ResultModel<Object> o) throws Exception {
                        // Every result is passed on, including the failedModel sentinel, so the
                        // consumer below falls back to the cached copy for a failed or empty
                        // response.
                        return true;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultModel<Object>>() {
                    @Override
                    public void accept(ResultModel<Object> resultModel) {
                        String sensitiveWords = "";
                        if (resultModel != null) {
                            if (resultModel.getCode() == 200 && resultModel.getValue() != null) {
                                sensitiveWords = (String) resultModel.getValue();

                                if (!TextUtils.isEmpty(sensitiveWords)) {
                                    // The server string is compiled directly as a regular
                                    // expression, so it must be valid regex syntax.
                                    mSensitiveWordsPattern = Pattern.compile(sensitiveWords);
                                    mIsSensitiveLoaded = true;
                                } else {
                                    getLocalSensitiveData(url);
                                }
                            } else {
                                getLocalSensitiveData(url);
                            }
                        } else {
                            getLocalSensitiveData(url);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        getLocalSensitiveData(url);
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Reads the cached JSON on the io scheduler, parses it with Gson, and compiles the pattern
     * when the value is a non-empty string. It emits the words, or "" on any miss, and an empty
     * result shows the retry dialog on the main thread.
     */
    private void getLocalSensitiveData(String url) {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                String jsonStr = SharedPreferencesUtil.getSensitiveJsonStr(getContext(), url);
                String sensitiveWords = "";
                if (!TextUtils.isEmpty(jsonStr)) {
                    ResultModel<Object> resultModel = new Gson().fromJson(jsonStr, new
                            TypeToken<ResultModel<Object>>() {
                            }.getType());
                    if (resultModel.getCode() == 200 && resultModel.getValue() != null) {
                        sensitiveWords = (String) resultModel.getValue();

                        if (!TextUtils.isEmpty(sensitiveWords)) {
                            mSensitiveWordsPattern = Pattern.compile(sensitiveWords);
                            mIsSensitiveLoaded = true;
                        } else {
                            Timber.tag(TAG).w("load sensitive words failed !");
                        }
                    } else {
                        Timber.tag(TAG).w("load sensitive words failed !");
                    }
                } else {
                    Timber.tag(TAG).w("load sensitive words failed !");
                }
                e.onNext(sensitiveWords);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String sensitiveWords) {
                        if (TextUtils.isEmpty(sensitiveWords)) {
                            /**敏感词失败,稍后重试*/
                            AlertUtil.showDialog(getContext(), getContext().getResources().getString(R.string.sensitive_words_failed));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.tag(TAG).w("load sensitive words failed !");

                    }
                });
        addDisposable(disposable);
    }

    /**
     * Guarded by permission and by an in-flight flag that both callbacks clear, so a double tap
     * sends one reply. Newlines become spaces. The request carries the game id, fixed arguments,
     * the content, the reply-to name (only for fromPart 2) and commentId. On 200 a local copy of
     * the reply is inserted and ReplyRefresh carries the new list size to other pages.
     */
    public void addComment() {
        if (!permissionSuccuss) {
            return;
        }
        if (mIsCommittingComment) {
            return;
        }
        mIsCommittingComment = true;
        final String content = postContentEt.getText().toString().replaceAll("\n", " ");
        final String replyUserName = fromPart == 2 ? userName : "";
        Disposable disposable = Api.gameService().request2CommentReply(getContext(), appStructDetailsItem.id + "", "50", content, "",
                1, replyUserName, commentId + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultModel<Comment>>() {
                    @Override
                    public void accept(ResultModel<Comment> resultModel) {
                        // The result toast is shown before the flag is cleared and before the list
                        // is updated; a non-200 code only shows its message.
                        onAddCommentFinish(resultModel.getCode(), resultModel.getMessage());
                        mIsCommittingComment = false;
                        if (resultModel.getCode() == 200) {
                            refreshReply(content, replyUserName);
                            if (adapter.getDataList() != null) {//回复成功 通知回来刷新
                                Bus.get().post(new ReplyRefresh(commentId, adapter.getDataList().size()));
                            }
                        }
                        boolean isSuccess = resultModel.getCode() == 200;
                        // Unlike isFromAdapter(), any fromPart but 2 counts here, so a tap on the
                        // input (-1) is reported as true.
                        boolean isFromAdapter = (fromPart != 2);
                        StatisticsManager.instance().onEventOnlyForUXIP("comment_detail_reply_click", "Page_comment_detail",
                                StatisticsUtil.buildCommentReplyToMap(isSuccess, isFromAdapter));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onAddCommentError();
                        mIsCommittingComment = false;
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Builds the reply locally from the signed-in account's nickname, avatar and id and the
     * current time, puts it at the top of the list and scrolls to position 1. The keyboard is
     * hidden before and after.
     */
    private void refreshReply(String content, String replyUserName) {
        hideImm();
        CommentDetailReply reply = new CommentDetailReply();
        reply.comment = content;
        reply.user_name = MzAccountUtil.getMzAccountNickName(getActivity());
        reply.user_icon = MainSearchBar.MY_AVATAR;
        String userId = MzAccountUtil.getMZAccountUserId(getActivity());
        reply.user_id = TextUtils.isEmpty(userId) ? "" : userId;
        reply.create_time = System.currentTimeMillis(); // 使用当前时间
        reply.reply_user_name = replyUserName;
        adapter.addToTop(reply);
        mRecyclerView.scrollToPosition(1);
        hideImm();
    }

    /**
     * Does nothing if the page is no longer visible. A 200 shows a centered success toast and
     * clears the field, which runs the watcher and disables sending. Codes 123001 and 123100 to
     * 123103 show the server's message, gag, evaluated and uninstall codes show fixed strings, and
     * any other code shows a server error.
     */
    private void onAddCommentFinish(final int resultCode, final String message) {
        ui().runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!isVisible()) {
                    return;
                }
                switch (resultCode) {
                    case 200:
                        Toast toast = Toast.makeText(getContext(), getContext().
                                        getString(R.string.add_comment_succeed),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        postContentEt.setText("");
                        AppCommentItem appCommentItem = new AppCommentItem();
                        break;
                    case 123001:
                        Toast.makeText(getContext(), message,
                                Toast.LENGTH_SHORT).show();
                        break;

                    case 123100:
                        Toast.makeText(getContext(), message,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 123101:
                        Toast.makeText(getContext(), message,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 123102:
                        Toast.makeText(getContext(), message,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 123103:
                        Toast.makeText(getContext(), message,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 123104:
                        Toast.makeText(getContext(), getContext().
                                        getString(R.string.add_comment_gag),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 123105:
                        Toast.makeText(getContext(), getContext().
                                        getString(R.string.add_comment_evaluated),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 123106:
                        Toast.makeText(getContext(), getContext().
                                        getString(R.string.add_comment_uninstall),
                                Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getContext(), getContext().
                                        getString(R.string.add_comment_server_error),
                                Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        });
    }


    private void onAddCommentError() {

        // Does nothing if the page is no longer visible. With a network connection the failure
        // shows a server-error toast; without one it shows the no-network dialog.
        ui().runOnUi(new Runnable() {
            @Override
            public void run() {
                if (!isVisible()) {
                    return;
                }
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), getContext().
                                    getString(R.string.add_comment_server_error),
                            Toast.LENGTH_SHORT).show();
                } else {
                    AlertUtil.showDialog(getContext(), getContext().getString(R.string.nonetwork));
                }
            }
        });
    }

    /**
     * The subscription is made on resume when none is live and disposed on stop, so bus events
     * are only handled while the page is visible.
     */
    private void onRegisterRxBus() {
        // Events without a comment are ignored. A like is sent only when the action asks for an
        // item refresh, and any state other than LIKE is sent as a tread.
        likeDisposable = Bus.get().onMainThread(CommentAction.class)
                .subscribe(new Consumer<CommentAction>() {
                    @Override
                    public void accept(CommentAction action) {
                        if (action.comment != null) {
                            if (action.state == CommentAction.State.LIKE) {
                                if (action.refreshItem) {
                                    postLike(action.comment.getId());
                                }
                            } else {
                                postTread(action.comment.getId());
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
        addDisposable(likeDisposable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes again after onStop has disposed the previous subscription, so returning to
        // the page restores bus handling.
        if (likeDisposable == null || likeDisposable.isDisposed()) {
            onRegisterRxBus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (likeDisposable != null) {
            likeDisposable.dispose();
        }
    }

    /**
     * Gets a token, and with none falls back to login. Otherwise it signs the request with the MD5
     * of the evaluate id, the device IMEI, the timestamp and a key string built from
     * StaticParam.KEY_CODES, joined as text, and sends it with the timestamp. Any response posts a
     * CommentRefresh like event with loginSuccess false, failures are only printed, and the task
     * hub is notified once the request is sent.
     */
    public void postLike(final long evaluateId) {
        Disposable postlike = FetchToken.from(getContext())
                .fetch(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String token) {
                        if (TextUtils.isEmpty(token)) {
                            login();
                        } else {
                            final long timestamp = System.currentTimeMillis();
                            final String timeMills = String.valueOf(timestamp);
                            final String deviceImei = DeviceUtil.getPhoneIMEI(getContext());
                            String baseStr = evaluateId + deviceImei + timestamp + new ObfuscatedDecode
                                    (StaticParam.KEY_CODES).toString();
                            final String hashStr = MD5Util.MD5Encode(baseStr);
                            Disposable disposable = Api.gameService()
                                    .request2EvaluateLike(getContext(), evaluateId + "", timeMills, hashStr)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Wrapper<String>>() {
                                        @Override
                                        public void accept(Wrapper<String> resultModel) {
                                            postLike(evaluateId, "CommentFragment", false);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });
                            addDisposable(disposable);
                            ActivityTasksUtil.hubReport(CommentDetailFragment.this, ActivityTasksUtil.Constants.EVALUATE_LIKE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
        addDisposable(postlike);
    }

    /**
     * Works like postLike but sends the tread request and posts a TREAD refresh event after any
     * response.
     */
    public void postTread(final long evaluateId) {
        Disposable postTread = FetchToken.from(getContext())
                .fetch(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String token) {
                        if (TextUtils.isEmpty(token)) {
                            login();
                        } else {
                            final long timestamp = System.currentTimeMillis();
                            final String timeMills = String.valueOf(timestamp);
                            final String deviceImei = DeviceUtil.getPhoneIMEI(getContext());
                            String baseStr = evaluateId + deviceImei + timestamp + new ObfuscatedDecode
                                    (StaticParam.KEY_CODES).toString();
                            final String hashStr = MD5Util.MD5Encode(baseStr);
                            Disposable disposable = Api.gameService()
                                    .request2EvaluateTread(getContext(), evaluateId + "", timeMills, hashStr)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Wrapper<String>>() {
                                        @Override
                                        public void accept(Wrapper<String> resultModel) {
                                            postTread(evaluateId, "CommentFragment", false);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });
                            addDisposable(disposable);
                            ActivityTasksUtil.hubReport(CommentDetailFragment.this, ActivityTasksUtil.Constants.EVALUATE_LIKE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
        addDisposable(postTread);
    }

    /**
     * Only broadcasts a CommentRefresh; no request is made. refreshPages names the page sending it
     * and loginSuccess fills isLogin.
     */
    public void postLike(final long evaluateId, String refreshPages, boolean loginSuccess) {
        CommentRefresh commentRefresh = new CommentRefresh();
        commentRefresh.isLogin = loginSuccess;
        commentRefresh.currentPage = refreshPages;
        commentRefresh.id = evaluateId;
        commentRefresh.state = CommentRefresh.State.LIKE;
        Bus.get().post(commentRefresh);
    }

    /**
     * Tread counterpart of the broadcast above, with state TREAD.
     */
    public void postTread(final long evaluateId, String refreshPages, boolean loginSuccess) {
        CommentRefresh commentRefresh = new CommentRefresh();
        commentRefresh.isLogin = loginSuccess;
        commentRefresh.currentPage = refreshPages;
        commentRefresh.id = evaluateId;
        commentRefresh.state = CommentRefresh.State.TREAD;
        Bus.get().post(commentRefresh);
    }

    /**
     * Names longer than 12 characters are cut to their first 12 plus "...", so a 15-character name
     * becomes 12 characters and three dots; shorter names come back unchanged.
     */
    private String subString(String user_name) {
        if (user_name.length() > 12) {
            return String.format("%s...", user_name.substring(0, 12));
        }
        return user_name;
    }


    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        // Page start and stop are reported to statistics under mPageName, after the base class has
        // handled them.
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
    }
}
