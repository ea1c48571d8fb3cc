/*
 * Holds and fills the views of one live-stream or video card; it is a plain holder rather than a
 * View. createView either inflates the card layout or adopts an existing root and caches its child
 * views, so it must run before updateView or setVisibility do anything. updateView binds a
 * GameCSLiveStructItem, switching between a live layout (anchor header plus online count) and a
 * video layout (duration only). A click records the item's grid position, notifies the optional
 * child-click listener, then opens a live room or a video through CSJumpUtil according to
 * video_type.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.thirdparty.chushou.CSJumpUtil;
import com.ruiwei.rv.gamecenter.R;

public class GameCSLiveItemView {
    private TextView titleTv ;
    private ImageView bgIv;
    private TextView durationTv;
    private TextView onlineCountTv;

    private TextView decsTv;

    private RelativeLayout headRoot;
    private ImageView headIcon;
    private ImageView genderIv;
    private TextView nameTv;

    private RelativeLayout bgRoot;

    private View root;
    private AbsBlockLayout.OnChildClickListener onChildClickListener;
    private Context context;

    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public GameCSLiveItemView(Context context) {
        this(context, null);
    }

    public GameCSLiveItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs and defStyleAttr are ignored; only the context is kept, and no views exist until
     * createView runs.
     */
    public GameCSLiveItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
    }

    public View createView(Context context) {
        // Inflated with no parent, so the caller must attach the returned root itself.
        root = LayoutInflater.from(context).inflate(R.layout.game_live_item, null);
        bgRoot = root.findViewById(R.id.bg);
        titleTv = bgRoot.findViewById(R.id.text_title);
        bgIv = bgRoot.findViewById(androidx.media.R.id.icon);
        durationTv = bgRoot.findViewById(R.id.txt_duration);
        onlineCountTv = bgRoot.findViewById(R.id.txt_browse);
        decsTv = root.findViewById(R.id.decs);

        headRoot = root.findViewById(R.id.header);
        headIcon = headRoot.findViewById(R.id.head);
        nameTv = headRoot.findViewById(R.id.name);
        genderIv = headRoot.findViewById(R.id.gender);
        return root;
    }

    /**
     * Reuses a layout that is already inflated and performs the same lookups, so updateView
     * behaves the same either way.
     */
    public View createView(Context context, View localRoot){
        root = localRoot;
        bgRoot = root.findViewById(R.id.bg);
        titleTv = bgRoot.findViewById(R.id.text_title);
        bgIv = bgRoot.findViewById(androidx.media.R.id.icon);
        onlineCountTv = bgRoot.findViewById(R.id.txt_browse);
        durationTv = bgRoot.findViewById(R.id.txt_duration);
        decsTv = root.findViewById(R.id.decs);

        headRoot = root.findViewById(R.id.header);
        headIcon = headRoot.findViewById(R.id.head);
        nameTv = headRoot.findViewById(R.id.name);
        genderIv = headRoot.findViewById(R.id.gender);

        return root;
    }

    public void updateView(final Context context, final GameCSLiveStructItem structItem, final int horizontalPosition, final int verticalPosition) {
        // A null context or item leaves the views exactly as they were.
        if(context == null || structItem == null) return;

        String gameName = structItem.gameName;
        if(structItem.showGameName){
            titleTv.setVisibility(View.VISIBLE);
            // formatTxtLength is called with a limit of 6 and ".." as the suffix; the description
            // and anchor name below use a limit of 12.
            titleTv.setText(FormatUtil.formatTxtLength(6, gameName, ".."));
        }else{
            titleTv.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(structItem.cover)){
            ImageUtil.load(structItem.cover, bgIv, ImageUtil.RADIUS_CORNER_8);
        } else{
            // TextUtils.isEmpty also covers a null cover, so both cases show the translucent
            // placeholder color.
            bgIv.setImageDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent5)));
        }

        String nameFormat = structItem.name;
        decsTv.setText(FormatUtil.formatTxtLength(12, nameFormat, ".."));

        // Each branch sets the visibility of the header, online count and duration, so a holder
        // rebound from live to video, or back, shows no leftover views.
        if(structItem.isOnlineLive()){
            headRoot.setVisibility(View.VISIBLE);

            ImageUtil.loadAvatarIcon(structItem.anchorAvatar, headIcon);

            String anchorNameFormat = structItem.anchorNickname;
            nameTv.setText(FormatUtil.formatTxtLength(12, anchorNameFormat, ".."));

            // Calling equals on the literal tolerates a null gender; any value other than "male",
            // null included, shows the girl icon.
            if("male".equals(structItem.anchorGender)){
                genderIv.setImageDrawable(context.getResources().getDrawable(R.drawable.cs_live_boy));
            }else{
                genderIv.setImageDrawable(context.getResources().getDrawable(R.drawable.cs_live_girl));
            }

            onlineCountTv.setVisibility(View.VISIBLE);
            durationTv.setVisibility(View.GONE);

            onlineCountTv.setText(FormatUtil.formatGameLiveOrVideoCount(context, structItem.onlineCount));
        }else {
            onlineCountTv.setVisibility(View.GONE);
            durationTv.setVisibility(View.VISIBLE);

            headRoot.setVisibility(View.GONE);

            durationTv.setText(FormatUtil.csVideoTimeFormat(structItem.duration));
        }

        // A new listener replaces the old one on every bind, so a click always acts on the most
        // recently bound item and positions.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                structItem.pos_hor = horizontalPosition;
                // The vertical position is stored one-based; for example, verticalPosition 0 is
                // stored as pos_ver 1, while the horizontal position is stored unchanged.
                structItem.pos_ver = verticalPosition+1;

                // The listener runs before the jump, so it sees the positions just written.
                if(onChildClickListener != null) onChildClickListener.onClickLive(structItem);

                // A video_type that matches neither constant only notifies the listener and opens
                // nothing.
                if(structItem.video_type.equals(GameCSLiveStructItem.TYPE_LIVE)){
                    CSJumpUtil.playLiveRoom(context,structItem.h5url,structItem.id+"");
                }else if(structItem.video_type.equals(GameCSLiveStructItem.TYPE_VIDEO)){
                    CSJumpUtil.playVideo(context,structItem.id+"");
                }
            }
        });
    }

    /**
     * Does nothing until createView has set root.
     */
    public void setVisibility(int visibility){
        if(root != null) root.setVisibility(visibility);
    }
}
