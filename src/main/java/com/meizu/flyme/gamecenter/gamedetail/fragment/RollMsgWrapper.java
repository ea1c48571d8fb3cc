/*
 * Fills a GameViewFlipper with one row per roll message from the app details and routes each row's
 * click to the matching action. The caller builds the wrapper with the flipper, the details and
 * the guide app id, and may register a gift listener; updateFuncation then inflates, filters and
 * adds the rows. Type 1 rows open another game's details, type 10 rows open QQ or WeChat, type 4
 * rows hand a Gift to the listener, and all other types go through functionJump and
 * convertGotoType. Every click also reports a UXIP click event. Exposure events are reported once
 * per message, using the message's own exposure flag.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.block.requestitem.ForwardInfo;
import com.meizu.cloud.app.share.handler.QQHandler;
import com.meizu.cloud.app.share.handler.WXHandler;
import com.meizu.cloud.app.utils.AnimatorUtil;
import com.meizu.cloud.app.utils.param.BlockGotoPageInfo;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.Gift;
import com.meizu.flyme.gamecenter.net.bean.RollMsg;
import com.meizu.flyme.gamecenter.util.GameBlockGotoPageUtil;
import com.meizu.flyme.widget.GameViewFlipper;

import java.util.List;

import timber.log.Timber;

public class RollMsgWrapper {
    private static final int REQUEST_CODE = 10001;
    private MzAuth mzAuth;
    private GameViewFlipper gameViewFlipper;
    private Activity context;
    private AppDetails appDetails;
    private String preGuideAppId;
    private String sourcePage;
    private OnGiftMsgClickListener mGiftMsgClickListener;

    /**
     * The context must be a FragmentActivity because MzAuth is built from it here; functionJump
     * later also casts it to BaseActivity.
     */
    public RollMsgWrapper(Activity context, GameViewFlipper gameViewFlipper, AppDetails appDetails, String guideAppId, String mSourcePage) {
        this.context = context;
        this.gameViewFlipper = gameViewFlipper;
        this.appDetails = appDetails;
        this.preGuideAppId = guideAppId;
        this.sourcePage = mSourcePage;
        mzAuth = new MzAuth((FragmentActivity) context);
    }

    public void setOnGiftMsgClickListener(OnGiftMsgClickListener listener) {
        mGiftMsgClickListener = listener;
    }

    /**
     * Messages are added in list order, skipping rows that point back to preGuideAppId. Nothing
     * happens when the list is null or empty, and the flipper's visibility is left as it was in
     * that case.
     */
    public void updateFuncation() {
        final List<RollMsg> rollMsgs = appDetails.getRollMsgs();
        if (rollMsgs != null && rollMsgs.size() > 0) {
            View functionView;
            ImageView ivItemArrow;
            TextView tvItemTitle;
            final float screenDensity = context.getResources().getDisplayMetrics().density;
            // Counts only the rows actually added, so it can differ from index once a message is
            // skipped; it is both the insert position and the index handed to the gift listener.
            int currentViewFilpperIndex = 0;
            for (int index = 0; index < rollMsgs.size(); index++) {
                final RollMsg rollMsg = rollMsgs.get(index);
                int msgType = rollMsg.getType();
                // Captured before the increment, so a type 4 row reports its own position in the
                // flipper. For example, if the second message is skipped, the third one gets
                // currentIndex 1.
                final int currentIndex = currentViewFilpperIndex;
                boolean shouldAddView = true;
                functionView = LayoutInflater.from(context).inflate(R.layout.function_layout, null);
                tvItemTitle = functionView.findViewById(R.id.function_title_tv);
                ivItemArrow = functionView.findViewById(R.id.function_arrow_iv);
                tvItemTitle.setText(rollMsg.getMessage());
                tvItemTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                // Type 0 rows hide the arrow, but they still get the fallback click handler below.
                if (msgType == 0) {
                    ivItemArrow.setVisibility(View.GONE);
                } else {
                    ivItemArrow.setVisibility(View.VISIBLE);
                }
                switch (msgType) {
                    case 1:
                        functionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString("app.id", rollMsg.getAppId());
                                bundle.putInt("version.status", rollMsg.getAppStatus());
                                bundle.putString("app.details.guide_app_id", String.valueOf(appDetails.getId()));
                                bundle.putParcelable("uxip_page_source_info", appDetails.getUxipPageSourceInfo());
                                GameDetailsActivity.to(context, bundle);
                                uploadFunctionViewClickEvent(rollMsg);
                            }
                        });
                        // A type 1 row whose target is the app we came from (preGuideAppId) is not
                        // shown.
                        shouldAddView = !TextUtils.equals(preGuideAppId, rollMsg.getAppId());
                        break;
                    case 10:
                        functionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                jumpToQQorWx(rollMsg.getForwardInfo());
                                uploadFunctionViewClickEvent(rollMsg);
                            }
                        });

                        break;
                    case 4:
                        functionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Gift gift = new Gift();
                                gift.setSource_page(sourcePage);
                                String giftUrl = rollMsg.getUrl();
                                String giftId = "";
                                // Takes everything after "detail/" as the gift id. For example,
                                // ".../gift/detail/123" yields 123. A non-numeric tail leaves the
                                // id unset, because the NumberFormatException is swallowed.
                                String startStr = "detail/";
                                try {
                                    giftId = giftUrl.substring(giftUrl.indexOf(startStr) + startStr.length());
                                    gift.setId(Integer.parseInt(giftId));
                                } catch (NumberFormatException e) {
                                }

                                // The Gift always reaches the listener with state 2. Without a
                                // listener, only the click event is reported.
                                gift.setState(2);
                                if (mGiftMsgClickListener != null) {
                                    mGiftMsgClickListener.onClick(gift, currentIndex);
                                }
                                uploadFunctionViewClickEvent(rollMsg);
                            }
                        });
                        break;
                    default:
                        break;
                }
                // Types 1, 4 and 10 already set a listener in the switch, so only the remaining
                // types fall back to functionJump.
                if (!functionView.hasOnClickListeners()) {
                    functionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            functionJump(rollMsg);
                            uploadFunctionViewClickEvent(rollMsg);
                        }
                    });
                }
                // The tag lets onShowNext recover which message a flipped-in view belongs to.
                functionView.setTag(rollMsg);
                // A message for the guide app whose URL is an activity-detail path is also hidden,
                // whatever its type.
                if (TextUtils.equals(preGuideAppId, rollMsg.getAppId()) && !TextUtils.isEmpty(rollMsg.getUrl())
                        && rollMsg.getUrl().startsWith("/games/public/activity/detail/")) {
                    shouldAddView = false;
                }
                if (shouldAddView) {
                    // Inserting at currentViewFilpperIndex appends after the rows added earlier in
                    // this loop. Resetting to child 0 keeps the first row on screen.
                    gameViewFlipper.addView(functionView, currentViewFilpperIndex);
                    gameViewFlipper.setDisplayedChild(0);
                    // Flipping starts once there are at least two children. Each later add repeats
                    // this setup and calls startFlipping again.
                    if (gameViewFlipper.getChildCount() > 1) {
                        gameViewFlipper.setAutoStart(true);
                        gameViewFlipper.setScrollBarFadeDuration(5000);
                        gameViewFlipper.setFlipInterval(4000);
                        new AnimatorUtil().animViewFlipper(context, gameViewFlipper);
                        gameViewFlipper.startFlipping();
                    } else {
                        gameViewFlipper.setAutoStart(false);
                        if (currentViewFilpperIndex == 0 && !rollMsg.is_uxip_exposured()) {
                            rollMsg.setIs_uxip_exposured(true);
                            StatisticsManager.instance().onEventOnlyForUXIP("game_detail_msg_exp", "Page_detail", StatisticsUtil.buildDetailMessageExpMap(appDetails, rollMsg));
                        }
                        gameViewFlipper.setOnViewChangeListener(new GameViewFlipper.OnViewChangeListener() {
                            @Override
                            public void onShowPrevious(ViewFlipper pGameViewFilpper) {
                            }

                            @Override
                            public void onShowNext(ViewFlipper pGameViewFilpper) {
                                // Exposure is reported lazily as each row flips in. The flag
                                // stored on the RollMsg keeps this to one event per message.
                                View v = pGameViewFilpper.getCurrentView();
                                RollMsg rollMsg = (RollMsg) v.getTag();
                                if (rollMsg != null && !rollMsg.is_uxip_exposured()) {
                                    rollMsg.setIs_uxip_exposured(true);
                                    StatisticsManager.instance().onEventOnlyForUXIP("game_detail_msg_exp", "Page_detail", StatisticsUtil.buildDetailMessageExpMap(appDetails, rollMsg));
                                }
                            }
                        });
                    }
                    currentViewFilpperIndex++;
                }
            }
            // Hidden when every message was filtered out, so an empty strip is not shown.
            if (gameViewFlipper.getChildCount() > 0) {
                gameViewFlipper.setVisibility(View.VISIBLE);
            } else {
                gameViewFlipper.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Does nothing for null info, a missing QQ or WeChat app, or an empty QQ group key. The QQ
     * group key is encoded into a URI, while the QQ subscription value is parsed as a URI as is.
     * WeChat needs a passing account check first, and auth errors are ignored.
     */
    private void jumpToQQorWx(final ForwardInfo forwardInfo) {
        if (forwardInfo == null) {
            return;
        }
        if (forwardInfo.isQQGroup()) {
            if (!QQHandler.checkQQInstalled(context)) {
                return;
            }
            String groupKey = forwardInfo.value;
            if (TextUtils.isEmpty(groupKey)) {
                return;
            }
            String url = QQHandler.encodeQQGroupUri(groupKey);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // A failure to start the activity, such as having no handler for the URI, is logged
            // instead of crashing.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Timber.w(e);
            }
        } else if (forwardInfo.isQQSubscription()) {
            if (!QQHandler.checkQQInstalled(context)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(forwardInfo.value));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Timber.w(e);
            }
        } else if (forwardInfo.isWxSubscription() || forwardInfo.isWxGroup()) {
            if (!WXHandler.checkWxInstalled(context)) {
                return;
            }
            mzAuth.checkAuth(new AuthListener() {
                @Override
                public void onSuccess(String token, boolean isPassLogin) {
                    WXHandler.toConfirmWxSubscription(context, forwardInfo.id);
                }

                @Override
                public void onError(int errorCode) {

                }
            });
        }
    }

    /**
     * 上报uxip点击事件
     */
    private void uploadFunctionViewClickEvent(RollMsg pRollMsg) {
        StatisticsManager.instance().onEventOnlyForUXIP("game_detail_msg_click", "Page_detail", StatisticsUtil.buildGameDetailMessageMap(appDetails, pRollMsg));
    }

    /**
     * Builds a page-jump request from the message. It uses the host app's id rather than the
     * message's app id, and always tags the source as "Page_detail".
     */
    private void functionJump(RollMsg rollMsg) {

        BlockGotoPageInfo info = new BlockGotoPageInfo();
        info.type = convertGotoType(rollMsg.getType());
        info.url = rollMsg.getUrl();
        info.title = rollMsg.getMessage();
        info.app_id = appDetails.getId();
        info.source_page = "Page_detail";
        GameBlockGotoPageUtil.gotoPageByType((BaseActivity) context, info);
    }

    /**
     * Maps the numeric message type to the string type GameBlockGotoPageUtil expects. Any type
     * outside 0 to 10 gives an empty string.
     */
    private String convertGotoType(int rollMsgType) {
        String type = "";
        switch (rollMsgType) {
            case 0:
                type = "text";
                break;
            case 1:
                type = "app";
                break;
            case 2:
                type = "special";
                break;
            case 3:
                type = "activity";
                break;
            case 4:
                type = "gift_details";
                break;
            case 5:
                type = "strategy";
                break;
            case 6:
                type = "userdownload";
                break;
            case 7:
                type = "media";
                break;
            case 8:
                type = "news";
                break;
            case 9:
                type = "review";
                break;
            case 10:
                type = "third_forward";
                break;
        }
        return type;
    }

    /**
     * Receives the Gift built from a type 4 row and that row's position in the flipper.
     */
    public interface OnGiftMsgClickListener {
        void onClick(Gift gift, int index);
    }
}
