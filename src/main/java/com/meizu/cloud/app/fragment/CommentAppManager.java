/*
 * Runs the add-comment and reply dialog for one app. Two loaders, getSensitiveWords and
 * getOneStarCategory, each load their data from the network or from cached preferences and set
 * their own loaded flag; whichever reports second builds the dialog in showCommentDialogBase. In
 * the dialog, the rating bar decides whether a grid of one-star reasons or the text field is
 * shown. An input filter and a text watcher cap the length and block typing while a background
 * regex scan finds sensitive words. Submitting calls addComment, which posts through
 * Api.gameService and reports OK, ERROR or CANCEL to the listener; every Rx subscription is
 * collected in one CompositeDisposable that cancel disposes.
 */
package com.meizu.cloud.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.RequestConstants;
import com.meizu.cloud.app.request.model.AppCommentItem;
import com.meizu.cloud.app.request.model.CommentCatItem;
import com.meizu.cloud.app.request.model.CommentCategoryInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.utils.SlideNoticeUtils;
import com.meizu.cloud.app.widget.GridLayoutForGridView;
import com.meizu.cloud.common.reflect.util.ReflectionCache;
import com.meizu.common.widget.MzRatingBar;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * The manager registers itself as the rating bar's listener. One instance holds the whole state of
 * a dialog session, and flags such as the chosen category and the next-step state are not reset
 * when the dialog is rebuilt.
 */
public class CommentAppManager implements RatingBar.OnRatingBarChangeListener {
    private static final String TAG = "CommentAppManager";
    /**
     * Hard cap applied by the input filter; once the text passes 40 characters the warning shows
     * how many of these 140 remain.
     */
    private static final int MAX_INPUT_LENGTH = 140;
    /**
     * Used only to fill the warning text while the input is 40 characters or fewer, and in that
     * state the warning is hidden.
     */
    private static final int DEFAULT_INPUT_LENGTH = 100;
    /**
     * Holds the rating times ten, so one star is 10 and five stars is 50; 0 means unrated. The
     * value 10 switches on the one-star reason flow, and setCommentByRate and addComment key on
     * these scaled values.
     */
    private int mStarRate = 0;
    /**
     * Text that is sent to the server; it is filled on submit with newlines turned into spaces, or
     * with canned text for the rating when empty.
     */
    private String mCommentDescription = "";
    private View mDialogView;
    private EditText mContentEdit;
    private Context mContext;
    private int mAppId;
    private AlertDialog mCommentDialog;
    private TextView mLimitWarn;
    private CommentResultListener mCommentResultListener;
    public static final int FROM_GAME_DETAIL = 0;
    public static final int FROM_COMMENT_DETAIL = 1;
    /**
     * Set on the main thread once a scan finds a sensitive word; while it is true the filter
     * rejects new characters and submit is disabled. Each edit clears it before rescanning.
     */
    private boolean mIsDisableInput = false;
    /**
     * Time of the last blocked-input notice, used to show that notice at most once every 3000 ms;
     * 0 means it has never been shown.
     */
    private long mFirstShowToastTime = 0L;
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_ERROR = 2;
    /**
     * Guards addComment so a second submit is ignored while a request is pending; both the success
     * and the error callbacks clear it.
     */
    private boolean mIsCommittingComment = false;
    /**
     * Also selects which server call addComment makes and whether the reply hint and rating-bar
     * visibility are applied.
     */
    private int fromId;//1表示来自评论详情的回复，0表示来自游戏详情的评论
    private String commentId;
    private PopupWindow mPopupWindowSen;
    /**
     * Collects every network and scan subscription. After cancel disposes it, RxJava disposes
     * anything added later at once, so requests started after cancel deliver nothing.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Filled with the matched words on an io thread and read back on the main thread; it is
     * cleared at the start of every scan.
     */
    private List<String> mSenWordList;
    /**
     * Read only for replies (FROM_COMMENT_DETAIL) to choose whether the rating bar is visible.
     */
    private boolean showRatingBar;
    private EditText commentEdit;
    private MzRatingBar mRatingBar;
    /**
     * Applied to the rating bar when the dialog is built. Setting the rating fires
     * onRatingChanged, so it sets the initial button and view state.
     */
    private float mDefaultRating;
    private String replyUserName;
    /**
     * Compiled from the string the server returns. While it is null, the watcher skips both the
     * counter and the scan, and submit skips the sensitive-word check.
     */
    private Pattern mSensitiveWordsPattern;
    private GridLayoutForGridView mCommentGridView;
    /**
     * One-star reasons. When the list is non-empty, a one-star rating turns submit into a two-step
     * flow: pick a reason, then write text.
     */
    private List<CommentCatItem> mCommentCatData;
    private GridViewAdapter mGridViewAdapter;
    private Button mBuyBtn;
    /**
     * Becomes true when a reason is tapped; at one star the submit button stays disabled until
     * then.
     */
    private boolean mIsNextStep = false;
    /**
     * Becomes true when the first press at one star switched from the reason grid to the text
     * field. Every rating change resets it, so a new one-star rating starts again at the grid.
     */
    private boolean mIsClickedNext = false;
    /**
     * Id of the reason tapped last; addComment sends it only when the rating is exactly one star.
     */
    private int mCategoryId;
    /**
     * Each loader sets its own flag and builds the dialog only if the other flag is already true,
     * so the dialog needs both loaders to have reported.
     */
    private boolean mIsCommentCatLoaded;
    private boolean mIsSensitiveLoaded;
    /**
     * Allows one scan in flight at a time; an edit made while a scan runs is not scanned until the
     * next edit after that scan ends.
     */
    private boolean mIsFinding = false;

