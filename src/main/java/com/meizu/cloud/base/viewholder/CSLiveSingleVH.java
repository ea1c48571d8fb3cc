/*
 * Renders one live room or recorded video as a card and opens it on tap. The card shows a cover,
 * title and description, plus either an anchor header with an online count for live rooms or a
 * duration otherwise. The block-level update applies top padding and binds the block's first
 * entry. The item-level update is also called directly by the list binder. Each bind first reports
 * an exposure event, through a lazily created exposure manager when a fragment is found, or
 * directly otherwise.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.CSLiveBlockItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.thirdparty.chushou.CSJumpUtil;
import com.ruiwei.rv.gamecenter.R;

public class CSLiveSingleVH extends BaseVH{

    private RelativeLayout bgRoot;
    private TextView titleTv;
    private ImageView bgIv;
    private TextView onlineCountTv;
    private TextView durationTv;
    private TextView decsTv;
    private RelativeLayout headRoot;
    private ImageView headIcon;
    private TextView nameTv;
    private ImageView genderIv;
    private Context context;
    private IExposureManager manager;
    private View itemView;

    public CSLiveSingleVH(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        this.itemView = itemView;
        bgRoot = (RelativeLayout) itemView.findViewById(R.id.bg);
        titleTv = (TextView) bgRoot.findViewById(R.id.text_title);
        bgIv = (ImageView)bgRoot.findViewById(androidx.media.R.id.icon);
        onlineCountTv = (TextView) bgRoot.findViewById(R.id.txt_browse);
        durationTv = (TextView) bgRoot.findViewById(R.id.txt_duration);
        decsTv = itemView.findViewById(R.id.decs);
        headRoot = (RelativeLayout) itemView.findViewById(R.id.header);
        headIcon = (ImageView)headRoot.findViewById(R.id.head);
        nameTv = (TextView) headRoot.findViewById(R.id.name);
        genderIv = (ImageView) headRoot.findViewById(R.id.gender);
    }

    @Override
    public void update(AbsBlockItem block) {
        CSLiveBlockItem csLiveBlockItem = (CSLiveBlockItem) block;
        if ((csLiveBlockItem == null) || (csLiveBlockItem.data == null) ||
                (csLiveBlockItem.data.size() == 0)) {
            return;
        }
        updateLayoutMargins(context,csLiveBlockItem);
        // Only the first entry of the block is shown.
        update(csLiveBlockItem.data.get(0));



    }

    public void update(final GameCSLiveStructItem structItem){
        String gameName = structItem.gameName;
        // This holder never sets cur_page itself; the fragment lookup and the upload use whatever
        // page name the item already carries.
        initExposureManager(structItem);
        uploadExposureEvent(structItem,getAdapterPosition());
        if(structItem.showGameName) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(FormatUtil.formatTxtLength(6,gameName,".."));
        }else {
            titleTv.setVisibility(View.GONE);
        }

        ImageUtil.load(structItem.cover,bgIv, ImageUtil.RADIUS_CORNER_8);

        String name = structItem.name;

        decsTv.setText(FormatUtil.formatTxtLength(19,name,".."));

        // The live flag picks the layout: the header and online count for live rooms, or the
        // duration alone with the header hidden.
        if(structItem.isOnlineLive()) {
            headRoot.setVisibility(View.VISIBLE);

            ImageUtil.loadAvatarIcon(structItem.anchorAvatar, headIcon);

            String anchorNickname = structItem.anchorNickname;
            nameTv.setText(FormatUtil.formatTxtLength(12,anchorNickname,".."));

            String anchorGender = structItem.anchorGender;
            // Any value other than exactly "male", including null, shows the girl icon.
            if("male".equals(anchorGender)) {
                genderIv.setImageDrawable(context.getResources().getDrawable(R.drawable.cs_live_boy));
            }else {
                genderIv.setImageDrawable(context.getResources().getDrawable(R.drawable.cs_live_girl));
            }

            onlineCountTv.setVisibility(View.VISIBLE);
            durationTv.setVisibility(View.GONE);

            onlineCountTv.setText(FormatUtil.formatGameLiveOrVideoCount(context,structItem.onlineCount));
        }else {
            onlineCountTv.setVisibility(View.GONE);
            durationTv.setVisibility(View.VISIBLE);
            headRoot.setVisibility(View.GONE);

            durationTv.setText(FormatUtil.csVideoTimeFormat(structItem.duration));
        }
        // A new listener is set on each bind and captures this item, so a tap always acts on the
        // most recently bound entry.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos_ver is recomputed at click time, so it reflects any move of the row since it
                // was bound.
                structItem.pos_ver = getAdapterPosition()+1;


                // For these two page names the click event is uploaded with a null page argument;
                // every other page passes cur_page.
                if(structItem.cur_page.equals("Page_home_entertainment_tab")||structItem.cur_page.equals("Page_featured")) {
                    UxipUploader.uploadUxipLiveRoomClickEvent(structItem,null);
                }else {
                    UxipUploader.uploadUxipLiveRoomClickEvent(structItem, structItem.cur_page);
                }

                // Live rooms open with the h5url and the id as a string, and videos open with the
                // id only. Any other video_type opens nothing, although the click event is still
                // uploaded.
                if(structItem.video_type.equals(GameCSLiveStructItem.TYPE_LIVE)) {
                    CSJumpUtil.playLiveRoom(context, structItem.h5url, structItem.id + "");
                }else if(structItem.video_type.equals(GameCSLiveStructItem.TYPE_VIDEO)){
                    CSJumpUtil.playVideo(context, structItem.id + "");
                }

            }
        });
    }




    @Override
    public void updateBtnSate(String s) {

    }

    private void updateLayoutMargins(Context context,CSLiveBlockItem item) {
        if (item == null || itemView == null || context == null) return;
        if (item.needExtraMarginTop) {
            // The dimension is truncated to int, so for example 12.6 px becomes 12.
            itemView.setPadding(itemView.getPaddingLeft(),(int) context.getResources().getDimension(R.dimen.block_layout_margin_top),itemView.getPaddingRight(),itemView.getPaddingBottom());
        } else {
            itemView.setPadding(itemView.getPaddingLeft(),0,itemView.getPaddingRight(),itemView.getPaddingBottom());
        }
    }

    private void initExposureManager(GameCSLiveStructItem item) {
        // The manager is cached once found; while no fragment is found, every bind retries the
        // lookup.
        if(manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(this.context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            if(fragment != null) {
                manager = Exposure.with(fragment);
            }
        }

    }

    private void uploadExposureEvent(@NonNull GameCSLiveStructItem item, int position) {
        if(manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item,position);
                }
            });
        }else {
            this.realUploadExposureEvent(item,position);

        }

    }

    private void realUploadExposureEvent(GameCSLiveStructItem item, int position){
        // Items already flagged as exposed are skipped; the flag is only read here.
        if(!item.is_uxip_exposured) {
            UxipUploader.uploadUxipExposureEvent(item,item.cur_page,position);
        }
    }
}
