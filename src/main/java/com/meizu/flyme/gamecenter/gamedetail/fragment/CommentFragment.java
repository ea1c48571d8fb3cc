/*
 * Shows a paged list of user comments for one app and lets the user like or "tread" them.
 * Arguments supply the app details, version code, app id, accent colour and a flag. initView
 * builds the adapter with a star-rating header and requests the first page. Further pages of 10
 * load when the user scrolls to the footer, from the score-ordered or time-ordered endpoint.
 * Paging state is shared: start, isLoading and orderBy. Event-bus subscriptions handle like/tread
 * actions and sort changes. Each vote fetches a token, sends a signed request and then posts a
 * CommentRefresh event.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.MD5Util;
import com.meizu.cloud.app.utils.ObfuscatedDecode;
import com.meizu.cloud.app.utils.TopChecker;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.common.widget.InstallProgressBarLayout;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.adapter.CommentAdapter;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentAction;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentOrderBy;
import com.meizu.flyme.gamecenter.gamedetail.deal.CommentRefresh;
import com.meizu.flyme.gamecenter.gamedetail.item.CommentHeaderItem;
import com.meizu.flyme.gamecenter.gamedetail.item.CommentItem;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.net.bean.DataWrapper;
import com.meizu.flyme.gamecenter.net.bean.StaticParam;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.FetchToken;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * isTop backs TopChecker, and onTabSelected backs the page-selection callback from
 * NormalDetailsFragment.
 */
