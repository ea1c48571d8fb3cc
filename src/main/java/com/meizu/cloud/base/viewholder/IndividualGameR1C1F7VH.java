/*
 * Renders one personalised game block by rebuilding a LinearLayout container from scratch on every
 * update. Up to five rows are each inflated and appended in a fixed order, each only when the item
 * carries the data for it: an app row, a news feed card, a "more news" row, a gift/coupon row and
 * a live-stream row. Each row's click listener either forwards to the shared onChildClickListener
 * or starts a screen itself, then logs a "click" event carrying the text the row displayed. An
 * exposure event is logged once per item, guarded by a flag kept on the item itself, so rebinding
 * the same item does not report it again.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.IndividualGameR1C1F7Item;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.fragment.GameDetailNewsNativeFragment;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.ruiwei.rv.gamecenter.R;

class IndividualGameR1C1F7VH extends BaseVH {

    /**
     * Used for three things: inflating each row, resolving formatted strings, and starting the
     * news activity from a click.
     */
    private Context context;
    /**
     * Emptied and refilled on every update, so it never holds rows from two items at once.
     */
    private LinearLayout linearLayout;

    public IndividualGameR1C1F7VH(View view, Context context) {
        super(view);
        this.context = context;
        initView(view);
    }

    private void initView(View view){
        linearLayout = (LinearLayout) view.findViewById(R.id.ll_container);
    }

    @Override
    public void update(final AbsBlockItem absBlockItem) {
        final IndividualGameR1C1F7Item item = (IndividualGameR1C1F7Item) absBlockItem;
        // Holders are recycled across items, so without this the rows of the previous item would
        // stay and the new rows would stack after them.
        linearLayout.removeAllViews();

        addAppInfoIfNeed(item);
        addFeedIfNeed(item);
        addMoreFeedIfNeed(item);
        addMoreGiftIfNeed(item);
        addMoreLiveStreamIfNeed(item);
        // Exposure is reported only the first time this item is bound. pos_ver is the 1-based list
        // position, so adapter position 0 is recorded as 1.
        if (!item.isIs_uxip_exposured()){
            item.getUxipPageSourceInfo().pos_ver = getAdapterPosition() + 1;
            StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                    item.getUxipPageSourceInfo().cur_page,StatisticsUtil.buildExposureDataMap(item));
            item.setIs_uxip_exposured(true);
        }
    }

    private void addMoreLiveStreamIfNeed(final IndividualGameR1C1F7Item item){
        // A live object with an empty URL shows no row, because the URL is what the click hands
        // on.
        if (item.getLive() != null && !TextUtils.isEmpty(item.getLive().getUrl())){
            View convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_individual_game_normal,null);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_name_item_individual);
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon_item_individual);
            // The same formatted string is both displayed and passed to the click statistics, so
            // the event records exactly what the user saw.
            final String text = context.getString(R.string.live_streams_broadcasting,item.getLive().getOnlineCount());
            textView.setText(text);
            icon.setBackgroundResource(R.drawable.live);
            linearLayout.addView(convertView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The live data is copied field by field into a new CSLiveZonesStructItem
                    // because onClickLiveZoneDetail takes that type.
                    CSLiveZonesStructItem live = new CSLiveZonesStructItem();
                    live.gameIcon = item.getLive().getGameIcon();
                    live.gameId =  item.getLive().getGameId();
                    live.gameName = item.getLive().getGameName();
                    live.onlineCount = item.getLive().getOnlineCount();
                    live.url = item.getLive().getUrl();
                    live.videoCount = item.getLive().getVideoCount();
                    onChildClickListener.onClickLiveZoneDetail(live);
                    StatisticsManager.instance().onEventOnlyForUXIP("click",
                            item.getUxipPageSourceInfo().cur_page,StatisticsUtil.buildIndividualR1C1ClickMap(context,item,text));
                }
            });
        }
    }

    private void addMoreGiftIfNeed(final IndividualGameR1C1F7Item item){
        // The row appears when at least one of the gift count or the coupon count is positive. A
        // null gift or coupon is treated as a count of zero.
        if ((item.getGift() != null && item.getGift().getCount() > 0)||(item.getCoupon() != null &&
                item.getCoupon().getCount() > 0)){
            View convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_individual_game_normal,null);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_name_item_individual);
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon_item_individual);
            String feed = "";
            int giftCount = item.getGift() == null?0:item.getGift().getCount();
            int couponCount = item.getCoupon() == null?0:item.getCoupon().getCount();
            // For example, 3 gifts and 2 coupons give both phrases joined by the caesura
            // separator. 3 gifts and 0 coupons give only the gift phrase. If neither branch
            // matches, feed stays empty.
            if (giftCount > 0 && couponCount > 0){
                String gitfPrefix = context.getString(R.string.gifts_to_be_grab,item.getGift().getCount());
                String couponPrefix = context.getString(R.string.coupons_to_be_grab,item.getCoupon().getCount());
                feed = gitfPrefix + context.getString(R.string.caesura) + couponPrefix;
            }else if (giftCount > 0 && couponCount == 0){
                feed = context.getString(R.string.gifts_to_be_grab,item.getGift().getCount());
            }else if (giftCount == 0 && couponCount > 0){
                feed = context.getString(R.string.coupons_to_be_grab,item.getCoupon().getCount());
            }
            final String text = feed;
            textView.setText(feed);
            icon.setBackgroundResource(R.drawable.gift);
            linearLayout.addView(convertView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the item id is handed on. The listener gets no gift or coupon details.
                    onChildClickListener.onClickWalfare(item.getId());
                    StatisticsManager.instance().onEventOnlyForUXIP("click",
                            item.getUxipPageSourceInfo().cur_page,StatisticsUtil.buildIndividualR1C1WelfareClickMap(context,item,text));
                }
            });
        }
    }

    private void addMoreFeedIfNeed(final IndividualGameR1C1F7Item item){
        // Needs both an info object and a non-empty more_url, since that URL is what the news
        // fragment is opened with.
        if (item.getInfo() != null
                && !TextUtils.isEmpty(item.getInfo().getMore_url())){
            View convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_individual_game_normal,null);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_name_item_individual);
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon_item_individual);
            final String text = context.getString(R.string.more_game_feed);
            textView.setText(text);
            icon.setBackgroundResource(R.drawable.news);
            linearLayout.addView(convertView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The id put here comes from the info object, not from item.getId() as the
                    // other rows use.
                    bundle.putLong("app_id", item.getInfo().getId());
                    bundle.putString("title_name",
                            String.valueOf(context.getResources().getText(R.string.more_news)));
                    bundle.putBoolean("secondary",true);
                    bundle.putInt("version.status",item.getVersion_status());
                    GameDetailNewsNativeFragment.newInstance(context, item.getInfo().getMore_url(),bundle);

                    StatisticsManager.instance().onEventOnlyForUXIP("click",
                            item.getUxipPageSourceInfo().cur_page,StatisticsUtil.buildIndividualR1C1MoreFeedClickMap(context,item,text));
                }
            });
        }
    }

    private void addFeedIfNeed(final IndividualGameR1C1F7Item item){
        // The card is added whenever info exists, independent of the more-news row. The title may
        // be whatever info holds, including null.
        if (item.getInfo() != null){
            View convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_individual_game_feed,null);
            TextView title = (TextView) convertView.findViewById(R.id.tv_title_feed_individual);
            ImageView src = (ImageView) convertView.findViewById(R.id.iv_src_feed_individual);
            final String text = item.getInfo().getTitle();
            title.setText(text);
            // Only the first head image is shown, with rounded corners. With no images the image
            // view keeps whatever the layout gives it.
            if (item.getInfo() != null && item.getInfo().getHeadImages() != null &&
                    item.getInfo().getHeadImages().size() > 0){
                ImageUtil.load(item.getInfo().getHeadImages().get(0),src,ImageUtil.RADIUS_CORNER_8);
            }
            linearLayout.addView(convertView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.getInfo().getContent_link();
                    // The version code of this app's own package is appended as dataVcode, and
                    // only to a non-empty link.
                    if (!TextUtils.isEmpty(url)) {
                        url = url +
                                "&dataVcode="
                                + String.valueOf(PackageManagerHelper.getAppVersionCode(context, context.getPackageName()));
                    }
                    // The link is URL-encoded before being substituted into the Constants.News.URL
                    // pattern along with the news_detail title. The resulting URI is then opened
                    // with ACTION_VIEW.
                    String url_suit = String.format(Constants.News.URL, Uri.encode(url),
                            context.getString(R.string.news_detail));
                    Uri uri = Uri.parse(url_suit);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                    StatisticsManager.instance().onEventOnlyForUXIP("click",
                            item.getUxipPageSourceInfo().cur_page,StatisticsUtil.buildIndividualR1C1FeedClickMap(context, item,text));
                }
            });
        }
    }

    @Override
    public void updateBtnSate(String state) {

    }

    private void addAppInfoIfNeed(final IndividualGameR1C1F7Item item){
        // The app row needs both a name and an icon. If either is empty, the row is skipped
        // entirely.
        if ((!TextUtils.isEmpty(item.getName()) && !TextUtils.isEmpty(item.getIcon()))){
            View convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_individual_game_app,null);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_name_individual);
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon_individual);
            ScoreTagView scoreTag = (ScoreTagView) convertView.findViewById(R.id.score_tag);
            final String text = item.getName();
            textView.setText(text);
            ImageUtil.load(item.getIcon(),icon);
            // Visibility is set in both branches, so the score tag's state never depends on the
            // layout's default.
            if (!TextUtils.isEmpty(item.getAvg_score())){
                scoreTag.setVisibility(View.VISIBLE);
                scoreTag.setScoreWithBg(item.getAvg_score());
            }else {
                scoreTag.setVisibility(View.GONE);
            }
            linearLayout.addView(convertView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the id is filled in on a fresh AppStructItem, and both position
                    // arguments are passed as 0.
                    AppStructItem appItem = new AppStructItem();
                    appItem.id = item.getId();
                    onChildClickListener.onClickApp(appItem,0,0);
                    StatisticsManager.instance().onEventOnlyForUXIP("click",
                            item.getUxipPageSourceInfo().cur_page, StatisticsUtil.
                                    buildIndividualR1C1AppClickMap(context,item,text));
                }
            });
        }
    }
}
