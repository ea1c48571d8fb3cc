/*
 * Binds a GirlImagesItem into one of two layouts, each inflated lazily from a ViewStub. The
 * three-image layout is used when there are at least three entries, and the single-image layout
 * otherwise. Exposure is reported through the hosting fragment's exposure manager, or directly
 * when none is found, with flags on the data items preventing repeat reports. Each visible image
 * gets a click listener that builds a nested encoded link for "Page_featured", posts an "in" event
 * on the Bus, logs the click and opens the link. The first entry's title goes into whichever
 * layout is shown.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.GirlImagesItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.GirlFeedImagesStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.cloud.statistics.pojo.ThirdPartyInOutObject;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

public class GirlFeedImagesVH extends BaseVH {


    private Context context;
    /**
     * This field and threePicLayout stay null until their stub is inflated. A ViewStub can be
     * inflated only once, so every inflate call checks the field first.
     */
    private View singlePicLayout;
    private View threePicLayout;
    private ViewStub threePicStub;
    private ViewStub singlePicStub;
    private IExposureManager manager;

    public GirlFeedImagesVH(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        threePicStub = (ViewStub) itemView.findViewById(R.id.block_three_pic_view);
        singlePicStub = (ViewStub) itemView.findViewById(R.id.block_single_pic_view);
    }

    @Override
    public void updateBtnSate(String ext_data) {}

    @Override
    public void update(AbsBlockItem block) {
        final GirlImagesItem girlItem = (GirlImagesItem) block;
        if(girlItem == null)
            return;
        // Only a null list is filtered here. Later steps read entry 0 without a size check.
        if(girlItem.data == null)
            return;

        initExposureManager(girlItem);
        uploadExposureEvent(girlItem, getAdapterPosition());

        // Uses the same threshold as setLayoutVisibility: sizes 0 to 2 use the single layout and 3
        // or more the three-image layout. setLayoutVisibility also inflates on its own if needed.
        if(girlItem.data.size() < 3) {
            if(singlePicLayout == null)
                singlePicLayout = singlePicStub.inflate();
        }else{
            if(threePicLayout == null)
                threePicLayout = threePicStub.inflate();
        }

        // Hides both layouts, then shows and returns the one matching the size. layout therefore
        // always refers to the visible layout.
        View layout = setLayoutVisibility(girlItem.data.size());

        if(girlItem.data.size() > 2)
        {
            // A missing cover gets the image_background placeholder so a recycled view does not
            // show the previous image.
            if(!TextUtils.isEmpty(girlItem.data.get(0).coverImgs))
                ImageUtil.load(girlItem.data.get(0).coverImgs, (ImageView) layout.findViewById(
                        R.id.image), ImageUtil.RADIUS_CORNER_4);
            else
                ((ImageView)layout.findViewById(R.id.image)).setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.image_background));
            if(!TextUtils.isEmpty(girlItem.data.get(1).coverImgs))
                ImageUtil.load(girlItem.data.get(1).coverImgs, (ImageView) layout.findViewById(
                        R.id.image1), ImageUtil.RADIUS_CORNER_4);
            else
                ((ImageView)layout.findViewById(R.id.image1)).setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.image_background));
            if(!TextUtils.isEmpty(girlItem.data.get(2).coverImgs))
                ImageUtil.load(girlItem.data.get(2).coverImgs, (ImageView) layout.findViewById(
                        R.id.image2), ImageUtil.RADIUS_CORNER_4);
            else
                ((ImageView)layout.findViewById(R.id.image2)).setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.image_background));

            // The three listeners differ only in which entry they use for the link, the Bus event
            // and the click log.
            layout.findViewById(R.id.image_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry's uniqueId, the page name, id, the constants 2 and 1, and label
                    // fill URL_HTTP. The result is encoded to be embedded in Constants.Girls.URL.
                    String encodedUrl = Uri.encode(String.format(Constants.Girls.URL_HTTP, girlItem.data.get(0).uniqueId,
                            "Page_featured", girlItem.data.get(0).id, 2, 1, girlItem.data.get(0).label));
                    String uiString = String.format(Constants.Girls.URL,
                            encodedUrl, FormatUtil.getLabel((AbstractStrcutItem) girlItem.data.get(0)));
                    final Uri uri = Uri.parse(uiString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Bus.get().post(ThirdPartyInOutObject.getInObj("Page_featured", girlItem.data.get(0)));
                    dataStatistics(girlItem.data.get(0));
                    ThemeUtils.startBlackNavigationAty(context, uri);
                }
            });
            layout.findViewById(R.id.image1_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String encodedUrl = Uri.encode(String.format(Constants.Girls.URL_HTTP, girlItem.data.get(1).uniqueId,
                            "Page_featured", girlItem.data.get(1).id, 2, 1, girlItem.data.get(1).label));
                    String uiString = String.format(Constants.Girls.URL,
                            encodedUrl, FormatUtil.getLabel((AbstractStrcutItem) girlItem.data.get(0)));
                    final Uri uri = Uri.parse(uiString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Bus.get().post(ThirdPartyInOutObject.getInObj("Page_featured", girlItem.data.get(1)));
                    dataStatistics(girlItem.data.get(1));
                    ThemeUtils.startBlackNavigationAty(context, uri);
                }
            });
            layout.findViewById(R.id.image2_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String encodedUrl = Uri.encode(String.format(Constants.Girls.URL_HTTP, girlItem.data.get(2).uniqueId,
                            "Page_featured", girlItem.data.get(2).id, 2, 1, girlItem.data.get(2).label));
                    String uiString = String.format(Constants.Girls.URL,
                            encodedUrl, FormatUtil.getLabel((AbstractStrcutItem) girlItem.data.get(0)));
                    final Uri uri = Uri.parse(uiString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Bus.get().post(ThirdPartyInOutObject.getInObj("Page_featured", girlItem.data.get(2)));
                    dataStatistics(girlItem.data.get(2));
                    ThemeUtils.startBlackNavigationAty(context, uri);
                }
            });
        }else if(girlItem.data.size() > 0) {
            singlePicLayout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(girlItem.data.get(0).coverImgs))
                ImageUtil.load(girlItem.data.get(0).coverImgs, (ImageView) layout.findViewById(
                        R.id.image), ImageUtil.RADIUS_CORNER_4);
            else
                ((ImageView)layout.findViewById(R.id.image)).setImageDrawable(ContextCompat.getDrawable(context,
                        R.drawable.image_background));
            layout.findViewById(R.id.image_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String encodedUrl = Uri.encode(String.format(Constants.Girls.URL_HTTP, girlItem.data.get(0).uniqueId,
                            "Page_featured", girlItem.data.get(0).id, 2, 1, girlItem.data.get(0).label));
                    String uiString = String.format(Constants.Girls.URL,
                            encodedUrl, FormatUtil.getLabel((AbstractStrcutItem) girlItem.data.get(0)));
                    final Uri uri = Uri.parse(uiString);
                    Bus.get().post(ThirdPartyInOutObject.getInObj("Page_featured", girlItem.data.get(0)));
                    dataStatistics(girlItem.data.get(0));
                    ThemeUtils.startBlackNavigationAty(context, uri);
                }
            });
        }

        // A title is written only when it is non-empty. Otherwise txt_title keeps whatever an
        // earlier bind put there.
        if(!TextUtils.isEmpty(girlItem.data.get(0).title))
        {
            if(layout != null)
                ((TextView)layout.findViewById(R.id.txt_title)).setText(girlItem.data.get(0).title);
        }

    }

    /**
     * Logs a "click" event under the clicked entry's own cur_page. The map is built from that
     * entry alone, with no slot or adapter position passed.
     */
    private void dataStatistics(GirlFeedImagesStructItem girlFeedImagesStructItem) {
        StatisticsManager.instance().onEventOnlyForUXIP("click",
                girlFeedImagesStructItem.cur_page, StatisticsUtil.buildGirlsClickMap(girlFeedImagesStructItem));
    }

    /**
     * For example, size 3 shows threePicLayout and size 2 shows singlePicLayout. Hiding both first
     * ensures a recycled holder that switches type never shows both layouts.
     */
    private View setLayoutVisibility(int size) {
        View layout;
        if(size > 2) {
            setAllLayoutGone();
            if(threePicLayout == null)
                threePicLayout = threePicStub.inflate();
            threePicLayout.setVisibility(View.VISIBLE);
            layout = threePicLayout;
        }else{
            setAllLayoutGone();
            if(singlePicLayout == null)
                singlePicLayout = singlePicStub.inflate();
            singlePicLayout.setVisibility(View.VISIBLE);
            layout = singlePicLayout;
        }
        return layout;
    }

    /**
     * The null checks cover stubs that have not been inflated yet.
     */
    private void setAllLayoutGone() {
        if(threePicLayout != null)
            threePicLayout.setVisibility(View.GONE);
        if(singlePicLayout != null)
            singlePicLayout.setVisibility(View.GONE);
    }


    /**
     * Resolves the fragment in main_container from the page type of the first entry's cur_page.
     * While no fragment is found, the lookup repeats on every bind.
     */
    private void initExposureManager(GirlImagesItem girlItem) {
        if(manager == null) {
            Fragment fragment =
                    FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container,
                            FragmentUtil.convertPageTypeViaPageName(girlItem.data.get(0).cur_page));
            if(fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * With a manager, the report waits for its exposure() callback. Otherwise it is sent right
     * away.
     */
    private void uploadExposureEvent(@NonNull final GirlImagesItem girlItem, final int position) {
        if(manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(girlItem, position);
                }
            });
        }else {
            realUploadExposureEvent(girlItem, position);
        }
    }

    /**
     * Entry 0's flag gates the batch, and each reported entry (at most three) has its own flag
     * set. Unlike the three-slot variant, each entry keeps its own cur_page.
     */
    private void realUploadExposureEvent(GirlImagesItem girlItem, int position) {
        if(girlItem.data != null && girlItem.data.size() > 0 && !girlItem.data.get(0).is_uxip_exposured) {
            for(int i = 0; i < girlItem.data.size(); i ++) {
                if(i == 3)
                    break;
                // A single entry gets no pos_hor. For example, one entry at adapter position 2
                // only gets pos_ver = rank_pos = 3.
                if (girlItem.data.size() > 1) {
                    girlItem.data.get(i).pos_hor = (i + 1);
                }
                girlItem.data.get(i).pos_ver = position + 1;
                girlItem.data.get(i).rank_pos = position + 1;
                StatisticsManager.instance().onEventOnlyForUXIP(
                        "exposure", girlItem.data.get(i).cur_page,
                        StatisticsUtil.buildGirlsExposureMap(girlItem.data.get(i)));
                girlItem.data.get(i).is_uxip_exposured = true;
            }
        }
    }
}
