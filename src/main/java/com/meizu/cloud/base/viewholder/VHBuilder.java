/*
 * Turns an integer block style into an inflated item view and the view holder that binds it, for a
 * list made of content blocks. Callers get an instance from from(), may call setRecyclerView and
 * setFromApp, and then call build(parent, style). build first runs buildView to choose and inflate
 * a layout, then runs a second selection over the same style to wrap that view in a holder. Every
 * holder built by one instance shares its context, its ViewController, the fromApp string, the
 * list view, and one RecycledViewPool that goes to each Row1ColnVH and Row1ColnWithBgImgVH it
 * creates. A style needs a branch in both methods; if buildView finds none, build returns null
 * without making a holder.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meizu.cloud.app.adapter.GameBlockRow1ColnAdapter;
import com.meizu.cloud.app.adapter.GameBlockRowNCol3Adapter;
import com.meizu.cloud.app.adapter.GameBlockRowNCol3SubscribeAdapter;
import com.meizu.cloud.app.adapter.GameBlockRowNCol4Adapter;
import com.meizu.cloud.app.adapter.GameRowNCol4SubscribeAdapter;
import com.meizu.cloud.app.block.structlayout.banner.ViewPagerVH;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

/**
 * Final, and instances come only from the static from() factory because the constructor is
 * private. An instance keeps no per-item state: everything build needs comes from the fields below
 * or its arguments, so one builder can serve many build calls for the same list.
 */
public final class VHBuilder {

    /**
     * Passed to most holders and adapters, used by WindowUtil for dp-to-pixel conversion, and used
     * to create the back-to-top FrameLayout.
     */
    private Context context;
    /**
     * Stays null until setRecyclerView is called. It is handed to the video-ad holders, the F7
     * video holder and IndieGameSingleVH, so those styles receive null if they are built before
     * the setter runs.
     */
    private MzRecyclerView recyclerView;
    /**
     * Created once from context in the constructor and used by inflate() for most styles.
     */
    private LayoutInflater inflater;
    private ViewController viewController;
    /**
     * The constructor assigns the same context object as the context field. Row1Coln holders and
     * their GameBlockRow1ColnAdapter take this field instead of context, so the two can differ
     * only if the assignment is changed.
     */
    private Context mKeepDpiContext;
    /**
     * Built from mKeepDpiContext. The styles listed against it in buildView inflate through it
     * rather than through inflate(), always with attachToRoot set to false.
     */
    private LayoutInflater mKeepDpiInflater;
    /**
     * Created once per builder and passed to every Row1ColnVH and Row1ColnWithBgImgVH this builder
     * makes, for the plain, color, image and subscribe row-of-N styles alike. Item views recycled
     * by one of these rows can therefore be reused by another row from the same builder.
     */
    private RecyclerView.RecycledViewPool mRow1ColnNormalPool;

    /**
     * Null until setFromApp is called. Subscribe variants and a few factory methods receive it as
     * a constructor argument.
     */
    private String fromApp;

    /**
     * Read at build time and copied into each holder or adapter as it is created, so a later call
     * affects only holders built after it; existing holders keep the value they were given.
     */
    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    /**
     * Like setFromApp, this only affects holders built after the call; it should be set before the
     * first build of a video or indie-game single style.
     */
    public void setRecyclerView(MzRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    /**
     * Captures the context and ViewController and builds both inflaters and the shared pool up
     * front, so build() does no per-call setup beyond inflating and constructing.
     */
    private VHBuilder(Context context, ViewController viewController) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewController = viewController;

        mKeepDpiContext = context;
        mKeepDpiInflater = LayoutInflater.from(mKeepDpiContext);
        mRow1ColnNormalPool = new RecyclerView.RecycledViewPool();

    }

    /**
     * The only way to create a builder; each call yields a new instance with its own
     * RecycledViewPool, so two lists built from separate builders never share row-of-N item views.
     */
    public static VHBuilder from(Context context, ViewController viewController) {
        return new VHBuilder(context, viewController);
    }

    /**
     * Passes attachToRoot false so the view gets layout params from parent but is not added to it;
     * the RecyclerView adds item views itself and would fail if the view already had a parent.
     */
    private View inflate(int resource, ViewGroup parent) {
        return inflater.inflate(resource, parent, false);
    }

