/*
 * Binds a row of three cover images from a GirlImagesItem, and skips any item with fewer than
 * three entries. Each bind resolves an exposure manager from the hosting fragment once, then
 * reports exposure for up to the first three entries. It then loads each cover or a placeholder
 * and installs click listeners. A click builds a nested, URL-encoded link, posts an "in" event on
 * the Bus, logs the click and opens the link. The is_uxip_exposured flags live on the data items,
 * so rebinding the same item does not report exposure again.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.GirlImagesItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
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

public class GirlFeedImagesF7VH extends BaseVH {

    private ConstraintLayout root;

    private ImageView girl1;
    private ImageView girl2;
    private ImageView girl3;

    private FrameLayout girl1Layout;
    private FrameLayout girl2Layout;
    private FrameLayout girl3Layout;

    private Context context;
    /**
     * Stays null until a matching fragment is found. While it is null, exposure is reported at
     * once instead of through the manager.
     */
    private IExposureManager manager;

    public GirlFeedImagesF7VH(View itemView) {
        super(itemView);
        context = itemView.getContext();
        initView(itemView);
    }

    private void initView(View itemView) {
        root = (ConstraintLayout) itemView.findViewById(R.id.root);
        girl1 = itemView.findViewById(R.id.girl1);
        girl2 = itemView.findViewById(R.id.girl2);
        girl3 = itemView.findViewById(R.id.girl3);
        girl1Layout = itemView.findViewById(R.id.girl1_layout);
        girl2Layout = itemView.findViewById(R.id.girl2_layout);
        girl3Layout = itemView.findViewById(R.id.girl3_layout);
    }

    @Override
    public void updateBtnSate(String ext_data) {}

    @Override
    public void update(AbsBlockItem block) {
        final GirlImagesItem girlItem = (GirlImagesItem) block;
        if(girlItem == null)
            return;
        // Indexes 0 to 2 are read below without further checks, so at least three entries are
        // required. With two or fewer, nothing is rebound and the views keep what an earlier bind
        // set.
        if(girlItem.data == null || girlItem.data.size() <= 2)
            return;
        // This must run before uploadExposureEvent so that a manager found now can already defer
        // this bind's report.
        initExposureManager(girlItem);
        uploadExposureEvent(girlItem, getAdapterPosition());

        // The placeholder drawable replaces a recycled image when the cover string is null or
        // empty.
        if(!TextUtils.isEmpty(girlItem.data.get(0).coverImgs))
            ImageUtil.load(girlItem.data.get(0).coverImgs, girl1, ImageUtil.RADIUS_CORNER_4);
        else
            girl1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_background));
        if(!TextUtils.isEmpty(girlItem.data.get(1).coverImgs))
            ImageUtil.load(girlItem.data.get(1).coverImgs, girl2, ImageUtil.RADIUS_CORNER_4);
        else
            girl2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_background));
        if(!TextUtils.isEmpty(girlItem.data.get(2).coverImgs))
            ImageUtil.load(girlItem.data.get(2).coverImgs, girl3, ImageUtil.RADIUS_CORNER_4);
        else
            girl3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_background));

        // Each bind replaces the listeners. Each listener captures this bind's girlItem, while
        // getAdapterPosition is read at click time.
        girl1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // URL_HTTP is filled with the entry's uniqueId, the page name, id, the constants 2
                // and 1, and label. The result is encoded with Uri.encode so it can sit inside the
                // outer Constants.Girls.URL string.
                String encodedUrl = Uri.encode(String.format(Constants.Girls.URL_HTTP, girlItem.data.get(0).uniqueId,
                        "Page_home_entertainment_tab", girlItem.data.get(0).id, 2, 1, girlItem.data.get(0).label));
                String uiString = String.format(Constants.Girls.URL,
                        encodedUrl, FormatUtil.getLabel((AbstractStrcutItem) girlItem.data.get(0)));
                final Uri uri = Uri.parse(uiString);
                // The Bus post and the click log both happen before the activity is started.
                Bus.get().post(ThirdPartyInOutObject.getInObj("Page_home_entertainment_tab", girlItem.data.get(0)));
                // The second argument is the 1-based slot within the row: 1, 2 or 3 for the three
                // listeners.
                dataStatistics(girlItem, 1, getAdapterPosition(), girlItem.data.get(0).id, girlItem.data.get(0).cur_page);
                ThemeUtils.startBlackNavigationAty(context, uri);
            }
        });
        girl2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String encodedUrl = Uri.encode(String.format(Constants.Girls.URL_HTTP, girlItem.data.get(1).uniqueId,
                        "Page_home_entertainment_tab", girlItem.data.get(1).id, 2, 1, girlItem.data.get(1).label));
                String uiString = String.format(Constants.Girls.URL,
                        encodedUrl, FormatUtil.getLabel((AbstractStrcutItem) girlItem.data.get(0)));
                final Uri uri = Uri.parse(uiString);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Bus.get().post(ThirdPartyInOutObject.getInObj("Page_home_entertainment_tab", girlItem.data.get(1)));
                dataStatistics(girlItem, 2, getAdapterPosition(), girlItem.data.get(1).id, girlItem.data.get(0).cur_page);
                ThemeUtils.startBlackNavigationAty(context, uri);
            }
        });
        girl3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String encodedUrl = Uri.encode(String.format(Constants.Girls.URL_HTTP, girlItem.data.get(2).uniqueId,
                        "Page_home_entertainment_tab", girlItem.data.get(2).id, 2, 1, girlItem.data.get(2).label));
                String uiString = String.format(Constants.Girls.URL,
                        encodedUrl, FormatUtil.getLabel((AbstractStrcutItem) girlItem.data.get(0)));
                final Uri uri = Uri.parse(uiString);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                Bus.get().post(ThirdPartyInOutObject.getInObj("Page_home_entertainment_tab", girlItem.data.get(2)));
                dataStatistics(girlItem, 3, getAdapterPosition(), girlItem.data.get(2).id, girlItem.data.get(0).cur_page);
                ThemeUtils.startBlackNavigationAty(context, uri);
            }
        });
    }


    /**
     * Logs a "click" event under the first entry's cur_page. The adapter position is shifted to
     * 1-based, so position 4 is sent as 5, together with the slot, the clicked id and funcPrefix
     * (the callers pass cur_page).
     */
    private void dataStatistics(GirlImagesItem girlItem, int position, int i_position, long data_id, String funcPrefix) {
        StatisticsManager.instance().onEventOnlyForUXIP("click",
                girlItem.data.get(0).cur_page, StatisticsUtil.buildGirlsClickMap(girlItem, position,
                        i_position + 1, data_id, funcPrefix));
    }


    /**
     * Converts the first entry's cur_page to a page type and looks up that fragment in
     * main_container. If no fragment is found, the lookup is tried again on the next bind.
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
     * With a manager, the report runs only when the manager invokes the exposure() callback.
     * Without one, it runs immediately.
     */
    private void uploadExposureEvent(@NonNull final GirlImagesItem girlItem, final int position) {
        if(manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(girlItem, position);
                }

            });
        } else {
            realUploadExposureEvent(girlItem, position);
        }
    }

    /**
     * The flag on entry 0 gates the whole batch. Each reported entry gets a 1-based pos_hor (1 to
     * 3), and pos_ver and rank_pos set to position + 1. For example, adapter position 0 gives 1
     * for both.
     */
    private void realUploadExposureEvent(GirlImagesItem girlItem, int position) {
        if(girlItem.data != null && girlItem.data.size() > 0 && !girlItem.data.get(0).is_uxip_exposured) {
            for(int i = 0; i < girlItem.data.size(); i ++) {
                // Only the first three entries are reported, which matches the three image slots.
                if(i == 3) {
                    break;
                }
                if (girlItem.data.size() > 1) {
                    girlItem.data.get(i).pos_hor = (i + 1);
                }
                girlItem.data.get(i).pos_ver = position + 1;
                girlItem.data.get(i).rank_pos = position + 1;
                // Copying entry 0's cur_page makes every exposure event in the row use the same
                // page.
                girlItem.data.get(i).cur_page = girlItem.data.get(0).cur_page;
                StatisticsManager.instance().onEventOnlyForUXIP(
                        "exposure", girlItem.data.get(i).cur_page,
                        StatisticsUtil.buildGirlsExposureMap(girlItem.data.get(i)));
                girlItem.data.get(i).is_uxip_exposured = true;
            }
            girlItem.data.get(0).is_uxip_exposured = true;
        }
    }
}
