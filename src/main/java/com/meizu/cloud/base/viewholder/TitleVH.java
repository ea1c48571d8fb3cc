/*
 * Section title row with a text on the right that can act as a "more"/"all" link, a refresh
 * action, or be hidden. The constructor sets the title layout's top margin (8dp by default); a
 * margin of 0 also fixes the height at 30dp. update sets the name and picks the right-hand mode,
 * the link winning over refresh. An exposure manager is resolved lazily from a fragment found
 * through the context. Refresh taps also send an activity task report when the title matches the
 * hot-refresh constant.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.common.R;
import com.meizu.common.widget.LoadingView;
import com.meizu.util.WindowUtil;

/**
 * The imported R is the common library's, so ids from the app module are written out in full.
 */
public class TitleVH extends BaseVH {
    private Context context;
    private TextView text;
    private TextView text2;
    private ImageView rightRefresh;
    private View titleLayout;
    private ImageView cursorIcon;
    /**
     * Stays null while no fragment is found, and is looked up again on each update until one is.
     */
    private IExposureManager manager;

    public TextView getTextTitle(){
        return text;
    }

    public TextView getText2() {
        return text2;
    }

    public View getTitleLayout() {
        return titleLayout;
    }

    public ImageView getCursorIcon() {
        return cursorIcon;
    }

    /**
     * Hidden on every update.
     */
    public LoadingView mLoadingView;

    public TitleVH(View itemView, Context context) {
        // Uses an 8dp top margin.
        this(itemView, context, WindowUtil.dip2px(context, 8));
    }

    public TitleVH(View itemView, Context context, int topMargin) {
        super(itemView);
        this.context = context;
        titleLayout = itemView.findViewById(R.id.title_content_layout);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        layoutParams.topMargin = topMargin;
        // A zero top margin gives a compact header with a fixed 30dp height.
        if (topMargin == 0) {
            layoutParams.height = WindowUtil.dip2px(context, 30);
        }
        titleLayout.setLayoutParams(layoutParams);
        cursorIcon = itemView.findViewById(com.ruiwei.rv.gamecenter.R.id.ic_title_cursor);
        text = itemView.findViewById(android.R.id.text1);
        text.setVisibility(View.VISIBLE);
        text2 = itemView.findViewById(android.R.id.text2);
        rightRefresh = itemView.findViewById(com.ruiwei.rv.gamecenter.R.id.right_refresh);
        mLoadingView = itemView.findViewById(com.ruiwei.rv.gamecenter.R.id.loadingProgressBar);
    }

    private void initExposureManager(TitleItem titleItem){
        if (manager == null){
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context,
                    com.ruiwei.rv.gamecenter.R.id.main_container, FragmentUtil.convertPageTypeViaPageName(titleItem.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    @Override
    public void update(final AbsBlockItem item) {
        final TitleItem titleItem = (TitleItem) item;
        if (titleItem == null) {
            return;
        }
        // Must run before text is set, because the fragment is found from the item's cur_page.
        initExposureManager(titleItem);
        text.setText(titleItem.name);
        mLoadingView.setVisibility(View.GONE);
        text2.setVisibility(View.VISIBLE);
        // For example, more true with an empty url and change true falls through to the refresh
        // branch.
        if (titleItem.more && !TextUtils.isEmpty(titleItem.url)) {
            // The all flag only chooses the label; both labels call onMore on click.
            if(titleItem.all){
                text2.setText(context.getResources().getString(com.ruiwei.rv.gamecenter.R.string.all));
            }else {
                text2.setText(context.getResources().getString(com.ruiwei.rv.gamecenter.R.string.more));
            }
            text2.setVisibility(View.VISIBLE);
            rightRefresh.setVisibility(View.GONE);
            text2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onMore(titleItem);
                    }
                }
            });
        } else if (titleItem.change) {
            text2.setVisibility(View.VISIBLE);
            text2.setText(context.getResources().getString(com.ruiwei.rv.gamecenter.R.string.game_block_refresh));
            rightRefresh.setVisibility(View.GONE);
            text2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refresh listener may not be set, in which case the tap does nothing and
                    // no report is sent.
                    if (gameBlockRefresh == null) {
                        return;
                    }
                    gameBlockRefresh.onGameBlockRefreshClick(context, titleItem, getAdapterPosition());
                    activityReport(titleItem.name);
                }
            });
            // The refresh icon gets the same action as the refresh text.
            rightRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameBlockRefresh == null) {
                        return;
                    }
                    gameBlockRefresh.onGameBlockRefreshClick(context, titleItem, getAdapterPosition());
                    activityReport(titleItem.name);
                }
            });
            // The title itself is not clickable in refresh mode.
            text.setOnClickListener(null);
        } else {
            // Clearing the text as well as hiding it keeps no old label on a recycled row.
            text2.setVisibility(View.GONE);
            text2.setText(null);
            rightRefresh.setVisibility(View.GONE);
        }
    }

    private void activityReport(String name) {
        // Reports only when the name equals the hot-refresh constant and the context is a
        // BaseActivity, since hubReport takes one.
        if (!TextUtils.isEmpty(name) && name.equals(ActivityTasksUtil.Constants.STRING_REFRESH_HOT) && (context instanceof BaseActivity)) {
            ActivityTasksUtil.hubReport((BaseActivity) context, ActivityTasksUtil.Constants.HOT_CHANGE);
        }
    }

    @Override
    public void updateBtnSate(String schema) {

    }

    private void updateLayoutMargins(Context context, TitleItem titleItem) {
    }
}