    /**
     * Block style identifiers. Every value used here as a case label must differ from all the
     * others, because Java rejects duplicate case labels at compile time. Values 93 to 109, and
     * 52, are not declared.
     */
    public static final int BLOCK_BANNER_STYLE = 1;
    public static final int BLOCK_ADVERTISE_STYLE = 2;
    public static final int BLOCK_COL2_APP_STYLE = 3;
    public static final int BLOCK_COL1_APP_STYLE = 4;
    public static final int BLOCK_RECCOMEND_APP_STYLE = 5;
    public static final int BLOCK_CATEGORY_TAG6_STYLE = 6;
    public static final int BLOCK_CATEGORY_GRID_STYLE = 7;
    public static final int BLOCK_CONTS_COL4_STYLE = 8;
    public static final int BLOCK_AD_BIG_STYLE = 9;
    public static final int BLOCK_AD_APP_BIG_STYLE = 10;
    public static final int BLOCK_COL4_APP_VER_STYLE = 11;
    public static final int BLOCK_CHANNEL_STYLE = 12;
    public static final int BLOCK_ROLL_MESSAGE_STYLE = 13;
    public static final int BLOCK_GAME_QUALITY_STYLE = 14;
    public static final int BLOCK_ICON_TITLE_STYLE = 15;
    public static final int BLOCK_COL2_APP_VER_STYLE = 16;
    public static final int BLOCK_COL3_APP_VER_STYLE = 17;
    public static final int BLOCK_VIDEO_COL2_STYLE = 18;
    public static final int BLOCK_VIDEO_COL1_STYLE = 19;
    public static final int BLOCK_BACKTOP = 20;
    public static final int BLOCK_DIVIDER_VIEW_STYLE = 21;
    public static final int BLOCK_ROW2_COL2_VER_STYLE = 22;
    public static final int BLOCK_SINGLE_ROW_MES_STYLE = 23;
    public static final int BLOCK_CLOSE_BETA_STYLE = 24;
    public static final int BLOCK_ROW1_COL1_F6_STYLE = 25;
    public static final int BLOCK_COL1_APP_STYLE_FOR_SUBSCRIBE = 26;
    public static final int BLOCK_COL3_APP_VER_STYLE_FOR_SUBSCRIBE = 27;
    public static final int BLOCK_AD_APP_BIG_STYLE_FOR_SUBSCRIBE = 28;
    public static final int BLOCK_BEST_F6_MIN_STYLE = 29;
    public static final int BLOCK_BEST_F6_MIDDLE_STYLE = 30;
    public static final int BLOCK_COL3_APP_F6_BAK_VER_STYLE = 31;
    public static final int BLOCK_COL3_APP_F6_VER_STYLE = 32;
    public static final int BLOCK_NEWS_STYLE = 33;
    public static final int BLOCK_GIRL_IMAGES_STYLE = 34;
    public static final int BLOCK_ACTIVE_ANIMATION_STYLE = 35;
    public static final int BLOCK_COL3_APP_F6_NO_BAK_VER_STYLE = 36;
    public static final int BLOCK_BEST_F6_MIDDLE_STYLE_FOR_SUBSCRIBE = 37;
    public static final int BLOCK_BEST_F6_MIN_STYLE_FOR_SUBSCRIBE = 38;
    public static final int BLOCK_CS_LIVE_TAB_ZONES = 39;
    public static final int BLOCK_CS_LIVE_2X2_VIDEOS = 40;
    public static final int BLOCK_CS_LIVE_SINGLE = 41;
    public static final int BLOCK_CS_LIVE_ROWN_COL2 = 42;
    public static final int BLOCK_CS_LIVE_ZONE_DETAIL_ADVERTISEMENT = 43;
    public static final int BLOCK_CS_LIVE_CACHE_ZONES = 44;//直播间gamelab缓存块
    public static final int BLOCK_CS_LIVE_TAB_AD_STYLE = 45;//直播间header广告块
    public static final int BLOCK_ROW1_COLN = 46;
    public static final int BLOCK_ROW1_COLN_SUBSCRIBE = 47;
    public static final int BLOCK_CHANNEL_AD_STYLE = 48;
    public static final int BLOCK_AD_VIDEO_STYLE = 49;//视频广告
    public static final int BLOCK_AD_VIDEO_STYLE_FOR_SUBSCRIBE = 50;//预约的视频广告
    public static final int BLOCK_TITLE_GUESS_YOU_LIKE = 51;//猜你喜欢标题
    /**
     * Numbering jumps from 51 to 53 here; 52 has no constant.
     */
    public static final int BLOCK_ROWN_COL3_STYLE = 53;
    public static final int BLOCK_ROWN_COL3_STYLE_FOR_SUBSCRIBE = 54;
    public static final int BLOCK_WELFARE_GIFT_ROWN_COL2_STYLE = 55;
    public static final int BLOCK_WELFARE_GIFT_ROWN_COL2_AUTO_STYLE = 56;
    public static final int BLOCK_WELFARE_ACTIVITY_ROWN_COL2_STYLE = 57;
    public static final int BLOCK_WELFARE_GIFT_ROWN_COL1_STYLE = 58;
    public static final int BLOCK_WELFARE_GIFT_ROWN_COL1_AUTO_STYLE = 59;
    public static final int BLOCK_WELFARE_GIFT_ROWN_COL4_STYLE = 60;
    public static final int BLOCK_WELFARE_GIFT_ROWN_COL4_AUTO_STYLE = 61;
    public static final int BLOCK_WELFARE_GIFT_RECOMMEND_STYLE = 62;
    public static final int BLOCK_WELFARE_GIFT_ROW1_COLN_STYLE = 63;
    public static final int BLOCK_WELFARE_COUPON_ROW1_COL1_STYLE = 64;
    public static final int BLOCK_WELFARE_ACTIVITY_ROWN_COL1_STYLE = 65;
    public static final int BLOCK_WELFARE_ACTIVITY_RECOMMEND_STYLE = 66;
    public static final int BLOCK_WELFARE_ACTIVITY_HISTORY_STYLE = 67;
    public static final int BLOCK_GIRL_IMAGES_F7_STYLE = 68;
    public static final int BLOCK_NEWS_F7_STYLE = 69;
    public static final int BLOCK_LABEL = 70;
    public static final int BLOCK_NEWS_PLAIN_TEXT = 71;
    public static final int BLOCK_RN_C4 =72;
    public static final int BLOCK_INDIE_GAME_ROW1_COLN_STYLE = 73;
    public static final int BLOCK_INDIE_GAME_ROWN_COL1_STYLE = 74;
    public static final int BLOCK_R1_CN_COLOR = 75;
    public static final int BLOCK_R1_CN_IMAGE = 76;
    public static final int BLOCK_R1_CN_SUBSCRIBE_COLOR = 77;
    public static final int BLOCK_R1_CN_SUBSCRIBE_IMAGE = 78;
    public static final int BLOCK_AD_BIG_IMG_F7 = 79;
    public static final int BLOCK_RN_C4_SUBSCRIBE = 80;
    public static final int BLOCK_EVALUATE_ROW1_COLN_F7 = 81;
    public static final int BLOCK_ACTIVITY_RN_C1_STYLE = 82;
    public static final int BLOCK_CS_LIVE_ROWN_COL1_STYLE = 83;
    public static final int BLOCK_EVALUATE_ROWN_COL1_F7 = 84;
    public static final int BLOCK_1_2_STYLE = 85;
    public static final int BLOCK_RANK_BTN_STYLE = 86;
    public static final int BLOCK_SPECIAL_1_N = 87;
    public static final int BLOCK_INFO_MID_IMG2 = 88;
    public static final int BLOCK_BIG_PLAY = 89;
    public static final int BLOCK_INFO_BIG_IMG = 90;
    public static final int BLOCK_INFO_MID_IMG = 91;
    public static final int BLOCK_AD_VIDEO_F7_STYLE = 92;
    /**
     * Declared out of order: 112 sits between 92 and the 200 range, and 110 and 111 are declared
     * further down.
     */
    public static final int BLOCK_EVALUATE_SIMPLE_ROW1_COLN = 112;
    /**
     * Styles 200 to 212 are handled in both switches; 212 (BLOCK_GIFT_RN_C1) is declared among the
     * channel styles below rather than here.
     */
    public static final int BLOCK_GAME_VIDEO_ROW1_COLN_F8 = 200;
    public static final int BLOCK_GAME_RANK_ROW1_CON3_F8 = 201;
    public static final int BLOCK_INFO_RANK_ROW1_COLN_F8 = 202;

    public static final int BLOCK_WELFARE_RECOMMENDED_EXPAND = 203;
    public static final int BLOCK_INFO_ROW1_COLN_EXPAND = 204;
    public static final int BLOCK_INFO_RN_C1_BIG_IMG_EXPAND = 205;
    public static final int BLOCK_RANK_R3_C1_EXPAND = 206;
    public static final int BLOCK_AD_R1_CN = 207;
    public static final int BLOCK_Guider_APP_AD = 208;
    public static final int BLOCK_Guider_ROWN_COL4 = 209;
    public static final int BLOCK_Guider_ROWN_COL4_TITLE = 210;
    public static final int BLOCK_INDIVIDUATION_GIFT_R1_CN = 211;

    /**
     * Channel styles 1002 to 1007 have no case labels in either switch; buildView and build handle
     * them in the if-else chains that follow each switch.
     */
    public static final int BLOCK_CHANNEL_ROUND_STYLE = 1002;
    public static final int BLOCK_CHANNEL_RECTANGLE_STYLE = 1003;
    public static final int BLOCK_CHANNEL_R1_C3_STYLE = 1004;
    public static final int BLOCK_CHANNEL_RECTANGLE_STYLE_R1_C3_STYLE = 1005;
    public static final int BLOCK_CHANNEL_R1_CN_STYLE = 1006;
    public static final int BLOCK_CHANNEL_RECTANGLE_STYLE_R1_CN_STYLE = 1007;
    public static final int BLOCK_GIFT_RN_C1 = 212;

