/*
 * Binds one NewsStructF7Item into one of three layouts, each inflated lazily from a ViewStub
 * according to the number of head images. No images uses the no-picture layout, one or two use the
 * single-picture layout, and three or more use the three-picture layout. The chosen layout gets
 * the title, the read count with source name, and a divider hidden on the first row. Tapping it
 * opens WebSiteBlackNaviBarActivity with a URL built from Constants.News.URL. Exposure goes
 * through an IExposureManager tied to a Fragment when one is found or bound; otherwise it is sent
 * at once, and an item flag keeps it to one report per item.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.util.WebSiteBlackNaviBarActivity;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class NewsF7ItemVH extends RecyclerView.ViewHolder {
    private Context context;
    private ViewStub noPicStub;
    private ViewStub singlePicStub;
    private ViewStub threePicStub;

    /**
     * Each stays null until its stub is inflated, and every inflate() call is guarded by a null
     * check because a ViewStub removes itself from the hierarchy after its first inflation.
     */
    private View noPicLayout;
    private View singlePicLayout;
    private View threePicLayout;

    /**
     * Refreshed only by setLayoutVisibility() from whichever layout it picked; setDefaultLayout()
     * leaves it unchanged.
     */
    private View divider;

    /**
     * Set by bindFragment() or lazily by initExposureManager(); while it is null, exposure is sent
     * immediately.
     */
    private IExposureManager manager;

    public NewsF7ItemVH(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.noPicStub = (ViewStub) itemView.findViewById(R.id.block_new_no_pic);
        this.singlePicStub = (ViewStub) itemView.findViewById(R.id.block_new_single_pic);
        this.threePicStub = (ViewStub) itemView.findViewById(R.id.block_new_three_pic);
    }

    public void update(final NewsStructF7Item item, final int pos) {
        if (item == null) {
            return;
        }
        // The manager must be resolved before the exposure call so that the upload can be deferred
        // through it.
        initExposureManager(item);
        uploadExposureEvent(item,item.pos_ver);
        // Pre-inflates the layout that matches the image count: a null or empty list gives
        // no-picture, 1–2 give single-picture and 3 or more give three-picture.
        if (item.headImage == null || item.headImage.size() == 0) {
            if (noPicLayout == null) {
                noPicLayout = noPicStub.inflate();
            }
        } else {
            if (item.headImage.size() < 3) {
                if (singlePicLayout == null) {
                    singlePicLayout = singlePicStub.inflate();
                }
            } else {
               if (threePicLayout == null) {
                   this.threePicLayout = threePicStub.inflate();
               }
            }
        }

        // With a null image list, view stays null and the no-picture default is used below; two
        // images pick the single-picture layout, which loads only the first image.
        View view = null;
        if (item.headImage != null) {
            view = setLayoutVisibility(item.headImage.size());
            if (view != null) {
                if (item.headImage.size() > 2) {
                    ImageUtil.load(item.headImage.get(0), (ImageView) view.findViewById(R.id.image), ImageUtil.RADIUS_CORNER_4);
                    ImageUtil.load(item.headImage.get(1), (ImageView) view.findViewById(R.id.image1), ImageUtil.RADIUS_CORNER_4);
                    ImageUtil.load(item.headImage.get(2), (ImageView) view.findViewById(R.id.image2), ImageUtil.RADIUS_CORNER_4);
                } else if (item.headImage.size() > 0) {
                    ImageUtil.load(item.headImage.get(0), (ImageView) view.findViewById(R.id.image), ImageUtil.RADIUS_CORNER_4);
                }
            }

        }
        if (view == null) {
            view = setDefaultLayout();
        }
        // The formatted read count is joined to the user_browse text, and the result and the
        // source name then fill the two arguments of the date description format string.
        String ownerViewCount = String.format("%s%s", FormatUtil.formatAppDownloadCounts(this.context, item.read_count), context.getResources().getString(R.string.user_browse));
        TextView txtDesc = (TextView)view.findViewById(R.id.txt_desc);
        if (txtDesc != null) {
            txtDesc.setText(String.format(context.getString(R.string.welfare_activity_date_description), ownerViewCount, item.source_name));
        }
        TextView txtTitle = (TextView)view.findViewById(R.id.txt_title);
        if (txtTitle != null) {
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            txtTitle.setText(item.title);

        }

        // Position 0 hides the divider of the current layout and any other position shows it;
        // nothing happens if that layout has no divider.
        if (pos == 0) {
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }else {
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app's version code is added with "&" only to a non-empty link; an empty or
                // null link is left as it is.
                String url = item.content_link;
                if (!TextUtils.isEmpty(url)) {
                    url = url + "&dataVcode=" + String.valueOf(PackageManagerHelper.getAppVersionCode(context, context.getPackageName()));
                }

                Uri targetUri = null ;

                // The title placed in the URL is recommend_info on the player recommend page and
                // news_detail on any other page.
                if("Page_channel_player_recommend".equals(item.cur_page)) {
                    targetUri = Uri.parse(String.format(Constants.News.URL, Uri.encode(url), context.getString(R.string.recommend_info)));
                }else {
                    targetUri = Uri.parse(String.format(Constants.News.URL, Uri.encode(url), context.getString(R.string.news_detail)));
                }
                StatisticsManager.instance().onEventOnlyForUXIP(
                        "click",
                        item.cur_page,
                        StatisticsUtil.buildNewsF7ClickMap(item));
                // The intent names an explicit activity class and also carries the custom action
                // and the target URI.
                Intent intent = new Intent();
                intent.setData(targetUri);
                intent.setAction("com.meizu.flyme.gamecenter.black_navi_bar");
                intent.setClass(context, WebSiteBlackNaviBarActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Fallback used when there is no head image list: hides every layout and shows the no-picture
     * one, inflating it first if needed.
     */
    private View setDefaultLayout() {
        View result = null;
        setAllLayoutGone();
        if (noPicLayout == null) {
            this.noPicLayout = noPicStub.inflate();
        }
        noPicLayout.setVisibility(View.VISIBLE);
        result = noPicLayout ;
        return result;
    }

    /**
     * Size 0 chooses the no-picture layout, above 2 the three-picture layout and 1–2 the
     * single-picture layout. Each branch hides all layouts first, so only the chosen one stays
     * visible, and the divider is then taken from it.
     */
    private View setLayoutVisibility(int size) {
        View resutl = null;
        if (size == 0) {
            setAllLayoutGone();
            if (noPicLayout == null) {
                this.noPicLayout = noPicStub.inflate();
            }
            noPicLayout.setVisibility(View.VISIBLE);
            resutl = noPicLayout ;

        }

        if (size > 2) {
            setAllLayoutGone();
            if (threePicLayout == null) {
                this.threePicLayout = threePicStub.inflate();
            }
            threePicLayout.setVisibility(View.VISIBLE);
            resutl = threePicLayout ;

        }else if (size > 0) {
            setAllLayoutGone();
            if (singlePicLayout == null) {
                this.singlePicLayout = singlePicStub.inflate();
            }
            singlePicLayout.setVisibility(View.VISIBLE);
            resutl = singlePicLayout ;
        }
        if (resutl != null) {
            this.divider = resutl.findViewById(R.id.divider);
        }
        return resutl ;
    }

    private void setAllLayoutGone() {
        if (threePicLayout != null) {
            threePicLayout.setVisibility(View.GONE);
        }
        if (singlePicLayout != null) {
            singlePicLayout.setVisibility(View.GONE);
        }
        if (noPicLayout != null) {
            noPicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the lookup only while no manager exists. It searches main_container for the fragment
     * matching the page type derived from cur_page, and if none is found the lookup is retried on
     * the next bind.
     */
    private void initExposureManager(NewsStructF7Item item) {
        if (this.manager == null ) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context,R.id.main_container, FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            if (fragment != null) {
                this.manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * With a manager the upload is handed over as a callback for the manager to trigger; without
     * one it happens now.
     */
    private void uploadExposureEvent(@NonNull final NewsStructF7Item item,int pos) {
        if (this.manager != null) {
            this.manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item);
                }
            });
        }else {
            realUploadExposureEvent(item);
        }
    }

    /**
     * The flag is set after sending, so each item is reported once.
     */
    private void realUploadExposureEvent(NewsStructF7Item item){
        if (!item.is_uxip_exposured) {
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "exposure",
                    item.cur_page,
                    StatisticsUtil.buildNewsExposureDataMap(item));
            item.is_uxip_exposured = true;
        }
    }

    /**
     * Replaces any manager found earlier, so later exposures are routed through this fragment.
     */
    public void bindFragment(Fragment fragment){
        this.manager = Exposure.with(fragment);
    }
}
