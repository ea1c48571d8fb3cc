/*
 * Shows a flat list of Information entries in a RecyclerView, where entries flagged as headers
 * become section title rows and all others become article rows. Items are only appended, through
 * addItems or addItem, and each append redraws the whole list. The view type is the layout
 * resource id, so onCreateViewHolder picks the holder class from it and onBindViewHolder just
 * delegates to the holder's update. Both holders read the shared informations list by their
 * adapter position and use the lightColor, appName and appId values the setters stored. Header
 * rows can open a ranking fragment for their category, while article rows open the article through
 * a VIEW intent and report exposure and click events.
 */
package com.meizu.flyme.gamecenter.gamedetail.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.fragment.GameInfoRankFragment;
import com.meizu.flyme.gamecenter.gamedetail.vh.BaseVH;
import com.meizu.flyme.gamecenter.net.bean.Information;
import com.meizu.util.WindowUtil;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<BaseVH> {

    /**
     * Backing list for both holder types, with headers and articles interleaved in display order;
     * holders index it by adapter position.
     */
    private List<Information> informations;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Zero means no accent color is applied, so the header's "more" label keeps the color from its
     * layout.
     */
    private int lightColor = 0;
    private String appName;
    private int appId;

    public NewsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.informations = new ArrayList<>();
    }

    /**
     * The setters don't notify the adapter, so a new value only shows on rows bound after the
     * call.
     */
    public void setKeyParam(int color) {
        this.lightColor = color;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * Appends and redraws every row rather than only the new range; the list must be non-null,
     * since ArrayList.addAll throws on null.
     */
    public void addItems(List<Information> list) {
        this.informations.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(Information information) {
        this.informations.add(information);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so one int both tells the types apart and names
        // the layout onCreateViewHolder inflates.
        if (informations.get(position).isHeader()) {
            return R.layout.item_header;
        }
        return R.layout.news_item;
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the header layout falls through to an article row.
        if (viewType == R.layout.item_header) {
            View view = inflater.inflate(R.layout.item_header, parent, false);
            return new NewsHeaderVH(view);
        }
        View view = inflater.inflate(R.layout.news_item, parent, false);

        return new NewsVH(view);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        // The position argument is unused; each holder looks up its own item through
        // getAdapterPosition.
        holder.update();
    }

    @Override
    public int getItemCount() {
        return informations.size();
    }

    /**
     * 头部布局
     */
    public class NewsHeaderVH extends BaseVH {

        private TextView headerMoreTv;
        private TextView headerLogoTv;

        public NewsHeaderVH(View itemView) {
            super(itemView);
            headerMoreTv = itemView.findViewById(R.id.header_count_tv);
            headerLogoTv = itemView.findViewById(R.id.header_logo_tv);
        }

        @Override public void update() {
            // Hidden first because a recycled holder may still show the label from an earlier
            // header that had more items.
            headerMoreTv.setVisibility(View.GONE);
            final Information information = informations.get(getAdapterPosition());

            // If the custom type matches none of the three categories, the title keeps whatever
            // text the view already had.
            if (information.getCustomType() == Constants.NewsRequestConstans.PARAM_REQUEST_NEWS_CATEID) {
                headerLogoTv.setText(context.getResources().getString(R.string.game_news));
            } else if (information.getCustomType() == Constants.NewsRequestConstans.PARAM_REQUEST_STRATEGY_CATEID) {
                headerLogoTv.setText(context.getResources().getString(R.string.game_strategy));
            } else if (information.getCustomType() == Constants.NewsRequestConstans.PARAM_REQUEST_REVIEW_CATEID) {
                headerLogoTv.setText(context.getResources().getString(R.string.game_related_evaluation));
            }
            if (information.isHasMore()) {
                headerMoreTv.setVisibility(View.VISIBLE);
                headerMoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        onGoMore(information.getCustomType());
                        StatisticsManager
                                .instance()
                                .onEventOnlyForUXIP("news_more_click",
                                        "Page_detail",
                                        StatisticsUtil.buildNewsMoreMap(appId, information));
                    }
                });
            }

            // Only a non-zero color overrides the label's text color.
            if (lightColor != 0) {
                headerMoreTv.setTextColor(lightColor);
            }

            // The first row gets the top margin from the dimension resource, and other headers get
            // both margins set to zero, which clears values left on recycled views.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if(lp instanceof RecyclerView.LayoutParams){
                if(getAdapterPosition() == 0){
                    ((RecyclerView.LayoutParams)lp).topMargin = itemView.getResources()
                            .getDimensionPixelOffset(
                                    R.dimen.game_detail_app_title_head_margin_top);
                    ((RecyclerView.LayoutParams) lp).bottomMargin = 0;
                } else {
                    ((RecyclerView.LayoutParams) lp).topMargin = 0;
                    ((RecyclerView.LayoutParams) lp).bottomMargin = 0;
                }
            }
        }
    }

    /**
     * Opens GameInfoRankFragment, titled with appName and filtered by the given category id;
     * context must be a FragmentActivity or the cast throws.
     */
    private void onGoMore(int cateid) {
        GameInfoRankFragment tagsFragment = new GameInfoRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title_name", appName);
        bundle.putInt(Constants.NewsRequestConstans.PARAM_CATEID, cateid);
        tagsFragment.setArguments(bundle);

        BaseFragment.startFragment((FragmentActivity) context, tagsFragment);
    }

    /**
     * 内容布局
     * 游戏资讯，游戏攻略，相关评测
     */
    public class NewsVH extends BaseVH {

        private LinearLayout newsLl;
        private ImageView logoIv;
        private TextView titleTv;
        private TextView checkCountTv;
        private TextView timeTv;
        private View divider;

        public NewsVH(View itemView) {
            super(itemView);
            newsLl = (LinearLayout) itemView.findViewById(R.id.news_ll);
            logoIv = (ImageView) itemView.findViewById(R.id.news_logo_iv);
            titleTv = (TextView) itemView.findViewById(R.id.news_title_tv);
            checkCountTv = (TextView) itemView.findViewById(R.id.news_check_count_tv);
            timeTv = (TextView) itemView.findViewById(R.id.news_time_tv);

            divider = itemView.findViewById(R.id.divider);
        }

        @Override public void update() {
            final Information information = informations.get(getAdapterPosition());

            // The flag lives on the item itself, so each item reports exposure once even when it
            // is bound again; the reported position is 1-based.
            if(!information.is_exposured) {
                information.is_exposured = true;
                StatisticsManager
                        .instance()
                        .onEventOnlyForUXIP("news_exposure",
                                "Page_detail",
                                StatisticsUtil.buildNewsClickMap(appId, information, getAdapterPosition()+1));
            }

            // Pixel sizes passed to the image loader as the target dimensions.
            int logoWidthPx = WindowUtil.dimen2px(context,
                    R.dimen.article_list_item_image_width);
            int logoHeightPx = WindowUtil.dimen2px(context,
                    R.dimen.article_list_item_image_height);

            // Only the first image is shown; a null or empty list hides the logo.
            if(information.getImages() != null && information.getImages().size() > 0){
                logoIv.setVisibility(View.VISIBLE);
                ImageUtil.load(information.getImages().get(0), logoIv, new int[]{logoWidthPx, logoHeightPx},
                        ImageUtil.RADIUS_CORNER_4);
            } else {
                logoIv.setVisibility(View.GONE);
            }
            titleTv.setText(information.getTitle());

            FormatUtil.setUserBorwseCount(context, information.getPv(), checkCountTv);

            // Only news-category items show a time; other categories get empty text so a recycled
            // row never keeps an old time. Long.decode parses the grab time's string form, so a
            // value of 1700000000000 becomes that same long.
            if (information.getCustomType() == Constants.NewsRequestConstans.PARAM_REQUEST_NEWS_CATEID
                    && !TextUtils.isEmpty("" + information.getGrabTime())) {
                timeTv.setText(DateUtil.getNewsCurrentTime(
                        Long.decode("" + information.getGrabTime())));
            } else {
                timeTv.setText("");
            }

            // The listener is rebuilt on each bind so it captures this binding's item; the click's
            // position is computed when the click happens.
            newsLl.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    onGoInfo(information);
                    StatisticsManager
                            .instance()
                            .onEventOnlyForUXIP("news_item_click",
                                    "Page_detail",
                                    StatisticsUtil.buildNewsClickMap(appId, information, getAdapterPosition()+1));
                }
            });

            //显示隐藏分割线，只有下面是一般资讯才显示；
            if (showDivider(getAdapterPosition())) {
                divider.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the divider's space, so rows keep the same
                // height either way.
                divider.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * 跳转资讯详情
         */
        private void onGoInfo(Information item) {
            // A null item does nothing.
            if (item == null) return;
            String path;
            // The inner path's info and title values are encoded, then the path is encoded as a
            // whole with Uri.encode. Its own "?" and "&" therefore stay inside one value of the
            // outer URL.
            path = item.getArticleOpenUrl() + "?info="
                    + Uri.encode(item.getArticleUrl())
                    + "&title="
                    + Uri.encode(item.getTitle())
                    + "&source_page=Page_detail&id=" + item.getId();

            // The assembled path and the title are each encoded again and fill the two
            // placeholders of the URL_IN_DETAILS format, in that order.
            Uri uri =
                    Uri.parse(String.format(Constants.News.URL_IN_DETAILS, Uri.encode(path), Uri.encode(item.getTitle())));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }

        /**
         * 当前数据显示分割线
         */
        private boolean showDivider(int position) {
            // The divider is hidden only when the next item is a header; the last item, which has
            // no next, always gets one. For [header, a, b, header, c]: a shows it, b hides it, c
            // shows it.
            if (position < informations.size() && (position + 1) < informations.size()) {
                if (informations.get(position + 1).isHeader()) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
    }
}
