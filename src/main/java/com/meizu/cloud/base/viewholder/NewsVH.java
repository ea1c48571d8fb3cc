/*
 * Shows one news block in one of three lazily inflated layouts, chosen by cover-image count: none,
 * one or two, or three or more. update first reports an exposure, then shows the matching layout,
 * loads up to three images, fills in the title, label and view count, and sets a click that opens
 * the article with ACTION_VIEW. The layout fields start null and are filled the first time each
 * stub is inflated; after that the holder only toggles their visibility.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.NewsItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.ruiwei.rv.gamecenter.R;

public class NewsVH extends BaseVH {

    private Context context;
    private IExposureManager manager;
    /**
     * A ViewStub inflates only once, so each stub is paired with the layout field below, which
     * keeps the inflated view for reuse.
     */
    private ViewStub noPicStub, singlePicStub,threePicStub;
    private View noPicLayout, singlePicLayout, threePicLayout;

    public NewsVH(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        noPicStub = (ViewStub) itemView.findViewById(R.id.block_new_no_pic);
        singlePicStub = (ViewStub) itemView.findViewById(R.id.block_new_single_pic);
        threePicStub = (ViewStub) itemView.findViewById(R.id.block_new_three_pic);
    }

    @Override
    public void update(AbsBlockItem item) {
        final NewsItem newsItem = (NewsItem) item;
        View view = null;
        if (newsItem == null || newsItem.data == null)
            return;
        initExposureManager(newsItem);
        uploadExposureEvent(newsItem, getAdapterPosition());
        // Inflates the stub for this count if that has not happened yet; setLayoutVisibility
        // repeats the same check, so the view exists either way.
        if (newsItem.data.coverImgs == null || newsItem.data.coverImgs.size() == 0) {
            if (noPicLayout == null)
                noPicLayout = noPicStub.inflate();
        } else if (newsItem.data.coverImgs.size() < 3) {
            if (singlePicLayout == null)
                singlePicLayout = singlePicStub.inflate();
        } else {
            if (threePicLayout == null)
                threePicLayout = threePicStub.inflate();
        }
        // A null image list counts as 0. setLayoutVisibility returns null only for a negative
        // size, which a list size never is.
        view = setLayoutVisibility(newsItem.data.coverImgs == null ? 0 : newsItem.data.coverImgs.size());
        if (view == null) return;
        if (newsItem.data.coverImgs != null) {
            // Three or more images fill image, image1 and image2 from the first three; one or two
            // fill only image, so a second image is not shown.
            if (newsItem.data.coverImgs.size() > 2) {
                ImageUtil.load(newsItem.data.coverImgs.get(0),
                        (ImageView) view.findViewById(R.id.image), ImageUtil.RADIUS_CORNER_8);
                ImageUtil.load(newsItem.data.coverImgs.get(1),
                        (ImageView) view.findViewById(R.id.image1), ImageUtil.RADIUS_CORNER_8);
                ImageUtil.load(newsItem.data.coverImgs.get(2),
                        (ImageView) view.findViewById(R.id.image2), ImageUtil.RADIUS_CORNER_8);
            } else if (newsItem.data.coverImgs.size() > 0) {
                ImageUtil.load(newsItem.data.coverImgs.get(0),
                        (ImageView) view.findViewById(R.id.image), ImageUtil.RADIUS_CORNER_8);
            }
        }
        // Long labels are cut to nine characters with an ellipsis
        if (newsItem.data.label != null && newsItem.data.label.length() > 9){
            // For example, a 12-character label becomes its first 9 characters plus "...". The
            // result is written back into the item's data, and a later pass over it yields the
            // same string.
            newsItem.data.label = String.format("%s...", newsItem.data.label.substring(0,9));
        }
        // With no label, the view count goes into txt_desc and txt_label gets the empty label;
        // with a label the two swap, putting the count in txt_label and the label in txt_desc.
        if (TextUtils.isEmpty(newsItem.data.label)) {
            FormatUtil.setUserBorwseCount(context, newsItem.data.pv, (TextView) view.findViewById(R.id.txt_desc));
            ((TextView) view.findViewById(R.id.txt_label)).setText(newsItem.data.label);
        } else {
            FormatUtil.setUserBorwseCount(context, newsItem.data.pv, (TextView) view.findViewById(R.id.txt_label));
            ((TextView) view.findViewById(R.id.txt_desc)).setText(newsItem.data.label);
        }
        ((TextView) view.findViewById(R.id.txt_title)).setText(newsItem.data.title);

        final View divider = view.findViewById(R.id.divider);
        if (divider != null) {
            divider.setVisibility(View.VISIBLE);
        }
        // Only exactly one image adjusts the top margin of layout_new; needExtraMarginTop picks
        // between the block_layout_margin_top dimension and zero.
        if (newsItem.data.coverImgs != null && newsItem.data.coverImgs.size() == 1) {
            final View player = view.findViewById(R.id.layout_new);
            if (player != null) {
                RelativeLayout layout = (RelativeLayout) player;
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) layout.getLayoutParams();
                if (params != null) {
                    if (newsItem.needExtraMarginTop) {
                        params.topMargin = (int) context.getResources().getDimension(R.dimen.block_layout_margin_top);
                    } else {
                        params.topMargin = 0;
                    }
                }
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // sub_news blocks use the article URL as it is. Any other block appends
                // source_page=Page_featured and percent-encodes the result, which is then encoded
                // again when placed into Constants.News.URL.
                if (TextUtils.equals(newsItem.data.block_type, "sub_news")) {
                    url = newsItem.data.articleViewUrl;
                } else {
                    url = Uri.encode(String.format("%s&source_page=%s", newsItem.data.articleViewUrl, "Page_featured"));
                }
                Uri uri = Uri.parse(String.format(Constants.News.URL, Uri.encode(url),
                        context.getString(R.string.news)));

                StatisticsManager.instance().onEventOnlyForUXIP("click",
                        newsItem.data.cur_page,
                        StatisticsUtil.buildNewsClickMap(newsItem, getAdapterPosition() + 1));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void updateBtnSate(String pkg) {

    }

    /**
     * Hides all three layouts, then shows one: size 0 gives the no-picture layout, 1 or 2 the
     * single-picture layout, and 3 or more the three-picture layout.
     */
    private View setLayoutVisibility(int size) {
        View view = null;
        if (size == 0){
            setAllLayoutGone();
            if (noPicLayout == null)
                noPicLayout = noPicStub.inflate();
            noPicLayout.setVisibility(View.VISIBLE);
            view = noPicLayout;
        }
        if (size > 2) {
            setAllLayoutGone();
            if (threePicLayout == null)
                threePicLayout = threePicStub.inflate();
            threePicLayout.setVisibility(View.VISIBLE);
            view = threePicLayout;
        } else if (size > 0) {
            setAllLayoutGone();
            if (singlePicLayout == null)
                singlePicLayout = singlePicStub.inflate();
            singlePicLayout.setVisibility(View.VISIBLE);
            view = singlePicLayout;
        }
        return view;
    }

    private void setAllLayoutGone() {
        if (threePicLayout != null)
            threePicLayout.setVisibility(View.GONE);
        if (singlePicLayout != null){
            singlePicLayout.setVisibility(View.GONE);
        }
        if (noPicLayout != null)
            noPicLayout.setVisibility(View.GONE);
    }

    private void initExposureManager(NewsItem newsItem) {
        // The manager is looked up once per holder; if no fragment is found it stays null, and the
        // lookup runs again on the next bind.
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context,
                    R.id.main_container, FragmentUtil.convertPageTypeViaPageName(newsItem.data.cur_page));
            if (fragment != null)
                manager = Exposure.with(fragment);
        }
    }

    /**
     * With a manager, the upload runs only when the manager calls back exposure(); without one, it
     * is sent right away.
     */
    private void uploadExposureEvent(@NonNull final NewsItem item, final int position) {
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item, position);
                }
            });
        } else {
            realUploadExposureEvent(item, position);
        }
    }

    private void realUploadExposureEvent(NewsItem data, int position) {
        // Items already flagged as exposed are skipped; this method does not set the flag itself.
        if (!data.data.is_uxip_exposured) {
            UxipUploader.uploadUxipExposureEvent(data, data.data.cur_page, position);
        }
    }

}
