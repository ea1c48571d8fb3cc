/*
 * Shows the first three items of a quick card's content as three large icon slots, each with an
 * image, a title and the text from getPlayerNum. Each slot launches its item's quick app on click,
 * reports stats and notifies the card listener, and each slot tracks its own exposure. The creator
 * also registers itself with QuickCardManager as the "more games" listener, which launches the
 * model's center link. Data flows from mQuickCardModel through loadData into mCardItemModels, and
 * refreshView and initListener both do nothing unless that list holds at least three items.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.view.listener.IOnClickMoreGameListener;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeExposedRelativeLayout;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeSquareGlideImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class BigIconCreator extends BaseCustomCreator implements IOnClickMoreGameListener {
    private static final String TAG = "BigIconCreator";
    private ThemeSquareGlideImageView mImgBigIcon1;
    private ThemeSquareGlideImageView mImgBigIcon2;
    private ThemeSquareGlideImageView mImgBigIcon3;
    private TextView mTvBigIcon1;
    private TextView mTvBigIcon2;
    private TextView mTvBigIcon3;
    private TextView mTvBigIconDesc1;
    private TextView mTvBigIconDesc2;
    private TextView mTvBigIconDesc3;
    private ThemeExposedRelativeLayout mRelBigIcon1;
    private ThemeExposedRelativeLayout mRelBigIcon2;
    private ThemeExposedRelativeLayout mRelBigIcon3;
    /**
     * Set only by a successful loadData; a later failed load leaves the earlier list in place.
     */
    List<CardItemModel> mCardItemModels;
    /**
     * Per-slot flags, indexed 0 to 2 by setExposedListener, marking that a slot has not yet become
     * visible. They are never reset, so the deferred first check happens once per creator.
     */
    private boolean[] isFirstVisible = {true, true, true, true};

    /**
     * Runs only when this creator's view is the first child of the current entity, so nothing
     * happens before updateView has set mEntity. The views are not looked up again; the ones found
     * by initView are rebound.
     */
    @Override
    protected void updateCustomView() {
        if (mEntity == null || mEntity.getChildAt(0) != mCustomView) {// 当前second 不是bigIcon的模板
            return;
        }
        loadData();
        refreshView();
        initListener();
    }

    @Override
    protected void initView(View contentView) {
        mImgBigIcon1 = (ThemeSquareGlideImageView) contentView.findViewById(R.id.img_big_icon_rec_1);
        mImgBigIcon2 = (ThemeSquareGlideImageView) contentView.findViewById(R.id.img_big_icon_rec_2);
        mImgBigIcon3 = (ThemeSquareGlideImageView) contentView.findViewById(R.id.img_big_icon_rec_3);
        mTvBigIcon1 = (TextView) contentView.findViewById(R.id.tv_big_icon_rec_1);
        mTvBigIcon2 = (TextView) contentView.findViewById(R.id.tv_big_icon_rec_2);
        mTvBigIcon3 = (TextView) contentView.findViewById(R.id.tv_big_icon_rec_3);
        mTvBigIconDesc1 = (TextView) contentView.findViewById(R.id.tv_big_icon_message_1);
        mTvBigIconDesc2 = (TextView) contentView.findViewById(R.id.tv_big_icon_message_2);
        mTvBigIconDesc3 = (TextView) contentView.findViewById(R.id.tv_big_icon_message_3);
        mRelBigIcon1 = (ThemeExposedRelativeLayout) contentView.findViewById(R.id.rel_big_icon_rec_1);
        mRelBigIcon2 = (ThemeExposedRelativeLayout) contentView.findViewById(R.id.rel_big_icon_rec_2);
        mRelBigIcon3 = (ThemeExposedRelativeLayout) contentView.findViewById(R.id.rel_big_icon_rec_3);

        // All three slots get the same adapted height through LinearLayout params.
        ScreenAdaptUtil.setAdaptHeight(mRelBigIcon1, LinearLayout.class, 149, 20);
        ScreenAdaptUtil.setAdaptHeight(mRelBigIcon2, LinearLayout.class, 149, 20);
        ScreenAdaptUtil.setAdaptHeight(mRelBigIcon3, LinearLayout.class, 149, 20);
    }

    /**
     * Null content, or fewer than three items, is reported as a load failure, and mCardItemModels
     * is left as it was. Items beyond the third stay in the list but are never shown.
     */
    @Override
    protected void loadData() {
        List<CardItemModel> content = mQuickCardModel.getContent();

        if (content == null || content.size() < 3) {
            loadFailure(mContainer);
        } else {
            mCardItemModels = content;
        }
    }

    /**
     * Slot n shows item n-1 and gets exposed position n, so items 0, 1 and 2 are reported as
     * positions 1, 2 and 3.
     */
    @Override
    protected void refreshView() {
        if (mCardItemModels == null || mCardItemModels.size() < 3) {
            return;
        }
        mImgBigIcon1.load(mCardItemModels.get(0).getImage());
        mImgBigIcon2.load(mCardItemModels.get(1).getImage());
        mImgBigIcon3.load(mCardItemModels.get(2).getImage());
        mTvBigIcon1.setText(mCardItemModels.get(0).getTitle());
        mTvBigIcon2.setText(mCardItemModels.get(1).getTitle());
        mTvBigIcon3.setText(mCardItemModels.get(2).getTitle());
        mTvBigIconDesc1.setText(mCardItemModels.get(0).getPlayerNum());
        mTvBigIconDesc2.setText(mCardItemModels.get(1).getPlayerNum());
        mTvBigIconDesc3.setText(mCardItemModels.get(2).getPlayerNum());

        mRelBigIcon1.setQuickCardModel(mQuickCardModel);
        mRelBigIcon1.setCardItemModel(mCardItemModels.get(0));
        mRelBigIcon1.setExposedPosition(1);
        mRelBigIcon1.onExposedUpdate();

        mRelBigIcon2.setQuickCardModel(mQuickCardModel);
        mRelBigIcon2.setCardItemModel(mCardItemModels.get(1));
        mRelBigIcon2.setExposedPosition(2);
        mRelBigIcon2.onExposedUpdate();

        mRelBigIcon3.setQuickCardModel(mQuickCardModel);
        mRelBigIcon3.setCardItemModel(mCardItemModels.get(2));
        mRelBigIcon3.setExposedPosition(3);
        mRelBigIcon3.onExposedUpdate();

    }

    /**
     * With too little data, this call sets no listeners and does not register for "more games".
     */
    @Override
    protected void initListener() {
        if (mCardItemModels == null || mCardItemModels.size() < 3) {
            return;
        }
        mRelBigIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a request whose deep link is the item's action URL and whose
                // source channel comes from the model's long place id. It launches the request
                // with the item's minimum platform version, reports the one-based slot, then
                // passes 0 and that slot to the card listener if one is set.
                QuickAppRequest request = new QuickAppRequest.Builder().deepLink(mCardItemModels.get(0).getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId())).build();
                QuickAppHelper.launch(mContext, mCardItemModels.get(0).getMinPlatformVersion(), request);
                StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, mCardItemModels.get(0), 1);
                if (mContainer != null && mContainer.getICardListener() != null) {
                    mContainer.getICardListener().onClickCallback(0, 1);
                }
            }
        });

        mRelBigIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickAppRequest request = new QuickAppRequest.Builder().deepLink(mCardItemModels.get(1).getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId())).build();
                QuickAppHelper.launch(mContext, mCardItemModels.get(1).getMinPlatformVersion(), request);
                StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, mCardItemModels.get(1), 2);
                if (mContainer != null && mContainer.getICardListener() != null) {
                    mContainer.getICardListener().onClickCallback(0, 2);
                }
            }
        });

        mRelBigIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickAppRequest request = new QuickAppRequest.Builder().deepLink(mCardItemModels.get(2).getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId())).build();
                QuickAppHelper.launch(mContext, mCardItemModels.get(2).getMinPlatformVersion(), request);
                StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, mCardItemModels.get(2), 3);
                if (mContainer != null && mContainer.getICardListener() != null) {
                    mContainer.getICardListener().onClickCallback(0, 3);
                }
            }
        });

        // Slots 1, 2 and 3 use the isFirstVisible entries 0, 1 and 2.
        setExposedListener(mRelBigIcon1, 0);
        setExposedListener(mRelBigIcon2, 1);
        setExposedListener(mRelBigIcon3, 2);

        // The manager gets a WeakReference, so this registration does not by itself keep the
        // creator reachable; every initListener call registers again.
        QuickCardManager.getInstance().setClickMoreGameListener(new WeakReference<IOnClickMoreGameListener>(BigIconCreator.this));
    }

    /**
     * On a slot's first VISIBLE change, the exposure check is posted to the slot view, so it runs
     * later on the UI thread instead of inside the visibility callback. Any later change, or a
     * change to another visibility, checks right away. Only a true result from CardLifeHelper
     * calls onNormalCardExposed. The cast to ThemeExposedRelativeLayout holds for all three
     * callers here.
     */
    private void setExposedListener(final IExposedItemView view, final int position) {
        if (view != null) {
            view.setRecyclerScrollListener(new OnRecyclerScrollListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    if (visibility == View.VISIBLE && isFirstVisible[position]) {
                        isFirstVisible[position] = false;
                        ((ThemeExposedRelativeLayout) view).post(new Runnable() {
                            @Override
                            public void run() {
                                if (CardLifeHelper.getInstance().onVerticalItemExpose(view)) {
                                    view.onNormalCardExposed();
                                }
                            }
                        });
                    } else if (CardLifeHelper.getInstance().onVerticalItemExpose(view)) {
                        view.onNormalCardExposed();
                    }
                }
            });
        }

    }

    /**
     * Replaces the base single-view check with one check per slot. Unlike the scroll listener, it
     * ignores the result and does not call onNormalCardExposed.
     */
    @Override
    public void exposedView() {
        if (mRelBigIcon1 != null) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mRelBigIcon1);
        }
        if (mRelBigIcon2 != null) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mRelBigIcon2);
        }
        if (mRelBigIcon3 != null) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mRelBigIcon3);
        }
    }

    /**
     * Clears the manager's "more games" listener after the base cleanup, whichever listener is
     * registered at that time.
     */
    @Override
    public void destroyView() {
        super.destroyView();
        QuickCardManager.getInstance().setClickMoreGameListener(null);
    }

    /**
     * Returns quietly until createEntityView has set the context and model. The deep link is the
     * model's center value, and isQuickGameCenter of that same value is passed as the launch flag.
     */
    @Override
    public void onClickMore() {
        if (mContext == null || mQuickCardModel == null) {
            return;
        }
        QuickAppRequest request = new QuickAppRequest.Builder().deepLink(mQuickCardModel.getCenter())
                .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId())).build();
        QuickAppHelper.launch(mContext, request, QuickAppUtils.isQuickGameCenter(mQuickCardModel.getCenter()));
        StatsReporter.getInstance().reportIconMoreGameOnclick(mQuickCardModel);
    }
}
