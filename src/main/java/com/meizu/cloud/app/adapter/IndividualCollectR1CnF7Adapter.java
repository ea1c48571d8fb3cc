/*
 * Builds the pages of a two-tab pager from one collect item: a news page and a welfare page.
 * getCount counts the lists that are non-empty. instantiateItemObject builds a vertical
 * LinearLayout for the requested position, adds it to the container and returns it as the page
 * key. Position 0 holds the news only when news exist, and every other page holds the welfares;
 * getPageTitle follows the same rule. Clicks open a news detail page or pass the welfare to the
 * view holder, and both pages send UXIP click, exposure or title_click events.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.cloud.base.viewholder.IndividualCollectR1CnF7VH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.util.WindowUtil;
import com.meizu.widget.mvp.ObjectAtPositionPagerAdapter;
import com.ruiwei.rv.gamecenter.R;

import java.util.HashMap;
import java.util.Map;

public class IndividualCollectR1CnF7Adapter extends ObjectAtPositionPagerAdapter {

    /**
     * The item is read again on every page build, so a replacement made through setData shows only
     * in pages built after it; setData does not call notifyDataSetChanged.
     */
    private IndividualCollectR1CnF7Item individualCollectR1CnF7Item;
    private Context context;
    /**
     * Receives welfare navigation requests, both for single welfare rows and for the show-all
     * footer.
     */
    private final IndividualCollectR1CnF7VH vh;

    public IndividualCollectR1CnF7Adapter(Context context, IndividualCollectR1CnF7Item individualCollectR1CnF7Item, IndividualCollectR1CnF7VH individualCollectR1CnF7VH) {
        this.context = context;
        this.individualCollectR1CnF7Item = individualCollectR1CnF7Item;
        this.vh = individualCollectR1CnF7VH;
    }

    @Override
    public int getCount() {
        // One page per non-empty list. For example, 3 news and 0 welfares give 1 page, both lists
        // filled give 2, and both empty give 0.
        int result = 0;
        if (individualCollectR1CnF7Item.getInfos() != null && individualCollectR1CnF7Item.getInfos().size() > 0) {//判断是否有新闻数据
            result++;
        }
        if (individualCollectR1CnF7Item.getWelfares() != null && individualCollectR1CnF7Item.getWelfares().size() > 0) {//判断是否有福利数据
            result++;
        }
        return result;
    }

    @Override
    public Object instantiateItemObject(ViewGroup container, int position) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // When there are no news, position 0 falls to the else branch, so a pager with only
        // welfares shows them on its single page.
        if (position == 0 && (individualCollectR1CnF7Item.getInfos() != null && individualCollectR1CnF7Item.getInfos().size() > 0)) {
            addInfos(container, linearLayout);
        } else {
            addWelfares(container, linearLayout);
        }
        // The returned layout is the page key: isViewFromObject compares it by identity and
        // destroyItemObject removes it from the container.
        container.addView(linearLayout);
        return linearLayout;
    }

    /**
     * 添加福利view
     */
    private void addWelfares(@NonNull ViewGroup container, LinearLayout linearLayout) {
        // At most data_size rows are shown. For example, with 5 welfares and data_size 3 the loop
        // builds rows 0 to 2.
        for (int i = 0; i < individualCollectR1CnF7Item.getWelfares().size() && i < individualCollectR1CnF7Item.getData_size(); i++) {
            final IndividualCollectR1CnF7Item.Welfare welfare = individualCollectR1CnF7Item.getWelfares().get(i);
            View layout = LayoutInflater.from(context).inflate(R.layout.item_individual_collect_welfare, container, false);
            ImageView imageView = (ImageView) layout.findViewById(R.id.iv_welfare_individual);
            TextView textView = (TextView) layout.findViewById(R.id.tv_title_welfare_individual);
            TextView descTextView = (TextView) layout.findViewById(R.id.tv_desc_welfare_individual);
            View divier = layout.findViewById(R.id.divier_item_welfare_individual);

            ImageUtil.load(welfare.getIcon(), imageView);
            textView.setText(welfare.getName());
            String desc = "";
            // With both counts above 0, the two parts are joined by the caesura string. With only
            // one above 0, only that part is shown. With both at 0 the description stays empty.
            if (welfare.getGiftCount() > 0 && welfare.getCouponCount() > 0) {
                desc = context.getString(R.string.gifts_to_be_grab, welfare.getGiftCount()) + context.getString(R.string.caesura) + context.getString(R.string.coupons_to_be_grab, welfare.getCouponCount());
            } else if (welfare.getGiftCount() > 0 && welfare.getCouponCount() == 0) {
                desc = context.getString(R.string.gifts_to_be_grab, welfare.getGiftCount());
            } else if (welfare.getGiftCount() == 0 && welfare.getCouponCount() > 0) {
                desc = context.getString(R.string.coupons_to_be_grab, welfare.getCouponCount());
            }
            descTextView.setText(desc);

            // The divider is hidden on the last row shown, whether the list ends or the data_size
            // cap is reached. With 5 welfares and data_size 3, the row at i == 2 loses its
            // divider.
            if (i == individualCollectR1CnF7Item.getWelfares().size() - 1 || i == individualCollectR1CnF7Item.getData_size() - 1) {
                divier.setVisibility(View.GONE);
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's final welfare, so each row opens its own
                    // id.
                    vh.toWelfare(welfare.getId());
                    StatisticsManager.instance().onEventOnlyForUXIP("click",
                            individualCollectR1CnF7Item.getUxipPageSourceInfo().cur_page, StatisticsUtil.buildIndividualR1CnWelfareClickMap(individualCollectR1CnF7Item, welfare.getName()));
                }
            });


            linearLayout.addView(layout);
        }

        //添加底部查看全部welfares
        if (individualCollectR1CnF7Item.getWelfares().size() > 0 && individualCollectR1CnF7Item.getData_size() < individualCollectR1CnF7Item.getWelfares().size()) {
            View showAllWelfares = LayoutInflater.from(context).inflate(R.layout.item_individual_collect_show_all_welfares, container, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WindowUtil.dip2px(context, 38));
            TextView tv_show_all = (TextView) showAllWelfares.findViewById(R.id.tv_show_all);
            tv_show_all.setText("查看全部");
            showAllWelfares.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full welfare list is passed, not only the rows shown above.
                    vh.toAllWelfare(individualCollectR1CnF7Item.getWelfares(), individualCollectR1CnF7Item.getUxipPageSourceInfo());
                    Map<String, String> map = new HashMap<>();
                    map.put("block_id", String.valueOf(individualCollectR1CnF7Item.getUxipPageSourceInfo().block_id));
                    map.put("block_name", individualCollectR1CnF7Item.getUxipPageSourceInfo().block_name);
                    map.put("click_type", "more");
                    StatisticsManager.instance().onEventOnlyForUXIP("title_click", individualCollectR1CnF7Item.getUxipPageSourceInfo().cur_page, map);
                }
            });
            linearLayout.addView(showAllWelfares, layoutParams);
        }
    }

    /**
     * 添加新闻view
     */
    private void addInfos(@NonNull ViewGroup container, LinearLayout linearLayout) {
        // Unlike welfares, every news item gets a row and no data_size cap applies.
        for (int i = 0; i < individualCollectR1CnF7Item.getInfos().size(); i++) {
            View view = null;
            final IndividualCollectR1CnF7Item.InfosBean infoBean = individualCollectR1CnF7Item.getInfos().get(i);
            // The layout is chosen by image count. Three or more images use the three-picture
            // layout with the first three. One or two use the single-picture layout with the
            // first. None uses the text-only layout.
            if (infoBean.getHeadImages().size() >= 3) {
                view = LayoutInflater.from(context).inflate(R.layout.item_individual_collect_feed_three_pic, container, false);
                ImageView[] imageViews = new ImageView[3];
                imageViews[0] = (ImageView) view.findViewById(R.id.image);
                imageViews[1] = (ImageView) view.findViewById(R.id.image1);
                imageViews[2] = (ImageView) view.findViewById(R.id.image2);
                TextView tv_desc = (TextView) view.findViewById(R.id.txt_desc);
                TextView tv_title = (TextView) view.findViewById(R.id.txt_title);
                String desc = context.getString(R.string.desc_feed, infoBean.getRead_count(), infoBean.getSource_name());
                tv_desc.setText(desc);
                tv_title.setText(infoBean.getTitle());
                for (int j = 0; j < 3; j++) {
                    ImageUtil.load(infoBean.getHeadImages().get(j), imageViews[j], ImageUtil.RADIUS_CORNER_4);
                }
            } else if (infoBean.getHeadImages().size() >= 1) {
                view = LayoutInflater.from(context).inflate(R.layout.block_new_single_pic_f7, container, false);
                ImageView imageView = view.findViewById(R.id.image);
                TextView tv_title = (TextView) view.findViewById(R.id.txt_title);
                TextView tv_desc = (TextView) view.findViewById(R.id.txt_desc);
                ImageUtil.load(infoBean.getHeadImages().get(0), imageView, ImageUtil.RADIUS_CORNER_4);
                tv_title.setText(infoBean.getTitle());
                String desc = context.getString(R.string.desc_feed, infoBean.getRead_count(), infoBean.getSource_name());
                tv_desc.setText(desc);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_individual_collect_feed_no_pic, container, false);
                TextView tv_title = (TextView) view.findViewById(R.id.txt_title);
                TextView tv_desc = (TextView) view.findViewById(R.id.txt_desc);
                View divier = view.findViewById(R.id.divider);
                tv_title.setText(infoBean.getTitle());
                String desc = context.getString(R.string.desc_feed, infoBean.getRead_count(), infoBean.getSource_name());
                tv_desc.setText(desc);
                // Only the text-only layout hides a divider, and only on the final news item.
                if (i == individualCollectR1CnF7Item.getInfos().size() - 1) {
                    divier.setVisibility(View.GONE);
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The version code is appended only to a non-empty link. The link is then
                    // URL-encoded and formatted into Constants.News.URL together with the detail
                    // title string.
                    String source = infoBean.getContent_link();
                    if (!TextUtils.isEmpty(source)) {
                        source += ("&dataVcode=" + String.valueOf(PackageManagerHelper.getAppVersionCode(context, context.getPackageName())));
                    }
                    Uri uri = Uri.parse(String.format(Constants.News.URL, Uri.encode(source), context.getString(R.string.news_detail)));
                    ThemeUtils.startBlackNavigationAty(context, uri);
                    StatisticsManager.instance().onEventOnlyForUXIP("click",
                            individualCollectR1CnF7Item.getUxipPageSourceInfo().cur_page, StatisticsUtil.buildIndividualR1CnNewsClickMap(individualCollectR1CnF7Item, infoBean));
                }
            });
            linearLayout.addView(view);

            // An exposure event is sent for each news item, with its index, every time this page
            // is instantiated.
            StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                    individualCollectR1CnF7Item.getUxipPageSourceInfo().cur_page, StatisticsUtil.buildIndividualR1CnNewsExposureMap(i, infoBean, individualCollectR1CnF7Item.getUxipPageSourceInfo()));

        }

    }

    @Override
    public void destroyItemObject(ViewGroup container, int position, Object object) {
        // Removes the layout that instantiateItemObject added and returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Same position rule as instantiateItemObject. The welfare title is formatted with the
        // total welfare count, not the number of rows shown.
        if (position == 0 && (individualCollectR1CnF7Item.getInfos() != null && individualCollectR1CnF7Item.getInfos().size() > 0))
            return context.getString(R.string.recommended_feed);
        return context.getString(R.string.game_walfares, individualCollectR1CnF7Item.getWelfares().size());
    }

    public void setData(IndividualCollectR1CnF7Item individualCollectR1CnF7Item) {
        this.individualCollectR1CnF7Item = individualCollectR1CnF7Item;
    }
}