    public static final int BLOCK_INDIVIDUAL_GAME_R1_C1_F7 = 111;


    /**
     * All three title styles inflate the same layout; build tells them apart by the padding
     * argument it passes to TitleVH. WITH_PADDING is 0, so a style value of 0 is a valid title
     * style rather than an unset one.
     */
    public static final int BLOCK_TITLE_STYLE_WITH_PADDING = 0;
    public static final int BLOCK_TITLE_STYLE_WITHOUT_PADDING = 10000;
    public static final int BLOCK_TITLE_STYLE_WITH_SHORT_PADDING = 10001;
    public static final int BLOCK_INDIVIDUAL_COLLECT_R1_CN_F7 = 110;



    /**
     * Footer rows at the end of the list, one plain loading footer and one animated footer; 101
     * and 102 lie inside the block-style numbering range.
     */
    public static final int VIEW_TYPE_FOOTER = 101;
    public static final int VIEW_TYPE_ANIM_FOOTER = 102;

    /**
     * Chooses and inflates the layout for a style, or returns null when neither the switch nor the
     * trailing if-else chain matches it. Several styles share one layout file and differ only in
     * the holder build attaches later.
     */
    private View buildView(int style, ViewGroup parent) {
        View view = null;
        // Each case inflates a layout against parent without attaching it; cases that go through
        // mKeepDpiInflater instead of inflate() do the same thing with that inflater.
        switch (style) {
            case BLOCK_BANNER_STYLE:
                view = inflate(R.layout.banner_f7, parent);
                break;

            case BLOCK_ADVERTISE_STYLE:
                view = inflate(R.layout.advertise_layout_v2, parent);
                break;

            case BLOCK_COL2_APP_STYLE:
                view = inflate(R.layout.block_row1_col2_layout_v2, parent);
                break;

            case BLOCK_COL1_APP_STYLE:
                // Inflates through mKeepDpiInflater; BLOCK_COL1_APP_STYLE_FOR_SUBSCRIBE below uses
                // this same layout and inflater, and only their holders differ.
                view = mKeepDpiInflater.inflate(R.layout.common_appitem_view_f7, parent,false);
                break;

            case BLOCK_RECCOMEND_APP_STYLE:
                view = inflate(R.layout.block_row1_col1_layout_v2, parent);
                break;

            case BLOCK_CATEGORY_TAG6_STYLE:
                view = inflate(R.layout.category_item_view_f7, parent);
                break;

            case BLOCK_CATEGORY_GRID_STYLE:
                view = inflate(R.layout.block_grid_layout, parent);
                break;

            case BLOCK_CONTS_COL4_STYLE:
                view = inflate(R.layout.block_conts_row1col4_layout, parent);
                break;

            case BLOCK_AD_BIG_STYLE:
                view = inflate(R.layout.block_ad_big_layout, parent);
                break;

            // The plain and subscribe big-app-ad styles share one layout here.
            case BLOCK_AD_APP_BIG_STYLE:
            case BLOCK_AD_APP_BIG_STYLE_FOR_SUBSCRIBE:
                view = inflate(R.layout.block_ad_app_big_layout, parent);
                break;

            // Plain and subscribe video-ad styles share one layout; build gives them different
            // holders, both of which also receive recyclerView.
            case BLOCK_AD_VIDEO_STYLE:
            case BLOCK_AD_VIDEO_STYLE_FOR_SUBSCRIBE:
                view = inflate(R.layout.block_ad_app_video_layout, parent);
                break;

            case BLOCK_COL4_APP_VER_STYLE:
                view = inflate(R.layout.block_row1_col4_layout, parent);
                break;

            // One layout for all three title variants; the padding difference is applied in build
            // via the TitleVH constructor.
            case BLOCK_TITLE_STYLE_WITH_PADDING:
            case BLOCK_TITLE_STYLE_WITHOUT_PADDING:
            case BLOCK_TITLE_STYLE_WITH_SHORT_PADDING:
                view = inflate(R.layout.block_title_layout, parent);
                break;

            case BLOCK_ROLL_MESSAGE_STYLE:
                view = inflate(R.layout.block_roll_message_parent_layout, parent);
                break;

            case BLOCK_GAME_QUALITY_STYLE:
                view = inflate(R.layout.block_game_quality_layout, parent);
                break;
            case BLOCK_ICON_TITLE_STYLE:
                view = inflate(R.layout.block_icon_title_layout, parent);
                break;
            case BLOCK_COL2_APP_VER_STYLE:
                view = inflate(R.layout.block_row1_col2_ver_layout, parent);
                break;

            case BLOCK_COL3_APP_VER_STYLE:
                view = inflate(R.layout.block_row1_col3_ver_layout, parent);
                break;

            case BLOCK_VIDEO_COL2_STYLE:
                view = inflate(R.layout.block_video_col2_layout, parent);
                break;
            case BLOCK_VIDEO_COL1_STYLE:
                view = inflate(R.layout.block_video_col1_layout, parent);
                break;
            case BLOCK_DIVIDER_VIEW_STYLE:
                view = inflate(R.layout.block_divider_view_layout, parent);
                break;
            case BLOCK_ROW2_COL2_VER_STYLE:
                view = inflate(R.layout.block_row2_col2_ver_layout, parent);
                break;
            case BLOCK_SINGLE_ROW_MES_STYLE:
                view = inflate(R.layout.block_single_message_layout, parent);
                break;
            case BLOCK_CLOSE_BETA_STYLE:
                view = inflate(R.layout.block_close_beta_view, parent);
                break;
            case BLOCK_ROW1_COL1_F6_STYLE:
                view = inflate(R.layout.block_row1_col1_f6_view, parent);
                break;
            case BLOCK_COL1_APP_STYLE_FOR_SUBSCRIBE:
                // Same layout and inflater as BLOCK_COL1_APP_STYLE; build wraps it in
                // SingleRowForSubscribeVH with fromApp.
                view = mKeepDpiInflater.inflate(R.layout.common_appitem_view_f7, parent,false);
                break;
            case BLOCK_COL3_APP_VER_STYLE_FOR_SUBSCRIBE:
                view = inflate(R.layout.block_row1_col3_subscribe_ver_layout, parent);
                break;
            // The small F6 styles share a layout, while the two middle F6 styles below use
            // different layout files, the plain one using the "_new" variant.
            case BLOCK_BEST_F6_MIN_STYLE:
            case BLOCK_BEST_F6_MIN_STYLE_FOR_SUBSCRIBE:
                view = inflate(R.layout.block_ad_app_small_f6_layout, parent);
                break;
            case BLOCK_BEST_F6_MIDDLE_STYLE:
                view = inflate(R.layout.block_ad_app_middle_f6_layout_new, parent);
                break;
            case BLOCK_BEST_F6_MIDDLE_STYLE_FOR_SUBSCRIBE:
                view = inflate(R.layout.block_ad_app_middle_f6_layout, parent);
                break;

            case BLOCK_COL3_APP_F6_BAK_VER_STYLE:
                view = inflate(R.layout.block_row1_col3_f6_with_bg_ver_layout, parent);
                break;
            case BLOCK_COL3_APP_F6_VER_STYLE:
                view = inflate(R.layout.block_row1_col3_f6_ver_layout, parent);
                break;
            case BLOCK_NEWS_STYLE:
                view = inflate(R.layout.block_new_layout, parent);
                break;
            case BLOCK_GIRL_IMAGES_STYLE:
                view = inflate(R.layout.block_girl_layout, parent);
                break;
            case BLOCK_ACTIVE_ANIMATION_STYLE:
                view = inflate(R.layout.block_active_animation_layout, parent);
                break;
            case BLOCK_COL3_APP_F6_NO_BAK_VER_STYLE:
                view = inflate(R.layout.block_row1_col3_f6_ver_no_bg_layout, parent);
                break;
            case BLOCK_CS_LIVE_TAB_ZONES:
                view = inflate(R.layout.block_row1_col4_live_zone_ver_layout, parent);
                break;
            case BLOCK_CS_LIVE_2X2_VIDEOS:
                view = inflate(R.layout.game_cs_live_row2_col2, parent);
                break;
            case BLOCK_CS_LIVE_SINGLE:
                view = inflate(R.layout.block_cs_live_single,parent);
                break;
            case BLOCK_CS_LIVE_ROWN_COL2:
                view = inflate(R.layout.block_cs_live_rown_col2, parent);
                break;
            case BLOCK_CS_LIVE_CACHE_ZONES:
                view = inflate(R.layout.game_live_zone_cache_lab_layout, parent);
                break;
            case BLOCK_CS_LIVE_TAB_AD_STYLE:
                view = inflate(R.layout.block_cs_tab_ad_layout, parent);
                break;
            // BLOCK_ROW1_COLN and BLOCK_ROW1_COLN_SUBSCRIBE inflate the same layout; the
            // difference lies in the adapter build constructs for each.
            case BLOCK_ROW1_COLN:
                view = mKeepDpiInflater.inflate(R.layout.block_row1_coln_layout, parent, false);
                break;

            case BLOCK_ROW1_COLN_SUBSCRIBE:
                view = mKeepDpiInflater.inflate(R.layout.block_row1_coln_layout, parent, false);
                break;

            case BLOCK_CHANNEL_AD_STYLE:
                view = inflate(R.layout.block_channel_ad_layout, parent);
                break;
            case BLOCK_TITLE_GUESS_YOU_LIKE:
                view = inflate(R.layout.block_guess_like_title, parent);
                break;

            // Plain and subscribe N-row three-column styles share one layout; build chooses
            // between two adapter classes.
            case BLOCK_ROWN_COL3_STYLE:
                view = inflate(R.layout.block_rown_col3_layout, parent);
                break;
            case BLOCK_ROWN_COL3_STYLE_FOR_SUBSCRIBE:
                view = inflate(R.layout.block_rown_col3_layout, parent);
                break;
            // These ten styles all inflate the shared base layout through inflate(); each gets its
            // own holder in build, mostly via RownColnVHFactory.
            case BLOCK_WELFARE_GIFT_ROWN_COL2_STYLE:
            case BLOCK_WELFARE_GIFT_ROWN_COL2_AUTO_STYLE:
            case BLOCK_WELFARE_GIFT_ROWN_COL4_STYLE:
            case BLOCK_WELFARE_ACTIVITY_ROWN_COL2_STYLE:
            case BLOCK_WELFARE_GIFT_ROWN_COL1_STYLE:
            case BLOCK_WELFARE_GIFT_ROWN_COL1_AUTO_STYLE:
            case BLOCK_WELFARE_ACTIVITY_ROWN_COL1_STYLE:
            case BLOCK_NEWS_F7_STYLE:
            case BLOCK_ACTIVITY_RN_C1_STYLE:
            case BLOCK_CS_LIVE_ROWN_COL1_STYLE:
                view = inflate(R.layout.block_rown_base_layout, parent);
                break;
            // Same base layout as the COL4 style above, but inflated through mKeepDpiInflater;
            // build gives it the same factory holder as BLOCK_WELFARE_GIFT_ROWN_COL4_STYLE.
            case BLOCK_WELFARE_GIFT_ROWN_COL4_AUTO_STYLE:
                view = mKeepDpiInflater.inflate(R.layout.block_rown_base_layout, parent, false);
                break;
            case BLOCK_WELFARE_GIFT_RECOMMEND_STYLE:
                view = inflate(R.layout.block_welfare_gift_recommend_layout, parent);
                break;
            case BLOCK_WELFARE_COUPON_ROW1_COL1_STYLE:
                view = inflate(R.layout.block_welfare_coupon_layout, parent);
                break;
            case BLOCK_WELFARE_ACTIVITY_RECOMMEND_STYLE:
                view = inflate(R.layout.block_welfare_activity_recommend_layout, parent);
                break;
            case BLOCK_WELFARE_ACTIVITY_HISTORY_STYLE:
                // The welfare activity history block inflates a generic recycler-view header
                // layout rather than a block-specific one.
                view = inflate(R.layout.game_common_recyclerview_header, parent);
                break;
            case BLOCK_GIRL_IMAGES_F7_STYLE:
                view = inflate(R.layout.block_girl_f7_layout, parent);
                break;
            // Both styles inflate the shared base layout through mKeepDpiInflater and get
            // different factory holders in build.
            case BLOCK_WELFARE_GIFT_ROW1_COLN_STYLE:
            case BLOCK_EVALUATE_ROW1_COLN_F7:
                view = mKeepDpiInflater.inflate(R.layout.block_rown_base_layout, parent, false);
                break;
            case BLOCK_AD_VIDEO_F7_STYLE:
                view = mKeepDpiInflater.inflate(R.layout.block_video_f7, parent, false);
                break;
            // Reuses the same layout as BLOCK_CS_LIVE_CACHE_ZONES; build binds it with LabelVH
            // instead of GameCSLiveCacheVH.
            case BLOCK_LABEL:
                view = inflate(R.layout.game_live_zone_cache_lab_layout, parent);
                break;
            case BLOCK_NEWS_PLAIN_TEXT:
                view = inflate(R.layout.news_plain_text_layout, parent);
                break;
            // Plain and subscribe variants share this layout; build adjusts padding only for the
            // plain variant.
            case BLOCK_RN_C4:
            case BLOCK_RN_C4_SUBSCRIBE:
                view = inflate(R.layout.rn_c4_layout, parent);
                break;
            // The braces around this case and the next only scope their statements; they change
            // nothing about fall-through.
            case BLOCK_INDIE_GAME_ROWN_COL1_STYLE: {
                view = inflate(R.layout.block_indie_game_rown_col1_item, parent);
                break;
            }
            case BLOCK_INDIE_GAME_ROW1_COLN_STYLE: {
                view = mKeepDpiInflater.inflate(R.layout.block_rown_base_layout, parent, false);
                break;
            }
            // The image-background variants, plain and subscribe, use the bgimg layout; the color
            // variants below use the same row-of-N layout as BLOCK_ROW1_COLN.
            case BLOCK_R1_CN_SUBSCRIBE_IMAGE:
            case BLOCK_R1_CN_IMAGE:
                view = mKeepDpiInflater.inflate(R.layout.block_row1_coln_layout_with_bgimg, parent, false);
                break;
            case BLOCK_R1_CN_COLOR:
            case BLOCK_R1_CN_SUBSCRIBE_COLOR:
                view = mKeepDpiInflater.inflate(R.layout.block_row1_coln_layout, parent, false);
                break;
            case BLOCK_AD_BIG_IMG_F7:
                view = inflate(R.layout.block_ad_big_img_f7, parent);
                break;
            case BLOCK_EVALUATE_ROWN_COL1_F7:
                view = inflate(R.layout.block_evaluate_single_item, parent);
                break;

            // Footer view types go through the same path as block styles, so build returns
            // LoadingVH or FooterVH for them.
            case VIEW_TYPE_FOOTER:
                view = inflate(R.layout.loading_layout, parent);
                break;

            case VIEW_TYPE_ANIM_FOOTER:
                view = inflate(R.layout.footer_layout, parent);
                break;
            case BLOCK_1_2_STYLE:
                view = mKeepDpiInflater.inflate(R.layout.one_plus_two, parent, false);
                break;
            case BLOCK_RANK_BTN_STYLE:
                view = inflate(R.layout.block_row1_coln_btn_layout, parent);
                break;
            case BLOCK_SPECIAL_1_N:
                view = inflate(R.layout.block_row1_coln_special_layout, parent);
                break;
            case BLOCK_INFO_MID_IMG2:
                view = inflate(R.layout.layout_big_info, parent);
                break;
            case BLOCK_BIG_PLAY:
                view = inflate(R.layout.layout_big_play, parent);
                break;
            // Big-image and mid-image info styles share layout_info_middle, and build gives both
            // InfoMidImageVH.
            case BLOCK_INFO_BIG_IMG:
            case BLOCK_INFO_MID_IMG:
                view = mKeepDpiInflater.inflate(R.layout.layout_info_middle, parent, false);
                break;

            // All of these inflate the shared base layout through mKeepDpiInflater; their holders
            // come from RownColnVHFactory except where build says otherwise.
            case BLOCK_RANK_R3_C1_EXPAND:
            case BLOCK_EVALUATE_SIMPLE_ROW1_COLN:
            case BLOCK_INFO_RANK_ROW1_COLN_F8:
            case BLOCK_INDIVIDUATION_GIFT_R1_CN:
            case BLOCK_INFO_RN_C1_BIG_IMG_EXPAND:
            case BLOCK_AD_R1_CN:
            case BLOCK_GIFT_RN_C1:
            case BLOCK_INFO_ROW1_COLN_EXPAND:
            case BLOCK_Guider_ROWN_COL4:
                view = mKeepDpiInflater.inflate(R.layout.block_rown_base_layout, parent, false);
                break;
            case BLOCK_GAME_VIDEO_ROW1_COLN_F8:
                view = inflate(R.layout.block_rown_video_base_layout, parent);
                break;
            case BLOCK_WELFARE_RECOMMENDED_EXPAND:
                view = inflate(R.layout.block_welfare_recommended_expand, parent);
                break;
            // The F8 rank style and the individual-collect style share a layout but get different
            // holders in build.
            case BLOCK_GAME_RANK_ROW1_CON3_F8:
            case BLOCK_INDIVIDUAL_COLLECT_R1_CN_F7:
                view = inflate(R.layout.layout_individual_collect_r1_cn_f7, parent);
                break;
            case BLOCK_INDIVIDUAL_GAME_R1_C1_F7:
                view = inflate(R.layout.layout_individual_game_r1_c1_f7, parent);
                break;

            case BLOCK_Guider_APP_AD:
                view = inflate(R.layout.block_r1_c1_guider_layout, parent);
                break;
            case BLOCK_Guider_ROWN_COL4_TITLE:
                view = inflate(R.layout.block_rown_col4_title, parent);
                break;

        }

        // Reached for every style, but only the channel values 1002 to 1007 and BLOCK_BACKTOP set
        // view here, since none of them has a case above. The two R1_CN channel styles share one
        // layout.
        if(style == BLOCK_CHANNEL_ROUND_STYLE) {
            view = inflate(R.layout.block_channel_col5_layout, parent);
        }else if(style == BLOCK_CHANNEL_RECTANGLE_STYLE){
            view = inflate(R.layout.block_channel_col5_rectangle_layout, parent);
        }else if(style == BLOCK_CHANNEL_R1_C3_STYLE){
            view = inflate(R.layout.block_channel_col3_layout, parent);
        }else if(style == BLOCK_CHANNEL_RECTANGLE_STYLE_R1_C3_STYLE){
            view = inflate(R.layout.block_channel_col3_rectangle_layout, parent);
        }else if(style == BLOCK_CHANNEL_R1_CN_STYLE){
            view = inflate(R.layout.block_channel_coln_layout,parent);
        }else if(style == BLOCK_CHANNEL_RECTANGLE_STYLE_R1_CN_STYLE){
            view = inflate(R.layout.block_channel_coln_layout,parent);
        }else if(style == BLOCK_BACKTOP){
            view = new FrameLayout(context);
        }


        // Null for any style without a branch, for example BLOCK_CHANNEL_STYLE (12); build checks
        // for this before choosing a holder.
        return view;
    }