    /**
     * Nothing is loaded here. The context must be a FragmentActivity because it is cast when views
     * are inflated, and the listener is called without a null check. Call both getSensitiveWords
     * and getOneStarCategory to get the dialog shown.
     */
    public CommentAppManager(Context context, int appId, int from, CommentResultListener commentResultListener) {
        mContext = context;
        mAppId = appId;
        fromId = from;
        mCommentResultListener = commentResultListener;
    }

    /**
     * Updates the visible views first, then the button state. Example: a rating of 1.0 gives
     * mStarRate 10; with reasons loaded, the warning is hidden and the button is enabled only if a
     * reason was already tapped.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        setCommentStarTv(rating);
        mIsClickedNext = false;
        mStarRate = (int) (rating * 10);
        // At one star the text field is hidden, so the length warning is hidden too and only the
        // reason choice decides the button.
        if (mStarRate == 10 && mCommentCatData != null && mCommentCatData.size() > 0) {
            if (mLimitWarn.getVisibility() == View.VISIBLE) {
                mLimitWarn.setVisibility(View.GONE);
            }
            if (mIsNextStep) {
                setSaveBtnEnable(true);
            } else {
                setSaveBtnEnable(false);
            }
            return;
        }
        // For other ratings the button follows the sensitive-word block; setSaveBtnEnable also
        // demands a bar rating above zero, so a rating of 0 always disables it.
        if (mStarRate > 0) {
            if (!mIsDisableInput) {
                setSaveBtnEnable(true);
            } else {
                setSaveBtnEnable(false);
            }
        } else {
            setSaveBtnEnable(false);
        }
    }

    /**
     * 设置评星后面的文本内容
     *
     * @param rating 评星次数
     */
    private void setCommentStarTv(float rating) {
        // The rating is truncated to whole stars. Only one star with a non-empty reason list shows
        // the grid and the "next" label; every other value, including 0, shows the text field and
        // the submit label. Before the dialog is shown the button is still null, so only the
        // visibility part takes effect.
        switch ((int) rating) {
            case 1:
                if (mCommentCatData != null && mCommentCatData.size() > 0) {
                    mContentEdit.setVisibility(View.GONE);
                    mCommentGridView.setVisibility(View.VISIBLE);
                    setBuyBtnText(mContext.getString(R.string.next));
                } else {
                    mContentEdit.setVisibility(View.VISIBLE);
                    mCommentGridView.setVisibility(View.GONE);
                    setBuyBtnText(mContext.getString(R.string.submit));
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            default:
                setBuyBtnText(mContext.getString(R.string.submit));
                mContentEdit.setVisibility(View.VISIBLE);
                mCommentGridView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * If the dialog already exists, setting the bar fires onRatingChanged at once; otherwise the
     * value is stored and applied at the next build.
     */
    public void setDefaultRating(float mDefaultRating) {
        this.mDefaultRating = mDefaultRating;
        if (mRatingBar != null) {
            mRatingBar.setRating(mDefaultRating);
        }
    }

    /**
     * Sent only with replies; it must be set before submit for FROM_COMMENT_DETAIL.
     */
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * Read when the dialog is built or reshown, so it must be set before either.
     */
    public void setShowRatingBar(boolean show) {
        this.showRatingBar = show;
    }

    /**
     * Used in the reply hint and sent with the reply request.
     */
    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }


    /**
     * Shows the reasons as tappable text items and tracks a single selection by remembering the
     * last tapped TextView, so tapping another item un-highlights the previous one.
     */
    public static class GridViewAdapter extends BaseAdapter {
        private List<CommentCatItem> mDatas;
        private Context mContext;
        private TextView mPreCheckedTv, mCurCheckedTv;
        private ImageView mPreImageViewBg, mCurImageViewBg;
        /**
         * Set to -1 until the first tap; after that it keeps the last tapped position.
         */
        private int mCurrentCheckPos = -1;
        private OnOneStarSelectedListener mOnOneStarSelectedListener;

        public GridViewAdapter(Context context, List<CommentCatItem> datas) {
            this.mContext = context;
            this.mDatas = datas;
        }

        public void setOnOneStarSelectedListener(OnOneStarSelectedListener onOneStarSelectedListener) {
            this.mOnOneStarSelectedListener = onOneStarSelectedListener;
        }

        @Override
        public int getCount() {
            if (mDatas != null)
                return mDatas.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty or null list rather than indexing into it.
            if (mDatas != null && mDatas.size() > 0) {
                return mDatas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.comment_onestar_itemview, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.comment_onestar_resaon);
            // Each bind paints the unchecked colour; the checked colour and selected state are set
            // only by the click handler.
            tv.setTextColor(mContext.getResources().getColor(R.color.comment_onestar_text_unchecked));
            tv.setText(mDatas.get(position).title);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a tap the handler records the position, un-highlights the previously
                    // tapped view, highlights this one, then notifies the listener with the item.
                    mCurCheckedTv = (TextView) v;
                    mCurrentCheckPos = position;
                    if (mPreCheckedTv != null) {
                        mPreCheckedTv.setTextColor(mContext.getResources().getColor(R.color.comment_onestar_text_unchecked));
                        mPreCheckedTv.setSelected(false);
                    }
                    mCurCheckedTv.setTextColor(mContext.getResources().getColor(R.color.comment_onestar_text_checked));
                    mCurCheckedTv.setSelected(true);
                    mPreCheckedTv = mCurCheckedTv;
                    if (mOnOneStarSelectedListener != null) {
                        mOnOneStarSelectedListener.onOneStarItemSelectd(position, mDatas.get(position), v);
                    }
                }
            });
            return convertView;
        }