public class CommentFragment extends BaseFragment
        implements TopChecker, NormalDetailsFragment.OnPageSelected{
    private Context context;
    private AppDetails appDetails;
    /**
     * Stays -1 only when the fragment has no arguments; with arguments, a missing key reads as 0.
     */
    private int versionCode = -1;
    private CommentAdapter commentAdapter;
    /**
     * Guards fetchCommentData. It is set when a request starts, cleared by that request's success
     * or error consumer, and forced false by a sort change.
     */
    private boolean isLoading = false;
    /**
     * Offset of the next page requested from the server; a value of 0 also tells updateComment to
     * replace the list instead of appending.
     */
    private int start = 0;
    private LinearLayoutManager commentLm;
    private RecyclerView commentRv;
    private View commentNoView;
    private ImageView errorIcon = null;
    private TextView errorTv = null;
    private Disposable likeDisposable;
    private Disposable orderByDisposable;
    private Disposable commentDisposable;
    private Drawable emptyIcon;
    private CharSequence emptyText;
    private String appId;
    /**
     * Any value other than ORDER_BY_TIME selects the score-ordered endpoint.
     */
    private int orderBy = ORDER_BY_SCORE;
    public static final int ORDER_BY_SCORE = 1;
    public static final int ORDER_BY_TIME  = 2;
    private int lightColor;
    private MzAuth mzAuth;
    /**
     * Set by updateComment when the list is empty and the server returned code 123103; read by
     * onTabSelected.
     */
    private boolean isforbid = false;
    private boolean isBuildInApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setNavigationBarGray(false);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Used only by login() to prompt for an account when no token is available.
        mzAuth = new MzAuth(this);
    }
    public static CommentFragment newInstance(Bundle args) {
        CommentFragment fragment = new CommentFragment();
        // With null args no arguments are set, so createView leaves every argument-backed field at
        // its initial value.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }



    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity serves as the context for the adapter, the layout manager, the network
        // calls and the IMEI lookup.
        context = getActivity();
        Bundle data = getArguments();
        if (data != null) {
            appDetails = data.getParcelable("app.details");
            versionCode = data.getInt("comment.version.code");
            appId = data.getString("app.id");
            lightColor = data.getInt("light.color");
            isBuildInApp = data.getBoolean("is.build.app");
        }
        return inflater.inflate(R.layout.fragment_comment,container,false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. Request 1 hands a returned comment to the adapter at index 0.
        // Request 3 clears the list and reloads from offset 0.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        Comment comment = (Comment) data.getParcelableExtra("comment");
                        if (comment != null) {
                            CommentItem commentItem = CommentItem.from(comment);
                            commentAdapter.addOrUpdateComment(0, commentItem);
                        }
                    }
                    break;
                case 3:
                    // Resetting start to 0 makes the reload's response go through the first-page
                    // path in updateComment.
                    commentAdapter.clearItems();
                    start=0;
                    fetchCommentData(appId);
                    break;
            }
        }
    }

    @Override
    protected void initView(View view) {
        commentNoView = view.findViewById(R.id.comment_no_view);
        errorIcon = (ImageView) commentNoView.findViewById(R.id.icon);
        errorTv = (TextView) commentNoView.findViewById(R.id.text1);
        // Keeps the layout's original icon and text so setEmptyView can restore them after
        // setErrorView has replaced both.
        emptyIcon = errorIcon.getDrawable();
        emptyText = errorTv.getText();
        commentRv = (RecyclerView) view.findViewById(R.id.comment_rv);
        commentAdapter = new CommentAdapter(context, versionCode);
        commentAdapter.setLightColor(lightColor);
        commentAdapter.setAppDetails(appDetails);
        commentLm = new LinearLayoutManager(context);
        commentRv.setLayoutManager(commentLm);
        commentRv.setAdapter(commentAdapter);
        commentRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both idle and settling count, so a fling that ends on the footer can trigger the
                // next page without waiting for the scroll to stop.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {

                    // Load the next page once the footer is reached
                    if (commentLm.findLastVisibleItemPosition() == commentAdapter.getItemCount() - 1
                            && commentAdapter.isShowFooter()) {
                        fetchCommentData(appId);
                    }
                }
            }

        });
        // The response is delivered on the main thread, which is busy running initView, so
        // initData's header is always in place before updateComment runs.
        fetchCommentData(appId);
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The bus subscriptions are made anew on every resume; onStop disposes both of them.
        onRegisterRxBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops handling like and sort events while the fragment is not visible; onResume
        // subscribes again.
        if (likeDisposable != null) {
            likeDisposable.dispose();
        }
        if (orderByDisposable != null) {
            orderByDisposable.dispose();
        }
    }

    /**
     * Disposes any earlier subscriptions first, so a resume that was not preceded by onStop does
     * not leave two handlers for each event.
     */
    private void onRegisterRxBus() {
        if (likeDisposable != null) {
            likeDisposable.dispose();
        }
        if (orderByDisposable != null) {
            orderByDisposable.dispose();
        }
        likeDisposable = Bus.get().onMainThread(CommentAction.class).subscribe(new Consumer<CommentAction>() {
            @Override
            public void accept(CommentAction commentAction) {
                if (commentAction.comment != null) {
                    // A LIKE with refreshItem set only sends the like. Otherwise the comment is
                    // first inserted at the given position without notifying the adapter. Every
                    // non-LIKE state is sent as a tread.
                    if (commentAction.state == CommentAction.State.LIKE) {
                        if (commentAction.refreshItem) {
                            postLike(commentAction.comment.getId());
                        } else {
                            commentAdapter.insertItemNoNotify(commentAction.position, CommentItem.from(commentAction.comment));
                            postLike(commentAction.comment.getId());
                        }
                    } else {
                        postTread(commentAction.comment.getId());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        });
        addDisposable(likeDisposable);
        orderByDisposable = Bus.get().onMainThread(CommentOrderBy.class).subscribe(new Consumer<CommentOrderBy>() {
            @Override
            public void accept(CommentOrderBy commentOrderBy) {
                // A sort change resets the offset and cancels the page in flight. Clearing
                // isLoading keeps the new request from being dropped, and start 0 makes its
                // response replace the old items.
                orderBy = commentOrderBy.orderBy;
                start = 0;
                if (commentDisposable != null) {
                    commentDisposable.dispose();
                }
                isLoading = false;
                fetchCommentData(appId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {

            }
        });
        addDisposable(orderByDisposable);
    }
    /**
     * Gets a token on the io thread. An empty token starts the login prompt and sends nothing.
     * Otherwise it sends a signed like request and broadcasts a CommentRefresh when the call
     * succeeds.
     */
    private void postLike(final long commentId) {
        addDisposable(FetchToken.from(context).fetch(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String token) {
                        if (TextUtils.isEmpty(token)) {
                            login();
                        } else {
                            long now = System.currentTimeMillis();
                            // The signature is the MD5 of a concatenation: comment id, device
                            // IMEI, current millisecond time and the string built from
                            // StaticParam.KEY_CODES. For comment 42 sent at time 1000, the input
                            // begins "42", then the IMEI, then "1000". The same time value goes
                            // out as the timestamp parameter.
                            String str = commentId + DeviceUtil.getPhoneIMEI(context) + now + new ObfuscatedDecode(StaticParam.KEY_CODES).toString();
                            String sign = MD5Util.MD5Encode(str);
                            Disposable disposable = Api.gameService().request2EvaluateLike(context,
                                    commentId + "", String.valueOf(now), sign)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Wrapper<String>>() {
                                        @Override
                                        public void accept(Wrapper<String> wrapper) {
                                            // Any successful response, whatever the wrapper holds,
                                            // is broadcast as a LIKE refresh for this comment.
                                            postLike(commentId, "CommentFragment");
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });
                            addDisposable(disposable);

                            // The task report is issued once the request has been started,
                            // whatever its outcome.
                            ActivityTasksUtil.hubReport(CommentFragment.this, ActivityTasksUtil.Constants.EVALUATE_LIKE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * Follows the same steps as postLike(long) but uses the tread endpoint, and its refresh event
     * carries the TREAD state.
     */
    private void postTread(final long commentId) {
        addDisposable(FetchToken.from(context).fetch(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String token) {
                        if (TextUtils.isEmpty(token)) {
                            login();
                        } else {
                            long now = System.currentTimeMillis();
                            String str = commentId + DeviceUtil.getPhoneIMEI(context) + now + new ObfuscatedDecode(StaticParam.KEY_CODES).toString();
                            String sign = MD5Util.MD5Encode(str);

                            Disposable disposable = Api.gameService()
                                    .request2EvaluateTread(context, commentId + "", String.valueOf(now), sign)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Wrapper<String>>() {
                                        @Override
                                        public void accept(Wrapper<String> wrapper) {
                                            postTread(commentId,"CommentFragment");
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });
                            addDisposable(disposable);
                            ActivityTasksUtil.hubReport(CommentFragment.this, ActivityTasksUtil.Constants.EVALUATE_TREAD);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * Broadcasts a CommentRefresh carrying the comment id, the page name passed in and the LIKE
     * state.
     */
    public void postLike(long id, String currentPage) {
        CommentRefresh refresh = new CommentRefresh();
        refresh.currentPage = currentPage;
        refresh.id = id;
        refresh.state = CommentRefresh.State.LIKE;
        Bus.get().post(refresh);
    }

    /**
     * Same as postLike(long, String) but with the TREAD state.
     */
    public void postTread(long id, String currentPage) {
        CommentRefresh refresh = new CommentRefresh();
        refresh.currentPage = currentPage;
        refresh.id = id;
        refresh.state = CommentRefresh.State.TREAD;
        Bus.get().post(refresh);
    }

    private void login() {
        // Both callbacks are empty, so the like or tread that triggered login is not retried after
        // the user signs in.
        mzAuth.checkAuth(new AuthListener() {
            @Override
            public void onSuccess(String accessToken, boolean isPassLogin) {}

            @Override
            public void onError(int error) {}
        },true);
    }

    /**
     * Loads one page of 10 at the current start offset, in the current order. Calls made while a
     * page is loading are dropped, including those from reloads; a sort change cancels the page
     * in flight first.
     */
    private void fetchCommentData(String appId) {
        if (isLoading) {
            return;
        }

        isLoading = true;
        // The two branches differ only in the endpoint. Each asks for 10 items at offset start for
        // this app id.
        if(ORDER_BY_TIME==orderBy){
            addDisposable(commentDisposable = Api.gameService()
                    .request2CommentByTime(context, String.valueOf(start), String.valueOf(10), String.valueOf(appId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Consumer<Wrapper<DataWrapper<Comment>>>() {
                        @Override
                        public void accept(Wrapper<DataWrapper<Comment>> listWrapper) {
                            // A response that arrives after the fragment is detached is dropped
                            // before any state changes, so isLoading stays true.
                            if (!isAdded()) return;
                            // The footer is set before updateComment, which may hide it again when
                            // this is the last page.
                            commentAdapter.setFooter("Comment");
                            isLoading = false;
                            updateComment(listWrapper);
                            // start advances only after updateComment, which relies on start == 0
                            // to recognise the first page. The first response at offset 0 replaces
                            // the list and moves start to 10, so the next scroll asks for offset
                            // 10.
                            start += 10;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // On failure start is not advanced, so the next fetch asks for the
                            // same offset again.
                            setErrorView();
                            isLoading = false;
                        }
                    }));
        }else{
            addDisposable(commentDisposable = Api.gameService()
                    .request2CommentByScore(context, String.valueOf(start), String.valueOf(10), String.valueOf(appId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Consumer<Wrapper<DataWrapper<Comment>>>() {
                        @Override
                        public void accept(Wrapper<DataWrapper<Comment>> listWrapper) {
                            if (!isAdded()) return;
                            commentAdapter.setFooter("Comment");
                            isLoading = false;
                            updateComment(listWrapper);
                            start += 10;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            setErrorView();
                            isLoading = false;
                        }
                    }));
        }

    }

    private void updateComment(Wrapper<DataWrapper<Comment>> listWrapper) {
        // A missing or empty page changes no items and falls through to the empty-list check
        // below.
        if (null != listWrapper.getValue() && null != listWrapper.getValue().getData()
                && listWrapper.getValue().getData().size() > 0) {
            final List<Comment> comments = listWrapper.getValue().getData();
            boolean more = listWrapper.getValue().isMore();
            // The footer is hidden when the page has fewer than 10 items or the server reports no
            // more. For a page of 7, the footer goes away and scroll loading stops, because the
            // scroll listener requires isShowFooter.
            if (comments.size()<10 || !more) {
                commentAdapter.hideFooter();
            }
            // When the first comment has type 3, it is passed to addItem ahead of the page loop.
            if (comments.get(0).getType() == 3) {
                CommentItem commentItem = CommentItem.from(comments.get(0));
                commentAdapter.addItem(commentItem);
            }
            if (start == 0) {
                commentAdapter.clearItems();
            }
            // Score order stores the server's total on the first page and appends with
            // addItemWithoutReorder. Time order appends each item with addItem.
            if(ORDER_BY_SCORE==orderBy) {
                if (start == 0) {
                    commentAdapter.setCommentsCount(listWrapper.getValue().getTotal());
                    commentAdapter.clearItems();
                }
                for (int i = 0; i < comments.size(); i++) {
                    CommentItem commentItem = CommentItem.from(comments.get(i));
                    commentAdapter.addItemWithoutReorder(commentItem);
                }
            }else{
                for (int i = 0; i < comments.size(); i++) {
                    CommentItem commentItem = CommentItem.from(comments.get(i));
                    commentAdapter.addItem(commentItem);
                }
            }
        }
        // Only the adapter's comment count decides the view. Zero comments with code 123103 shows
        // the forbid-comment text and marks the fragment forbidden; zero comments otherwise shows
        // the default empty view.
        if (commentAdapter.getCommentCount() == 0) {
            if (listWrapper.getCode() == 123103) {
                isforbid = true;
                setEmptyView(BaseApplication.getContext().getString(R.string.forbid_comment));
            } else {
                isforbid = false;
                setEmptyView(null);
            }
        } else {
            // Undoes an earlier empty or error view once comments exist.
            commentNoView.setVisibility(View.GONE);
            commentRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty msg shows the layout's own empty text.
     */
    private void setEmptyView(String msg) {
        // Icon and text are reset first, so an earlier network-error view never leaks into the
        // empty state.
        commentRv.setVisibility(View.GONE);
        commentNoView.setVisibility(View.VISIBLE);
        errorIcon.setImageDrawable(emptyIcon);
        errorTv.setText(emptyText);
        if (!TextUtils.isEmpty(msg)) {
            TextView textView = (TextView) commentNoView.findViewById(R.id.text1);
            if (textView != null) {
                textView.setText(msg);
            }
        }
    }

    private void setErrorView() {
        commentRv.setVisibility(View.GONE);
        // Shows the refresh icon and no-network text in the same placeholder used for the empty
        // state.
        errorIcon.setImageDrawable(getResources().getDrawable(R.drawable.empty_view_refresh));
        errorTv.setText(getString(R.string.live_no_network_prompt));
        commentNoView.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // Builds the header from the star percentages, star count and average score in the details
        // read by createView.
        int[] starPercent = appDetails.getStar_percent();
        int star = appDetails.getStar();
        double avgScore = appDetails.getAvg_score();
        commentAdapter.setHeader(CommentHeaderItem.from(starPercent, avgScore, star));
    }

    @Override
    public boolean isTop() {
        // True when the list cannot scroll further up, meaning its first row is fully in view.
        return !commentRv.canScrollVertically(-1);
    }

    @Override
    public void onTabSelected(InstallProgressBarLayout installProgressBar) {
        // The install bar is made unclickable only while commenting is forbidden; this method
        // never makes it clickable again.
        if (installProgressBar != null && isforbid) {
            installProgressBar.setClickable(false);
        }
    }
}
