/*
 * Builds the home action bar's custom search bar: a non-editable search field with rotating hints,
 * an avatar button, a message button with a dot, and a one-time coupon guide popup. SearchBarLogic
 * supplies the tips, exposure reporting and account info. This class turns those tips into hint
 * text and forwards avatar and message taps to an OnItemClickListener. HintRunnable changes the
 * hint and re-posts itself every six seconds while data is available; onResume starts that cycle,
 * and onPause or onDestroy cancel it. setSearchCustomView attaches the view to the action bar and
 * starts the account lookup.
 */
package com.meizu.flyme.gamecenter.gamehome.searchbar;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.target.SimpleTarget;
import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.event.DialogDismissEvent;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.TranslucentBgTouchListener;
import com.meizu.cloud.app.widget.HintAnimEditText;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.PaidGamesCache;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.common.widget.GuidePopupWindow;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.fragment.GameRecomSearchFragment;
import com.meizu.flyme.gamecenter.sp.SharedPrefer;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.WindowUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.Toolbar;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class MainSearchBar implements View.OnClickListener {
    /**
     * Delay in milliseconds between hint changes, used when handleHintChange schedules
     * HintRunnable.
     */
    private static final int INTERVAL_TIME = 6000;
    /**
     * Static, so it is shared across instances; each updateAvatar call overwrites it, even with an
     * empty URL.
     */
    public static String MY_AVATAR = "";

    private OnItemClickListener listener;
    private View customView;
    private ImageView voiceView;
    private HintAnimEditText searchEditText;
    private BaseActivity activity;
    private SearchBarLogic searchBarLogic;

    private ImageView avatarIv;//默认头像
    private ImageView avatarFrameIv;//头像框
    private ImageView msgIv;
    private ImageView msgDot;
    private ViewGroup msgContainer;

    /**
     * The activity must be a BaseActivity or the cast throws ClassCastException. SearchBarLogic is
     * built before initView because initView asks it for the current tip, and onViewCreated runs
     * only after the views exist.
     */
    public MainSearchBar(FragmentActivity activity) {
        this.activity = (BaseActivity) activity;
        this.searchBarLogic = new SearchBarLogic(activity, this);
        initView();
        searchBarLogic.onViewCreated();
    }

    private void initView() {
        // Inflated without a parent; setSearchCustomView later hands it to the action bar.
        customView = activity.getLayoutInflater().inflate(R.layout.main_search_bar, null);
        RelativeLayout searchRl = (RelativeLayout) customView.findViewById(R.id.layout);
        LinearLayout linearLayout = (LinearLayout) customView.findViewById(R.id.mc_tv_layout);
        linearLayout.setVisibility(View.GONE);

        // The layout's stock edit field is replaced by a HintAnimEditText at index 0 of the same
        // RelativeLayout, so the hint can change with an animation.
        EditText oldSearchEt = (EditText) customView.findViewById(R.id.mc_search_edit);
        searchRl.removeView(oldSearchEt);

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        searchEditText = (HintAnimEditText) layoutInflater.inflate(R.layout.main_search_edittext, searchRl, false);
        searchRl.addView(searchEditText, 0);

        searchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEARCH);
        // The current tip is passed to doExp as soon as the views are built.
        String hint = searchBarLogic.getCurrentTip();
        searchBarLogic.doExp(hint);

        // Input is capped at 32 characters, and TYPE_NULL makes the field non-editable, so it
        // behaves like a button.
        searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        searchEditText.setInputType(InputType.TYPE_NULL);

        searchEditText.setOnClickListener(this);
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The listener returns true for every event and so consumes them all. On finger
                // lift it opens the search page with the current tip item and the source page
                // name.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    GameRecomSearchFragment searchfragment = new GameRecomSearchFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("CURRENT_TIP", searchBarLogic.getCurrentTipItem());
                    bundle.putString("source_page", "Page_main_search_bar");
                    searchfragment.setArguments(bundle);
                    BaseFragment.startSearchFragment(activity, searchfragment, "Page_main_search_bar");
                }
                return true;
            }
        });

        if (!TextUtils.isEmpty(searchEditText.getText())) {
            searchEditText.setContentDescription(searchEditText.getText().toString().trim());
        }

        voiceView = (ImageView) customView.findViewById(R.id.mc_voice_icon);
        voiceView.setVisibility(DeviceUtil.isFlyme5OrFlyme6() ? View.VISIBLE : View.GONE);
        voiceView.setVisibility(View.GONE);
        voiceView.setOnClickListener(this);

        avatarIv = (ImageView) customView.findViewById(R.id.main_personal);
        // The avatar and message icons get a translucent background while touched; their clicks
        // are routed through onClick.
        avatarIv.setOnTouchListener(new TranslucentBgTouchListener());
        avatarIv.setOnClickListener(this);

        avatarFrameIv = (ImageView) customView.findViewById(R.id.avatar_frame);

        msgContainer = (ViewGroup) customView.findViewById(R.id.msg_container);
        msgIv = (ImageView) customView.findViewById(R.id.main_msg);
        msgContainer.setOnClickListener(this);
        msgIv.setOnClickListener(this);
        msgIv.setOnTouchListener(new TranslucentBgTouchListener());
        msgDot = (ImageView) customView.findViewById(R.id.main_msg_point);
        // Called last because the popup is anchored to avatarIv, which must already be set.
        initGuidePopupWindow();
    }

    private GuidePopupWindow guidePopupWindow;
    private SimpleTarget simpleTarget;

    private void initGuidePopupWindow() {
        // The guide is skipped when the app version code is 7000000 or more, and once coupon_tip
        // has been stored as true.
        if (PackageManagerHelper.getAppVersionCode(activity, activity.getPackageName()) >= 7000000) {
            return;
        }
        if (SharedPrefer.from(activity).read().getBoolean("coupon_tip", false)) {
            return;
        }
        // Posted to this thread's Handler, so the popup is built after the constructor has
        // finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                guidePopupWindow = new GuidePopupWindow(activity);
                guidePopupWindow.setMessage(activity.getResources().getString(R.string.tips_coupon));
                guidePopupWindow.setOutsideTouchable(false);
                guidePopupWindow.setLayoutMode(5);
                guidePopupWindow.setArrowPosition(WindowUtil.dip2px(activity, 12));
                // The popup appears only on a DialogDismissEvent; the subscription ends at
                // activity DESTROY, and each event before coupon_tip is set shows it and starts a new timer.
                Bus.get().onMainThread(DialogDismissEvent.class)
                        .compose(activity.<DialogDismissEvent>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new Consumer<DialogDismissEvent>() {
                            @Override
                            public void accept(DialogDismissEvent dialogDismissEvent) throws Exception {
                                if (SharedPrefer.from(activity).read().getBoolean("coupon_tip", false)) {
                                    return;
                                }
                                // Shown at the avatar, shifted 12dp left and 9dp down.
                                guidePopupWindow.show(avatarIv, -WindowUtil.dip2px(activity, 12), WindowUtil.dip2px(activity, 9));
                                // Runs five seconds with one-second ticks that do nothing; only
                                // onFinish matters, and it dismisses the popup unless the activity
                                // is gone or destroyed.
                                CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (activity == null || activity.isDestroyed()) {
                                            return;
                                        }
                                        if (guidePopupWindow != null) {
                                            guidePopupWindow.dismiss();
                                        }
                                    }
                                };
                                countDownTimer.start();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Timber.w(throwable);
                            }
                        });
                // Any dismissal, whether by the timer or by release, stores coupon_tip as true, so
                // later events and later launches skip the guide.
                guidePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        SharedPreferencesUtil.applyOrCommit(SharedPrefer.from(activity).edit().putBoolean("coupon_tip", true));
                    }
                });
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Makes customView the action bar's custom view. When the bar is a Toolbar, its absolute
     * insets become 18dp on the left and 8dp on the right. It also starts the account lookup that
     * fills in the avatar.
     */
    public void setSearchCustomView(ActionBar actionBar) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (customView.getParent() instanceof Toolbar) {
            final Toolbar toolbar = (Toolbar) customView.getParent();
            toolbar.setContentInsetsAbsolute(WindowUtil.dip2px(customView.getContext(), 18),
                    WindowUtil.dip2px(customView.getContext(), 8));
        }
        searchBarLogic.getAccountInfo();
    }

    @Override
    public void onClick(View v) {
        // Both main_msg and msg_container fall through to onClickMsg. main_personal calls
        // onClickAvatar, and mc_voice_icon opens the search page with VOICE_OPTION set. Any other
        // id does nothing.
        int id = v.getId();
        if (id != R.id.main_msg) {
            if (id == R.id.main_personal) {
                if (listener != null) listener.onClickAvatar();
                return;
            } else if (id == R.id.mc_voice_icon) {
                GameRecomSearchFragment searchfragment = new GameRecomSearchFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("VOICE_OPTION", true);
                searchfragment.setArguments(bundle);
                BaseFragment.startSearchFragment(activity, searchfragment, false, "Page_main_search_bar");
                return;
            } else if (id != R.id.msg_container) {
                return;
            }
        }
        if (listener != null) listener.onClickMsg();
    }


    public void setMsgPointVisibility(int visibility) {
        // Values other than GONE, VISIBLE and INVISIBLE are ignored, and a null dot view is
        // skipped.
        if (visibility != View.GONE && visibility != View.VISIBLE && visibility != View.INVISIBLE) {
            return;
        }
        if (msgDot != null) {
            msgDot.setVisibility(visibility);
        }
    }

    public void setMsgContainerVisibility(int visibility) {
        // Same value check as setMsgPointVisibility, but applied to the whole message button.
        if (visibility != View.GONE && visibility != View.VISIBLE && visibility != View.INVISIBLE) {
            return;
        }
        if (msgContainer != null) {
            msgContainer.setVisibility(visibility);
        }
    }

    public void updateAvatar(String url) {
        MY_AVATAR = url;
        // Only a non-empty URL is loaded into the avatar view; an empty one leaves the current
        // image in place.
        if (activity != null && avatarIv != null && !TextUtils.isEmpty(url)) {
            ImageUtil.loadAvatarIcon(url, avatarIv);
        }
    }


    /**
     * Cancels the hint cycle and hides the popup, then shuts down SearchBarLogic. Finally it
     * clears all callbacks and messages queued on the edit field's handler, including any posted
     * setHintString runnable.
     */
    public void onDestroy() {
        release();
        searchBarLogic.onDestroy();
        if (searchEditText.getHandler() != null) {
            searchEditText.getHandler().removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created lazily and reused, so removeCallbacks always targets the same instance that was
     * posted.
     */
    private HintRunnable hintRunnable;

    private void release() {
        // Stops the next hint change and hides the coupon guide; hiding the guide also stores
        // coupon_tip through its dismiss listener.
        if (searchEditText != null && hintRunnable != null) {
            searchEditText.removeCallbacks(hintRunnable);
        }
        if (guidePopupWindow != null && guidePopupWindow.isShowing()) {
            guidePopupWindow.dismiss();
        }
    }

    public void onResume() {
        // Restarts the rotation without changing the hint right away, so the first change comes
        // six seconds later.
        handleHintChange(false);
    }

    public void onPause() {
        this.release();
    }

    public void updateAvatarFrame(String url) {
    }

    public void handleHintChange(boolean forceUpdate) {
        if (hintRunnable == null) {
            hintRunnable = new HintRunnable();
        }

        // With forceUpdate, the current tip is posted to the field's queue and set without
        // animation, and it is reported through doExp at once.
        if (forceUpdate) {
            final String hint = searchBarLogic.getCurrentTip();
            searchEditText.post(new Runnable() {
                @Override
                public void run() {
                    searchEditText.setHintString(hint);
                }
            });
            searchBarLogic.doExp(hint);
        }

        // Removing before posting keeps at most one pending HintRunnable, so repeated calls
        // restart the six-second delay instead of stacking changes. When no data is available,
        // nothing is scheduled and the hint stays as it is.
        if (searchBarLogic.isDataAvailable()) {
            searchEditText.removeCallbacks(hintRunnable);
            searchEditText.postDelayed(hintRunnable, INTERVAL_TIME);
        }
    }

    public void onAccountsUpdated() {
        if (activity != null) {
            // Any account change clears the paid games cache. A signed-out user gets the default
            // avatar; otherwise the account info is fetched again.
            PaidGamesCache.clear();
            if (TextUtils.isEmpty(MzAccountUtil.getMZAccountUserId(activity))) {
                avatarIv.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_default_avatar, null));
            } else {
                searchBarLogic.getAccountInfo();
            }
        }
    }

    /**
     * One rotation step: advance the index, animate to the new tip, report it, then reschedule
     * through handleHintChange. The step repeats every six seconds while data stays available.
     */
    private class HintRunnable implements Runnable {
        @Override
        public void run() {
            searchBarLogic.updateCurrentIndex();
            String nextTip = searchBarLogic.getCurrentTip();
            searchEditText.changeHintWithAnim(nextTip);
            searchBarLogic.doExp(nextTip);
            handleHintChange(false);
        }
    }

    /**
     * Implemented by the host to handle message and avatar taps; both taps are ignored while no
     * listener is set.
     */
    public interface OnItemClickListener {
        void onClickMsg();

        void onClickAvatar();
    }
}