    /**
     * Returns a holder for style with its view inflated against parent, or null. The second switch
     * must mirror buildView: a style that inflates a view but has no holder branch also yields
     * null, after the inflation work is already done.
     */
    public BaseVH build(ViewGroup parent, int style) {
        View view = buildView(style, parent);
        // Stops early so no holder constructor receives a null view.
        if (view == null)
            return null;
        BaseVH viewHolder = null;
        // Holders take different argument sets: some only the view, some the context, some the
        // ViewController, and subscribe variants fromApp as well; the values come from this
        // builder's fields at the moment of the call.
        switch (style) {
            case BLOCK_BANNER_STYLE:
                viewHolder = new ViewPagerVH(view, context);
                break;

            case BLOCK_ADVERTISE_STYLE:
                viewHolder = new AdvertiseVH(view, context);
                break;

            case BLOCK_COL2_APP_STYLE:
                viewHolder = new Row1Col2VH(view, context, viewController);
                break;

            case BLOCK_COL1_APP_STYLE:
                viewHolder = new SingleRowVH(view, context, viewController);
                break;

            case BLOCK_RECCOMEND_APP_STYLE:
                viewHolder = new RecommendVH(view, context, viewController);
                break;

            case BLOCK_CATEGORY_TAG6_STYLE:
                viewHolder = new CategoryTag6VH(view, context);
                break;

            case BLOCK_CATEGORY_GRID_STYLE:
                viewHolder = new CategoryGridVH(view, context);
                break;

            case BLOCK_CONTS_COL4_STYLE:
                viewHolder = new ContsRow1Col4VH(view, context);
                break;

            case BLOCK_AD_BIG_STYLE:
                viewHolder = new AdBigVH(view, context);
                break;

            // The padding-less title uses TitleVH's two-argument constructor; the two variants
            // below pass an explicit pixel value converted from dp by WindowUtil.dip2px, 0dp and
            // 2dp respectively.
            case BLOCK_TITLE_STYLE_WITH_PADDING:
                viewHolder = new TitleVH(view, context);
                break;
            case BLOCK_TITLE_STYLE_WITHOUT_PADDING:
                viewHolder = new TitleVH(view, context, WindowUtil.dip2px(context,0));
                break;
            case BLOCK_TITLE_STYLE_WITH_SHORT_PADDING:
                viewHolder = new TitleVH(view, context, WindowUtil.dip2px(context,2));
                break;
            case BLOCK_ROLL_MESSAGE_STYLE:
                viewHolder = new RollMessageVH(view, context);
                break;

            case BLOCK_COL3_APP_VER_STYLE:
                viewHolder = new Row1Col3VerVH(view, context, viewController);
                break;
            case BLOCK_COL4_APP_VER_STYLE:
                viewHolder = new Row1Col4VerVH(view, context, viewController);
                break;
            case BLOCK_GAME_QUALITY_STYLE:
                viewHolder = new GameQualityVH(view, context, viewController);
                break;
            case BLOCK_ICON_TITLE_STYLE:
                viewHolder = new IconTitleVH(view, context);
                break;
            case BLOCK_COL2_APP_VER_STYLE:
                viewHolder = new Row1Col2VerVH(view, context, viewController);
                break;
            case BLOCK_VIDEO_COL2_STYLE:
                viewHolder = new VideoCol2VH(view, context);
                break;
            case BLOCK_VIDEO_COL1_STYLE:
                viewHolder = new VideoCol1VH(view, context);
                break;
            // Wraps the bare FrameLayout created in buildView.
            case BLOCK_BACKTOP:
                viewHolder = new GameBacktopVH(view, context);
                break;
            case BLOCK_DIVIDER_VIEW_STYLE:
                viewHolder = new BlockDividerVH(view);
                break;
            case BLOCK_ROW2_COL2_VER_STYLE:
                viewHolder = new Row2Col2VerVH(view, context, viewController);
                break;
            case BLOCK_SINGLE_ROW_MES_STYLE:
                viewHolder = new SingleRowMesVH(view);
                break;
            case BLOCK_CLOSE_BETA_STYLE:
                viewHolder = new CloseBetaVH(view, context, viewController);
                break;
            case BLOCK_ROW1_COL1_F6_STYLE:
                viewHolder = new Row1Col1VH(view, context, viewController);
                break;
            // fromApp is passed as read now; if setFromApp has not been called yet, this holder
            // gets null.
            case BLOCK_COL1_APP_STYLE_FOR_SUBSCRIBE:
                viewHolder = new SingleRowForSubscribeVH(view, context, viewController, fromApp);
                break;
            case BLOCK_COL3_APP_VER_STYLE_FOR_SUBSCRIBE:
                viewHolder = new Row1Col3VerForSubscribeVH(view, context, viewController, fromApp);
                break;
            case BLOCK_BEST_F6_MIN_STYLE:
                viewHolder = new AdAppSmallVH(view, context, viewController);
                break;
            case BLOCK_BEST_F6_MIDDLE_STYLE:
                viewHolder = new AdAppMiddleVH(view, context, viewController);
                break;
            case BLOCK_BEST_F6_MIN_STYLE_FOR_SUBSCRIBE:
                viewHolder = new AdAppSmallForSubscribeF6VH(view, context, viewController);
                break;
            case BLOCK_BEST_F6_MIDDLE_STYLE_FOR_SUBSCRIBE:
                viewHolder = new AdAppMiddleForSubscribeF6VH(view, context, viewController);
                break;

            case BLOCK_COL3_APP_F6_BAK_VER_STYLE:
                viewHolder = new Row1Col3VerF6WithBgVH(view, context, viewController);
                break;
            case BLOCK_COL3_APP_F6_VER_STYLE:
                viewHolder = new Row1Col3VerF6VH(view, context, viewController);
                break;
            case BLOCK_NEWS_STYLE:
                viewHolder = new NewsVH(view, context);
                break;
            case BLOCK_GIRL_IMAGES_STYLE:
                viewHolder = new GirlFeedImagesVH(view, context);
                break;
            case BLOCK_ACTIVE_ANIMATION_STYLE:
                viewHolder = new ActiveViewVH(view, context);
                break;
            case BLOCK_COL3_APP_F6_NO_BAK_VER_STYLE:
                viewHolder = new Row1Col3VerF6NoBgVH(view, context, viewController);
                break;
            // Video-ad holders also receive recyclerView, so setRecyclerView should run before
            // these styles are built, or they receive null.
            case BLOCK_AD_VIDEO_STYLE:
                viewHolder = new AdAppVideoVH(view, context, viewController, recyclerView);
                break;
            case BLOCK_AD_VIDEO_STYLE_FOR_SUBSCRIBE:
                viewHolder = new AdAppVideoForSubscribeVH(view, context, viewController, recyclerView);
                break;
            case BLOCK_CS_LIVE_TAB_ZONES:
                viewHolder = new GameCSLiveAllZoneVH(view, context);
                break;
            case BLOCK_CS_LIVE_2X2_VIDEOS:
                viewHolder = new CSLiveRow2Col2VH(view, context);
                break;
            case BLOCK_CS_LIVE_SINGLE:
                viewHolder = new CSLiveSingleVH(view,context);
                break;
            case BLOCK_CS_LIVE_ROWN_COL2:
                viewHolder = new CSLiveRownCol2VH(view, context, viewController);
                break;
            case BLOCK_CS_LIVE_CACHE_ZONES:
                viewHolder = new GameCSLiveCacheVH(view, context);
                break;
            case BLOCK_CS_LIVE_TAB_AD_STYLE:
                viewHolder = new CsLiveTabAdVH(view, context);
                break;
            // Uses mKeepDpiContext for both the holder and a new GameBlockRow1ColnAdapter, tags
            // both with the style value, and hands over the builder-wide pool. A fresh adapter is
            // made per holder; only the pool is shared.
            case BLOCK_ROW1_COLN:
                viewHolder = new Row1ColnVH(view, mKeepDpiContext, viewController,
                        new GameBlockRow1ColnAdapter(mKeepDpiContext, viewController, BLOCK_ROW1_COLN),BLOCK_ROW1_COLN,mRow1ColnNormalPool);
                break;

            // The subscribe adapter takes both mKeepDpiContext and context, plus fromApp, while
            // the holder still uses mKeepDpiContext and the shared pool.
            case BLOCK_ROW1_COLN_SUBSCRIBE:
                viewHolder = new Row1ColnVH(view, mKeepDpiContext, viewController,
                        new GameBlockRow1ColnAdapter(mKeepDpiContext, context, viewController, BLOCK_ROW1_COLN_SUBSCRIBE, fromApp),BLOCK_ROW1_COLN_SUBSCRIBE,
                        mRow1ColnNormalPool);
                break;

            case BLOCK_CHANNEL_AD_STYLE:
                viewHolder = new ChannelAdVH(view, context);
                break;
            case BLOCK_TITLE_GUESS_YOU_LIKE:
                viewHolder = new TitleGuessYouLikeVH(view,context);
                break;

            // Both N-row three-column styles use RowNCol3VH; only the adapter differs, and the
            // subscribe adapter also gets fromApp.
            case BLOCK_ROWN_COL3_STYLE:
                viewHolder = new RowNCol3VH(view, context, viewController,new GameBlockRowNCol3Adapter(context,viewController));
                break;
            case BLOCK_ROWN_COL3_STYLE_FOR_SUBSCRIBE:
                viewHolder = new RowNCol3VH(view, context, viewController, new GameBlockRowNCol3SubscribeAdapter(context, viewController, fromApp));
                break;
            // These welfare and news styles are built by RownColnVHFactory from the view alone, or
            // with only the extra arguments shown; this builder's context is not passed to them.
            case BLOCK_WELFARE_GIFT_ROW1_COLN_STYLE:
                viewHolder = RownColnVHFactory.createWelfareGiftRow1ColnVH(view);
                break;
            case BLOCK_WELFARE_GIFT_ROWN_COL2_STYLE:
                viewHolder = RownColnVHFactory.createWelfareGiftRownCol2VH(view);
                break;
            case BLOCK_WELFARE_GIFT_ROWN_COL2_AUTO_STYLE:
                viewHolder = RownColnVHFactory.createWelfareGiftRownCol2AutoVH(view);
                break;
            case BLOCK_WELFARE_GIFT_ROWN_COL4_STYLE:
                viewHolder = RownColnVHFactory.createWelfareGiftRownCol4VH(view);
                break;
            // Uses the same factory method as BLOCK_WELFARE_GIFT_ROWN_COL4_STYLE, so the auto
            // variant differs only in the inflater chosen in buildView.
            case BLOCK_WELFARE_GIFT_ROWN_COL4_AUTO_STYLE:
                viewHolder = RownColnVHFactory.createWelfareGiftRownCol4VH(view);
                break;
            case BLOCK_WELFARE_ACTIVITY_ROWN_COL2_STYLE:
                viewHolder = RownColnVHFactory.createWelfareActivityRownCol2VH(view);
                break;
            // The auto and non-auto single-column gift styles share one factory holder.
            case BLOCK_WELFARE_GIFT_ROWN_COL1_AUTO_STYLE:
            case BLOCK_WELFARE_GIFT_ROWN_COL1_STYLE:
                viewHolder = RownColnVHFactory.createWelfareGiftSingleVH(view);
                break;
            case BLOCK_WELFARE_ACTIVITY_ROWN_COL1_STYLE:
                viewHolder = RownColnVHFactory.createWelfareActivitySingleVH(view);
                break;
            case BLOCK_WELFARE_GIFT_RECOMMEND_STYLE:
                viewHolder = new WelfareGiftRecommendVH(view, context);
                break;
            case BLOCK_WELFARE_COUPON_ROW1_COL1_STYLE:
                // The coupon holder takes the ViewController and fromApp but no context.
                viewHolder = RownColnVHFactory.createWelfareCouponVH(view, viewController, fromApp);
                break;
            case BLOCK_WELFARE_ACTIVITY_RECOMMEND_STYLE:
                viewHolder = new WelfareActivityRecommendVH(view, context);
                break;
            case BLOCK_WELFARE_ACTIVITY_HISTORY_STYLE:
                viewHolder = new WelfareActivityHistoryVH(view, context);
                break;
            case BLOCK_GIRL_IMAGES_F7_STYLE:
                viewHolder = new GirlFeedImagesF7VH(view);
                break;
            case BLOCK_NEWS_F7_STYLE:
                viewHolder = RownColnVHFactory.createNewsF7VH(view);
                break;
            case BLOCK_AD_VIDEO_F7_STYLE:
                // Like the video-ad holders, the F7 video holder depends on recyclerView having
                // been set.
                viewHolder = new AppVideoF7VH(view, context, viewController, recyclerView);
                break;
            case BLOCK_LABEL:
                viewHolder = new LabelVH(view, context, viewController);
                break;
            case BLOCK_NEWS_PLAIN_TEXT:
                viewHolder = new PlainTextVH(view, context, viewController);
                break;
            // Looks up the nested list inside the inflated layout and overrides its padding before
            // the holder is built. Left is 12dp, top 0, right from the block_rn_c4_padding_right
            // dimension, bottom 22dp, each converted to pixels for this context.
            // BLOCK_RN_C4_SUBSCRIBE below shares the layout but keeps whatever padding the layout
            // defines.
            case BLOCK_RN_C4:
                RecyclerView rn_c4_rv = view.findViewById(R.id.recyclerView);
                rn_c4_rv.setPadding(WindowUtil.dip2px(context, 12),0,
                        WindowUtil.dimen2px(context, R.dimen.block_rn_c4_padding_right),
                        WindowUtil.dip2px(context, 22));
                // Reuses RowNCol3VH with a four-column adapter and an extra argument 4, which the
                // subscribe case below passes as well.
                viewHolder = new RowNCol3VH(view, context, viewController, new GameBlockRowNCol4Adapter(context, viewController), 4);
                break;
            case BLOCK_RN_C4_SUBSCRIBE:
                viewHolder = new RowNCol3VH(view, context, viewController, new GameRowNCol4SubscribeAdapter(context, viewController, fromApp), 4);
                break;
            case BLOCK_INDIE_GAME_ROW1_COLN_STYLE:
                viewHolder = RownColnVHFactory.createIndieGameRow1ColnVH(view, context, viewController);
                break;
            case BLOCK_INDIE_GAME_ROWN_COL1_STYLE:
                // Built through a static create method rather than a constructor; it also needs
                // recyclerView.
                viewHolder = IndieGameSingleVH.create(view, context, viewController, recyclerView);
                break;
            // The color and image row-of-N styles mirror BLOCK_ROW1_COLN and its subscribe form.
            // Image variants use Row1ColnWithBgImgVH, color variants use Row1ColnVH, and all four
            // share mRow1ColnNormalPool.
            case BLOCK_R1_CN_COLOR:
                viewHolder = new Row1ColnVH(view, mKeepDpiContext, viewController,
                        new GameBlockRow1ColnAdapter(mKeepDpiContext, viewController, BLOCK_R1_CN_COLOR), BLOCK_R1_CN_COLOR,mRow1ColnNormalPool);
                break;
            case BLOCK_R1_CN_IMAGE:
                viewHolder = new Row1ColnWithBgImgVH(view, mKeepDpiContext, viewController,
                        new GameBlockRow1ColnAdapter(mKeepDpiContext, viewController, BLOCK_R1_CN_IMAGE), BLOCK_R1_CN_IMAGE,mRow1ColnNormalPool);
                break;
            case BLOCK_R1_CN_SUBSCRIBE_COLOR:
                viewHolder = new Row1ColnVH(view, mKeepDpiContext, viewController,
                        new GameBlockRow1ColnAdapter(mKeepDpiContext, context, viewController, BLOCK_R1_CN_SUBSCRIBE_COLOR, fromApp), BLOCK_R1_CN_SUBSCRIBE_COLOR, mRow1ColnNormalPool);
                break;
            case BLOCK_R1_CN_SUBSCRIBE_IMAGE:
                viewHolder = new Row1ColnWithBgImgVH(view, mKeepDpiContext, viewController,
                        new GameBlockRow1ColnAdapter(mKeepDpiContext, context, viewController, BLOCK_R1_CN_SUBSCRIBE_IMAGE, fromApp),BLOCK_R1_CN_SUBSCRIBE_IMAGE, mRow1ColnNormalPool);
                break;
            case BLOCK_AD_BIG_IMG_F7:
                viewHolder = new BigImgAdVH(view, context);
                break;

            // Footer holders take only the view.
            case VIEW_TYPE_FOOTER:
                viewHolder = new LoadingVH(view);
                break;

            case VIEW_TYPE_ANIM_FOOTER:
                viewHolder = new FooterVH(view);
                break;
            case BLOCK_1_2_STYLE:
                viewHolder = new OnePlusTwoVH(view, context);
                break;
            case BLOCK_ACTIVITY_RN_C1_STYLE:
                viewHolder = RownColnVHFactory.createActivitySingleVH(view, viewController);
                break;
            case BLOCK_CS_LIVE_ROWN_COL1_STYLE:
                viewHolder = RownColnVHFactory.createCSLiveRownSingleVH(view);
                break;
            case BLOCK_RANK_BTN_STYLE:
                viewHolder = new RankR1CnBtnItemVH(view, context);
                break;
            case BLOCK_SPECIAL_1_N:
                viewHolder = new SpecialR1CnItemVH(view, context);
                break;
            case BLOCK_INFO_MID_IMG2:
                viewHolder = new BigInfoVH(view, context, viewController);
                break;
            case BLOCK_GAME_VIDEO_ROW1_COLN_F8:
                viewHolder = RownColnVHFactory.buildVideoRow1ColnVH(view,context,viewController);
                break;
            case BLOCK_GAME_RANK_ROW1_CON3_F8:
                viewHolder = new GameRankR1C3F8VH(view, context, viewController);
                break;
            case BLOCK_INFO_RANK_ROW1_COLN_F8:
                viewHolder = RownColnVHFactory.createInfoRankRow1ColnVH(view,context);
                break;

            case BLOCK_EVALUATE_SIMPLE_ROW1_COLN:
                viewHolder = RownColnVHFactory.createEvaluateSimpleRow1ColnVH(view, context);
                break;
            case BLOCK_BIG_PLAY:
                viewHolder = new BigPlayVH(view, context);
                break;
            case BLOCK_EVALUATE_ROWN_COL1_F7:
                viewHolder = new EvaluateSingleF7VH(view);
                break;
            case BLOCK_EVALUATE_ROW1_COLN_F7:
                viewHolder = RownColnVHFactory.createEvaluateRow1ColnVH(view, context);
                break;
            // Mid-image and big-image info styles build the same holder class with the same
            // arguments.
            case BLOCK_INFO_MID_IMG:
                viewHolder = new InfoMidImageVH(view, context, viewController);
                break;
            case BLOCK_INFO_BIG_IMG:
                viewHolder = new InfoMidImageVH(view, context, viewController);
                break;
            case BLOCK_WELFARE_RECOMMENDED_EXPAND:
                viewHolder = new WelfareRecommendedVH(view, viewController);
                break;
            case BLOCK_INFO_ROW1_COLN_EXPAND:
                viewHolder = RownColnVHFactory.buildInfoR1CnExpandVH(view,context);
                break;

            case BLOCK_INFO_RN_C1_BIG_IMG_EXPAND:
                viewHolder = RownColnVHFactory.buildInfoRnC1BigImgExpandVH(view,context);
                break;

            case BLOCK_RANK_R3_C1_EXPAND:
                viewHolder = RownColnVHFactory.buildRankR3C1ExpandVH(view,context,viewController);
                break;

            case BLOCK_AD_R1_CN:
                viewHolder = RownColnVHFactory.buildAdR1CnVH(view, context);
                break;

            case BLOCK_INDIVIDUAL_COLLECT_R1_CN_F7:
                viewHolder = new IndividualCollectR1CnF7VH(view, context);
                break;

            // Passes fromApp as well as context and ViewController, like the subscribe styles.
            case BLOCK_INDIVIDUATION_GIFT_R1_CN:
                viewHolder = RownColnVHFactory.buildIndividuationGiftR1CnVH(view,context,viewController, fromApp);
                break;

            case BLOCK_INDIVIDUAL_GAME_R1_C1_F7:
                viewHolder = new IndividualGameR1C1F7VH(view, context);
                break;

            case BLOCK_Guider_APP_AD:
                viewHolder = new Row1Col1GuiderVH(view, context);
                break;
            case BLOCK_Guider_ROWN_COL4_TITLE:
                viewHolder = new GuiderRnC4TitleVH(view);
                break;
            case BLOCK_Guider_ROWN_COL4:
                viewHolder = RownColnVHFactory.createGuiderRownCol4VH(view);
                break;
            // Like the entry above, this factory method also receives fromApp.
            case BLOCK_GIFT_RN_C1:
                viewHolder = RownColnVHFactory.buildGiftRnC1VH(view, context,viewController, fromApp);
                break;
        }

        // Channel styles are matched here because the switch above has no case for them. Round and
        // rectangle holders get the style value so one class can serve both the five-column and
        // three-column layouts; the R1_CN holders take only the view.
        if(style == BLOCK_CHANNEL_ROUND_STYLE) {
            viewHolder = new ChannelRoundVH(view, context, style);
        }else if(style == BLOCK_CHANNEL_RECTANGLE_STYLE){
            viewHolder = new ChannelRetangleVH(view, context, style);
        }else if(style == BLOCK_CHANNEL_R1_C3_STYLE){
            viewHolder = new ChannelRoundVH(view, context, style);
        }else if(style == BLOCK_CHANNEL_RECTANGLE_STYLE_R1_C3_STYLE){
            viewHolder = new ChannelRetangleVH(view, context, style);
        }else if(style == BLOCK_CHANNEL_R1_CN_STYLE){
            viewHolder = new ChannelRoundCnVH(view);
        }else if(style == BLOCK_CHANNEL_RECTANGLE_STYLE_R1_CN_STYLE){
            viewHolder = new ChannelRetangleCnVH(view);
        }

        // Null when the style inflated a view but matched no holder branch.
        return viewHolder;
    }
}