        public int getCheckedPosition() {
            return mCurrentCheckPos;
        }
    }

    public static interface OnOneStarSelectedListener {
        void onOneStarItemSelectd(int position, CommentCatItem item, View view);
    }

    /**
     * 添加评论点击结果返回
     *
     * @param code    200:成功,
     *                123104:禁言|封禁状态
     *                123105:已经评论过
     *                123106:该应用没有安装不允许评论
     * @param message 提示信息
     */
    private void onAddCommentFinish(final int code, String message) {
        // On success the handler builds the result item with the scaled star value and the title
        // of the reason at the adapter's checked position, or an empty string when no reason was
        // tapped. Every branch reports exactly one result to the listener.
        if (code == 200) {
            Toast toast = Toast.makeText(mContext,
                    mContext.getString(R.string.add_comment_succeed), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            AppCommentItem appCommentItem = new AppCommentItem();
            appCommentItem.star = mStarRate;
            String commentCommitFirstReason = "";
            // 未载入一星理由列表时没有适配器
            int selectedPosition = mGridViewAdapter != null ? mGridViewAdapter.getCheckedPosition() : -1;
            // Example: with reasons loaded and the second item tapped, the checked position is 1,
            // so the reason title becomes mCommentCatData.get(1).title.
            if (selectedPosition != -1 && mCommentCatData != null) {
                commentCommitFirstReason = mCommentCatData.get(selectedPosition).title;
            }
            appCommentItem.oneStartReason = commentCommitFirstReason;
            mCommentResultListener.onCommentResult(RESULT_OK, appCommentItem);
        } else if (code == 123001 || code == 123100 || code == 123101 || code == 123102 || code == 123103) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            mCommentResultListener.onCommentResult(RESULT_ERROR, null);
        } else if (code == 123104) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.add_comment_gag), Toast.LENGTH_SHORT).show();
            mCommentResultListener.onCommentResult(RESULT_ERROR, null);
        } else if (code == 123105) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.add_comment_evaluated), Toast.LENGTH_SHORT).show();
            mCommentResultListener.onCommentResult(RESULT_ERROR, null);
        } else if (code == 123106) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.add_comment_uninstall), Toast.LENGTH_SHORT).show();
            mCommentResultListener.onCommentResult(RESULT_ERROR, null);
        } else {
            Toast.makeText(mContext,
                    mContext.getString(R.string.add_comment_server_error), Toast.LENGTH_SHORT).show();
            mCommentResultListener.onCommentResult(RESULT_ERROR, null);
        }
    }

    /**
     * 添加评论错误
     */
    private void onAddCommentError() {
        // The message depends on connectivity: a toast when the network is up, otherwise a dialog.
        // In both cases the listener gets RESULT_ERROR.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.add_comment_server_error), Toast.LENGTH_SHORT).show();
        } else {
            AlertUtil.showDialog(mContext, mContext.getString(R.string.nonetwork));
        }
        mCommentResultListener.onCommentResult(RESULT_ERROR, null);
    }

    /**
     * 点击添加评论
     */
    public void showCommentDialogBase() {
        // Returns silently if the activity is already gone. The cast throws if the context is not
        // a FragmentActivity.
        if (((FragmentActivity) mContext).isDestroyed()) return;
        // A new view is inflated on every call, so each call builds a fresh dialog and re-points
        // every view field at it.
        mDialogView = ((FragmentActivity) mContext).getLayoutInflater().inflate(R.layout.add_comment_layout, null);
        mLimitWarn = (TextView) mDialogView.findViewById(R.id.limit_warn_tips);
        commentEdit = (EditText) mDialogView.findViewById(R.id.commentEdit);
        mCommentGridView = (GridLayoutForGridView) mDialogView.findViewById(R.id.default_comment_gridview);
        mRatingBar = (MzRatingBar) mDialogView.findViewById(R.id.RatingBar01);
        // For replies, the hint names the user being answered and showRatingBar decides whether
        // the bar is visible; for game-detail comments the layout's default visibility stays.
        if (fromId == FROM_COMMENT_DETAIL) {
            commentEdit.setHint("回复" + replyUserName);
            if (showRatingBar) {
                mRatingBar.setVisibility(View.VISIBLE);
            } else {
                mRatingBar.setVisibility(View.GONE);
            }

        }
        // commentEdit and mContentEdit point at the same view.
        mContentEdit = (EditText) mDialogView.findViewById(R.id.commentEdit);
        // An adapter is made only when reasons are loaded; with no reasons, setCommentStarTv never
        // makes the grid visible.
        if (mCommentCatData != null) {
            mGridViewAdapter = new GridViewAdapter(mContext, mCommentCatData);
            mGridViewAdapter.setOnOneStarSelectedListener(new OnOneStarSelectedListener() {
                @Override
                public void onOneStarItemSelectd(int position, CommentCatItem item, View view) {
                    if (item == null) return;
                    mCategoryId = item.id;
                    // Picking a reason stores its id, enables the button and marks the next step,
                    // which onRatingChanged checks at one star.
                    setSaveBtnEnable(true);
                    mIsNextStep = true;
                }
            });
            mCommentGridView.setAdapter(mGridViewAdapter);
            mCommentGridView.bindLinearLayout();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogTheme);
        InputFilter[] filters = new InputFilter[1];

        // 限制评论最大的字数，含敏感词时禁止继续输入
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks run in this order: a full field rejects the input; a block from a
                // sensitive word rejects non-empty input, so deletions still work and the word can
                // be removed; otherwise the insertion is trimmed to fit.
                if (dest.length() >= MAX_INPUT_LENGTH) {
                    return "";
                } else if (mIsDisableInput && source != null && source.length() > 0) {
                    // Throttle example: a notice shown at time t makes a keystroke at t+2000 ms
                    // silent, while one at t+3500 ms shows it again and resets the timestamp.
                    if (mFirstShowToastTime != 0) {
                        if (System.currentTimeMillis() - mFirstShowToastTime > 3000) {
                            mFirstShowToastTime = System.currentTimeMillis();
                            SlideNoticeUtils.show(mContext, mContext.getString(R.string.add_comment_sensitive_words_disable_input), SlideNoticeUtils.LENGTH_SHORT, SlideNoticeUtils.NOTICE_TYPE_FAILURE);
                        }
                    } else {
                        mFirstShowToastTime = System.currentTimeMillis();
                        SlideNoticeUtils.show(mContext, mContext.getString(R.string.add_comment_sensitive_words_disable_input), SlideNoticeUtils.LENGTH_SHORT, SlideNoticeUtils.NOTICE_TYPE_FAILURE);
                    }
                    return "";
                } else {
                    // Room left after the replaced range is removed. Example: 138 characters, no
                    // selection, pasting 5 characters gives keep = 140 - 138 = 2, so only the
                    // first 2 are inserted.
                    int keep = MAX_INPUT_LENGTH - (dest.length() - (dend - dstart));
                    if (keep < end - start) {
                        return source.subSequence(start, start + Math.max(keep, 0));
                    }
                    return source;
                }
            }
        };

        mContentEdit.setFilters(filters);

        // 显示剩余字数提示，并标出敏感词
        mContentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 更新提交按钮状态
                if (mStarRate > 0) {
                    setSaveBtnEnable(true);
                } else {
                    setSaveBtnEnable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a pattern, neither the counter nor the sensitive-word marking is
                // updated.
                if (mSensitiveWordsPattern == null) {
                    return;
                }
                String source = s.toString();

                // The matcher is built on the main thread over a snapshot string and consumed on
                // an io thread.
                final Matcher matcher = mSensitiveWordsPattern.matcher(source);

                // Counter example: 100 characters shows 40 remaining; 40 or fewer hides the
                // warning; exactly 140 falls to the last branch and shows 0.
                if (source.length() > 40 && source.length() < MAX_INPUT_LENGTH) {
                    mLimitWarn.setVisibility(View.VISIBLE);
                    mLimitWarn.setText(String.format(mContext.getString(R.string.add_comment_limit_warn_tips), evaluateInputCount()));
                } else if (source.length() <= 40) {
                    mLimitWarn.setText(String.format(mContext.getString(R.string.add_comment_limit_warn_tips), DEFAULT_INPUT_LENGTH));
                    mLimitWarn.setVisibility(View.GONE);
                } else {
                    mLimitWarn.setVisibility(View.VISIBLE);
                    mContentEdit.getText().subSequence(0, MAX_INPUT_LENGTH);
                    mLimitWarn.setText(String.format(mContext.getString(R.string.add_comment_limit_warn_tips), evaluateInputCount()));
                }

                // Resets the whole text to the normal colour, so marks left by an earlier scan
                // vanish before new ones are added.
                s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.add_comment_edittext_color)),
                        0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Cleared before the scan, so removing the last sensitive word unblocks input; the
                // scan result sets it again if any word is still there.
                mIsDisableInput = false;

                if (!mIsFinding) {
                    mIsFinding = true;
                    Disposable disposable = Observable.create(new ObservableOnSubscribe<List<String>>() {
                        @Override
                        public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                            // If the dialog is gone, the flag is cleared and nothing is emitted,
                            // so the result consumer never runs for this scan.
                            if (mContext == null || mCommentDialog == null || !mCommentDialog.isShowing()) {
                                mIsFinding = false;
                                return;
                            }

                            // The shared list is reused; empty matches are skipped so they neither
                            // mark text nor block input.
                            if (mSenWordList != null)
                                mSenWordList.clear();
                            while (matcher.find()) {
                                String word = matcher.group();
                                if (TextUtils.isEmpty(word)) continue;

                                if (mSenWordList == null) {
                                    mSenWordList = new ArrayList<>();
                                }
                                mSenWordList.add(word);
                            }
                            emitter.onNext(mSenWordList);
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<String>>() {
                                @Override
                                public void accept(List<String> words) throws Exception {

                                    // The same dialog check is repeated on the main thread because
                                    // the dialog may have closed while the scan ran.
                                    if (mContext == null || mCommentDialog == null || !mCommentDialog.isShowing()) {
                                        mIsFinding = false;
                                        return;
                                    }

                                    // The loop works on a copy of the shared list, and each word
                                    // is located again in the snapshot text.
                                    if (mSenWordList != null && mSenWordList.size() > 0) {
                                        ArrayList<String> list = new ArrayList<>();
                                        list.addAll(mSenWordList);

                                        if (list.size() > 0) {
                                            for (String word : list) {
                                                // The last occurrence in the snapshot is marked. The
                                                // end is clamped to the current length in case the
                                                // text got shorter, and span errors are only logged.
                                                int start = source.lastIndexOf(word);
                                                int end = start + word.length();
                                                try {
                                                    if (s.length() < end) {
                                                        end = s.length();
                                                    }
                                                    s.setSpan(new ForegroundColorSpan(Color.RED),
                                                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//将敏感词的字体颜色设置成红色
                                                } catch (Exception e) {
                                                    Timber.w(e);
                                                }

                                                // Any found word disables submit and blocks input
                                                // until an edit removes it.
                                                setSaveBtnEnable(false);
                                                mIsDisableInput = true;

                                                TextPaint paint = mContentEdit.getPaint();
                                                int count = mContentEdit.getLineCount();
                                                // The popup's x position is the width of the text
                                                // from the start of the word's line to the middle of
                                                // the word, plus a margin.
                                                int lineIndex = mContentEdit.getLayout().getLineForOffset(start);
                                                int lineStart = mContentEdit.getLayout().getOffsetForHorizontal(lineIndex, 0);
                                                float width = paint.measureText(source, lineStart, start + word.length() / 2);
                                                final float height = mContentEdit.getLineHeight();
                                                // Example: with 5 lines and the word on line index
                                                // 4, lineIndex becomes 4 - (5 - 3) = 2, so the popup
                                                // drops 2 line heights; with 3 lines or fewer the
                                                // index is used as is.
                                                lineIndex = lineIndex - (count > 3 ? count - 3 : 0);
                                                int shotHeight = lineIndex > 0 ? (int) (lineIndex * height) : 0;
                                                // The first time, the popup is created and shown at
                                                // 0,0, which lays out its content view so the posted
                                                // runnable can read a real width.
                                                if (mPopupWindowSen == null) {
                                                    initPopupWindow();
                                                    mPopupWindowSen.showAtLocation(mDialogView, Gravity.NO_GRAVITY, 0, 0);
                                                }

                                                int marginLeft = mContext.getResources().getDimensionPixelOffset(R.dimen.comment_sensitive_remind_view_marginleft);
                                                int showY = (int) (mContentEdit.getY() +
                                                        mContext.getResources().getDimensionPixelSize(R.dimen.add_comment_edittext_margin_top)) +
                                                        mContext.getResources().getDimensionPixelOffset(R.dimen.comment_sensitive_remind_view_marginTop) + shotHeight;
                                                final int showX = (int) (width + marginLeft);
                                                // Each word posts a dismiss-and-reshow centred at
                                                // its own x, so with several words the popup ends at
                                                // the last word's position.
                                                mPopupWindowSen.getContentView().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mPopupWindowSen.isShowing()) {
                                                            mPopupWindowSen.dismiss();
                                                        }
                                                        int popwidth = mPopupWindowSen.getContentView().getWidth();
                                                        mPopupWindowSen.showAtLocation(mDialogView, Gravity.NO_GRAVITY, showX - (popwidth / 2), showY);
                                                    }
                                                });
                                            }
                                        }
                                        // If nothing ended up blocking input, the popup is closed.
                                        if (mPopupWindowSen != null && mPopupWindowSen.isShowing() && !mIsDisableInput) {
                                            mPopupWindowSen.dismiss();
                                        }
                                        mIsFinding = false;
                                    } else {
                                        mIsFinding = false;
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A scan error only clears the in-flight flag, so the next
                                    // edit can start a new scan.
                                    mIsFinding = false;
                                }
                            });
                    compositeDisposable.add(disposable);
                }
                // Input was just unblocked above, so a visible popup is closed on every edit and
                // reappears only if the new scan finds a word.
                if (mPopupWindowSen != null && mPopupWindowSen.isShowing() && !mIsDisableInput) {
                    mPopupWindowSen.dismiss();
                }
            }
        });

        builder.setView(mDialogView);
        // The null listener is replaced after show by a listener set directly on the button, so
        // pressing it does not close the dialog on its own; the dialog stays open when the press
        // only advances a step or finds a sensitive word.
        builder.setPositiveButton(mContext.getString(R.string.submit), null);
        builder.setNegativeButton(mContext.getString(com.meizu.open.pay.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling, not dismissing, fires the cancel listener, so the cancel button and
                // the back key both report RESULT_CANCEL.
                mCommentDialog.cancel();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mCommentResultListener.onCommentResult(RESULT_CANCEL, null);
            }
        });
        // The listener is attached before the default rating is applied, so that rating runs
        // through onRatingChanged; on the first build the button is still null, so only the view
        // switching happens here.
        mRatingBar.setOnRatingBarChangeListener(this);
        mRatingBar.setRating(mDefaultRating);
        mCommentDialog = builder.show();
        // The positive button exists only after show, so it is fetched here.
        mBuyBtn = mCommentDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Recolours the button through a cached reflective lookup when the dialog class has
        // setButtonTextColor; if the method is missing or the call fails, the problem is only
        // logged.
        try {
            Class dialogClass = mCommentDialog.getClass();
            Method setButtonTextColorMethod = ReflectionCache.build().getMethod(dialogClass,
                    "setButtonTextColor", int.class, int.class);
            setButtonTextColorMethod.invoke(mCommentDialog, -1, R.color.theme_color);
        } catch (NoSuchMethodException e) {
            Timber.w(e);
        } catch (InvocationTargetException e) {
            Timber.w(e);
        } catch (IllegalAccessException e) {
            Timber.w(e);
        }
        // Even with true, the button stays disabled while the bar rating is 0.
        setSaveBtnEnable(true);
        mBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit runs in this order: normalise the text, fill in canned text if empty,
                // handle the one-star step, check for sensitive words, then send.
                mCommentDescription = mContentEdit.getText().toString().replaceAll("\n", " ");
                if (TextUtils.isEmpty(mCommentDescription)) {
                    setCommentByRate();
                }

                setSaveBtnEnable(true);
                // Example: one star with reasons loaded; the first press hides the grid, shows the
                // text field and relabels the button submit, and the next press submits.
                if (!mIsClickedNext && mStarRate == 10 && mCommentCatData != null && mCommentCatData.size() > 0) {
                    mIsClickedNext = true;
                    setBuyBtnText(mContext.getString(R.string.submit));
                    mCommentGridView.setVisibility(View.GONE);
                    mContentEdit.setVisibility(View.VISIBLE);
                } else {
                    if (mSensitiveWordsPattern != null) {
                        String source = mContentEdit.getText().toString();
                        final Matcher matcher = mSensitiveWordsPattern.matcher(source);
                        if (matcher.find()) {
                            // Setting the same text again fires the watcher, which rescans and
                            // marks the words in red; the cursor is put at the end and nothing is
                            // sent.
                            mContentEdit.setText(source);
                            mContentEdit.setSelection(source.length());
                            return;
                        }
                    }
                    // Dismissing does not fire the cancel listener; the listener gets its result
                    // later from the request callbacks.
                    addComment();
                    mCommentDialog.dismiss();
                }
            }
        });
    }

    private int evaluateInputCount() {
        // Example: 100 characters returns 40; 40 or fewer returns 0.
        int inPutLength = mContentEdit.length();
        //限制输入140文字
        int avaliableCount = 0;
        if (inPutLength > 40 && inPutLength <= MAX_INPUT_LENGTH) {
            avaliableCount = MAX_INPUT_LENGTH - inPutLength;
        }
        return avaliableCount;
    }

    /**
     * 用户未提交具体评论的情况下，根据评星进行自动评论
     */
    private void setCommentByRate() {
        // Only the exact values 10 to 50 map to canned text; any other value leaves the
        // description empty.
        switch (mStarRate) {
            case 10:
                mCommentDescription = mContext.getResources().getString(R.string.add_comment_onestar_content);
                break;
            case 20:
                mCommentDescription = mContext.getResources().getString(R.string.add_comment_twostar_content);
                break;
            case 30:
                mCommentDescription = mContext.getResources().getString(R.string.add_comment_threestar_content);
                break;
            case 40:
                mCommentDescription = mContext.getResources().getString(R.string.add_comment_fourstar_content);
                break;
            case 50:
                mCommentDescription = mContext.getResources().getString(R.string.add_comment_fivestar_content);
                break;
        }
    }

    private void initPopupWindow() {
        View view = ((FragmentActivity) mContext).getLayoutInflater().
                inflate(R.layout.sensitive_words_remind_popview, null);
        // Width wraps the content and height comes from a dimension resource; passing false as
        // focusable keeps keyboard focus in the text field.
        mPopupWindowSen = new PopupWindow(view,
                FrameLayout.LayoutParams.WRAP_CONTENT, (int) mContext.getResources().getDimension(R.dimen.comment_sensitive_remind_view_height), false);
    }

    private void setBuyBtnText(String str) {
        // Does nothing before the dialog's button exists.
        if (this.mBuyBtn != null) {
            this.mBuyBtn.setText(str);
        }
    }

    /**
     * 设置保存按钮的状态
     *
     * @param enable 是否允许使用
     */
    private void setSaveBtnEnable(boolean enable) {
        // The button is enabled only when the caller asks for it and the bar shows a rating above
        // zero. Example: true with the bar at 0 gives a disabled button.
        if (mBuyBtn == null) return;
        mBuyBtn.setEnabled(enable && (mRatingBar.getRating() > 0f));
    }

    /*
    添加评论事件，提交用户评论
    */
    public void addComment() {
        // Re-entry guard: a second call returns while a request is pending.
        if (mIsCommittingComment) {
            return;
        }
        mIsCommittingComment = true;

        String categoryId = "";
        // The category goes out only for one-star ratings. Example: with mCategoryId 7, one star
        // sends "7" and three stars send "".
        if (mStarRate == 10) {
            categoryId = mCategoryId + "";
        }

        if (fromId == FROM_COMMENT_DETAIL) {
            // Replies send the reply user name and comment id set through the setters; the flag is
            // cleared after the result has been handled.
            Disposable disposable = Api.gameService().request2CommentReply(mContext, mAppId + "", mStarRate + "", mCommentDescription, categoryId, 1, replyUserName, commentId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<ResultModel<Comment>>() {
                                @Override
                                public void accept(ResultModel<Comment> model) throws Exception {
                                    onAddCommentFinish(model.getCode(), model.getMessage());
                                    mIsCommittingComment = false;
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    onAddCommentError();
                                    mIsCommittingComment = false;
                                }
                            }
                    );
            compositeDisposable.add(disposable);

        } else if (fromId == FROM_GAME_DETAIL) {
            // Game-detail comments go through request2AddComment with the rating, text and
            // category.
            Disposable disposable = Api.gameService().request2AddComment(mContext, mAppId + "", mStarRate + "", mCommentDescription, categoryId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<ResultModel<Comment>>() {
                                @Override
                                public void accept(ResultModel<Comment> model) throws Exception {
                                    onAddCommentFinish(model.getCode(), model.getMessage());
                                    mIsCommittingComment = false;
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    onAddCommentError();
                                    mIsCommittingComment = false;
                                }
                            }
                    );
            compositeDisposable.add(disposable);
        }
    }

    /**
     * 如果敏感词列表没有载入，则重新加载，
     * 若已经载入，则直接显示对话框
     */
    public void getSensitiveWords() {
        // Once a pattern exists, no loading happens: the existing dialog, if any, is reapplied and
        // shown again instead of a new one being built.
        if (mSensitiveWordsPattern == null) {
            final String uri = RequestConstants.getRuntimeDomainUrl(mContext, "/public/evaluate/sensitive_word");
            // Cached data that is still valid skips the network; stale data triggers a fresh
            // request.
            if (SharedPreferencesUtil.isSensitiveOutOfTime(mContext, uri)) {
                Disposable disposable = Api.gameService().request2EvaluateSensitiveWord()
                        .subscribeOn(Schedulers.io())
                        .map(new Function<String, ResultModel<Object>>() {
                            @Override
                            public ResultModel<Object> apply(String response) throws Exception {
                                if (!TextUtils.isEmpty(response)) {
                                    ResultModel<Object> baseModel = JSONUtils.parseResultModel(response, new TypeReference<ResultModel<Object>>() {
                                    });
                                    if (baseModel.getCode() == 200 && baseModel.getValue() != null && !TextUtils.isEmpty((String) baseModel.getValue())) {
                                        SharedPreferencesUtil.saveSensitiveJsonStr(mContext, uri, response, System.currentTimeMillis());
                                        return baseModel;
                                    }
                                }
                                return null;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ResultModel<Object>>() {
                                       @Override
                                       public void accept(ResultModel<Object> baseModel) throws Exception {

                                           if (baseModel != null) {
                                               if (baseModel.getCode() == 200 && baseModel.getValue() != null) {
                                                   String value = (String) baseModel.getValue();
                                                   if (!TextUtils.isEmpty(value)) {
                                                       // The pattern is set before the flag, so the dialog
                                                       // built next already scans input.
                                                       mSensitiveWordsPattern = Pattern.compile(value);
                                                       mIsSensitiveLoaded = true;

                                                       if (mIsCommentCatLoaded) {
                                                           showCommentDialogBase();
                                                       }
                                                   } else {
                                                       // Any failure falls back to the cached copy, which
                                                       // still marks loading done.
                                                       getLocalSensitiveData(uri); //加载失败后，使用本地存储数据
                                                   }
                                               } else {
                                                   getLocalSensitiveData(uri);
                                               }
                                           } else {
                                               getLocalSensitiveData(uri);
                                           }

                                       }
                                   },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        getLocalSensitiveData(uri);
                                    }
                                }

                        );
                compositeDisposable.add(disposable);
            } else {
                getLocalSensitiveData(uri);
            }
        } else {
            if (mCommentDialog != null) {

                // The hint is rebuilt from the string resource, and the bar is shown or hidden
                // according to showRatingBar.
                if (fromId == FROM_COMMENT_DETAIL) {
                    ((EditText) mCommentDialog.findViewById(R.id.commentEdit)).
                            setHint(String.format(mContext.getString(R.string.comment_detail_reply),
                                    replyUserName));
                    ((MzRatingBar) mCommentDialog.findViewById(R.id.RatingBar01)).setVisibility(View.GONE);
                    if (showRatingBar) {
                        ((MzRatingBar) mCommentDialog.findViewById(R.id.RatingBar01)).setVisibility(View.VISIBLE);
                    } else {
                        ((MzRatingBar) mCommentDialog.findViewById(R.id.RatingBar01)).setVisibility(View.GONE);
                    }
                }
                mCommentDialog.show();
            }
        }
    }

    private void getLocalSensitiveData(String uri) {
        // Parses the cached JSON with Gson on an io thread and compiles the pattern there.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String jsonString = SharedPreferencesUtil.getSensitiveJsonStr(mContext, uri);
                if (!TextUtils.isEmpty(jsonString)) {
                    ResultModel<Object> baseModel = new Gson().fromJson(jsonString, new TypeToken<ResultModel<Object>>() {
                    }.getType());
                    if (baseModel.getCode() == 200 && baseModel.getValue() != null) {
                        String value = (String) baseModel.getValue();
                        if (!TextUtils.isEmpty(value)) {
                            mSensitiveWordsPattern = Pattern.compile(value);
                        } else {
                            Timber.w("load sensitive words failed !");
                        }
                    } else {
                        Timber.w("load sensitive words failed !");
                    }
                } else {
                    Timber.w("load sensitive words failed !");
                }
                // The emitted value is ignored; it only marks that the attempt ended.
                emitter.onNext("");
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String value) throws Exception {
                                // Marked as loaded even when nothing was compiled, so the dialog
                                // still appears without sensitive-word checks.
                                mIsSensitiveLoaded = true;
                                if (mIsCommentCatLoaded) {
                                    showCommentDialogBase();
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.w(throwable);
                                // Errors such as a parse failure also count as loaded, so the
                                // dialog is never held back by this loader.
                                mIsSensitiveLoaded = true;
                                if (mIsCommentCatLoaded) {
                                    showCommentDialogBase();
                                }
                            }
                        }
                );
        compositeDisposable.add(disposable);
    }

    public void getOneStarCategory() {
        // Once reasons exist, no loading happens: the existing dialog is reapplied and shown, and
        // if no dialog exists nothing happens.
        if (mCommentCatData != null) {
            if (mCommentDialog != null) {

                if (fromId == FROM_COMMENT_DETAIL) {
                    ((EditText) mCommentDialog.findViewById(R.id.commentEdit)).
                            setHint(String.format(mContext.getString(R.string.comment_detail_reply),
                                    replyUserName));
                    if (showRatingBar) {
                        ((MzRatingBar) mCommentDialog.findViewById(R.id.RatingBar01)).setVisibility(View.VISIBLE);
                    } else {
                        ((MzRatingBar) mCommentDialog.findViewById(R.id.RatingBar01)).setVisibility(View.GONE);
                    }
                }
                mCommentDialog.show();
            }
        } else {
            final String uri = RequestConstants.getRuntimeDomainUrl(mContext, "/public/evaluate/category/list");
            // The cache entry is keyed by the URL together with page 0 and size 6, the same values
            // used in the request.
            if (SharedPreferencesUtil.isJsonStringOutOfTime(mContext, uri, 0, 6,
                    System.currentTimeMillis())) {
                Disposable disposable = Api.gameService().request2EvaluateList(String.valueOf(0), String.valueOf(6))
                        .subscribeOn(Schedulers.io())
                        .map(new Function<String, ResultModel<CommentCategoryInfo<CommentCatItem>>>() {
                            // Runs on an io thread. Only a code-200 response with a non-null data
                            // list is cached and returned; null leads to the error path and then
                            // to the cached copy.
                            @Override
                            public ResultModel<CommentCategoryInfo<CommentCatItem>> apply(String response) throws Exception {
                                if (!TextUtils.isEmpty(response)) {
                                    ResultModel<CommentCategoryInfo<CommentCatItem>> result =
                                            JSONUtils.parseResultModel(response, new TypeReference<ResultModel<CommentCategoryInfo<CommentCatItem>>>() {
                                            });
                                    if (result != null && result.getCode() == 200
                                            && result.getValue() != null &&
                                            result.getValue().data != null) {
                                        SharedPreferencesUtil.saveJsonString(mContext, uri,
                                                response, 0, 6,
                                                System.currentTimeMillis());
                                        return result;
                                    }
                                }
                                return null;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ResultModel<CommentCategoryInfo<CommentCatItem>>>() {
                                       @Override
                                       public void accept(ResultModel<CommentCategoryInfo<CommentCatItem>> result) throws Exception {
                                           if (result != null) {
                                               if (result != null && result.getCode() == 200
                                                       && result.getValue() != null &&
                                                       result.getValue().data != null) {
                                                   // The reasons are stored before the flag, so the
                                                   // dialog built next can offer the one-star grid.
                                                   mCommentCatData = result.getValue().data;
                                                   mIsCommentCatLoaded = true;

                                                   if (mIsSensitiveLoaded) {
                                                       showCommentDialogBase();
                                                   }
                                               } else {
                                                   getLocalCommentCatData(uri, 0, 6);
                                               }
                                           } else {
                                               getLocalCommentCatData(uri, 0, 6);
                                           }
                                       }
                                   },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        getLocalCommentCatData(uri, 0, 6);
                                    }
                                });
                compositeDisposable.add(disposable);
            } else {
                getLocalCommentCatData(uri, 0, 6);
            }
        }
    }

    private void getLocalCommentCatData(String uri, int page, int size) {
        // Parses the cached JSON synchronously on the calling thread.
        String jsonString = SharedPreferencesUtil.getJsonString(mContext, uri, page, size);
        if (!TextUtils.isEmpty(jsonString)) {
            ResultModel<CommentCategoryInfo<CommentCatItem>> result =
                    JSONUtils.parseResultModel(jsonString, new TypeReference<ResultModel<CommentCategoryInfo<CommentCatItem>>>() {
                    });
            if (result != null && result.getCode() == 200
                    && result.getValue() != null &&
                    result.getValue().data != null) {
                mCommentCatData = result.getValue().data;
            } else {
                Timber.w("load comment one star category failed !");
            }
        } else {
            Timber.w("load comment one star category failed !");
        }
        // Set even when nothing was loaded, so the dialog appears anyway and a one-star rating
        // then goes straight to the text field.
        mIsCommentCatLoaded = true;

        if (mIsSensitiveLoaded) {
            showCommentDialogBase();
        }
    }

    /**
     * 释放资源
     */
    public void cancel() {
        // Closes the popup and the dialog by dismissing, which does not fire the cancel listener,
        // so no RESULT_CANCEL is sent. Disposing the requests stops any later callbacks to the
        // listener.
        if (mPopupWindowSen != null && mPopupWindowSen.isShowing()) {
            mPopupWindowSen.dismiss();
        }
        if (mCommentDialog != null && mCommentDialog.isShowing()) {
            mCommentDialog.dismiss();
        }
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Called on the main thread from the cancel listener and from the request callbacks, once for
     * each submit or cancel.
     */
    public static interface CommentResultListener {
        /**
         * 评论结果回调
         *
         * @param result RESULT_OK、RESULT_CANCEL 或 RESULT_ERROR
         * @param item   成功时的评论内容，否则为 null
         */
        void onCommentResult(int result, AppCommentItem item);
    }
}
