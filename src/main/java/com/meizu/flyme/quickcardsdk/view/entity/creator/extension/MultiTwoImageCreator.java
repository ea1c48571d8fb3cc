/*
 * Binds the first two content items to two images, each wrapped by an exposure view, and makes
 * each image launch its item as a quick app. updateCustomView runs loadData, refreshView and
 * initListener in that order, and only while this creator's view is the entity's first child.
 * refreshView and initListener both need at least two items: otherwise refreshView reports an
 * error to the card listener and initListener clears the click handlers. Exposure is reported from
 * each wrapper's visibility callback through CardLifeHelper's vertical check. destroyView detaches
 * the click and scroll listeners before the base teardown.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.view.View;
import android.widget.ImageView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.List;

public class MultiTwoImageCreator extends BaseCustomCreator {
    private static final String TAG = "MultiTwoImageCreator";
    private ImageView mImg_multi_image_one;
    private ImageView mImg_multi_image_two;
    /**
     * Set by loadData and read again by the click handlers when a click happens, so a click always
     * uses the most recently loaded list.
     */
    private List<CardItemModel> mCardItemModels;
    private IExposedItemView mExposedItemViewOne;
    private IExposedItemView mExposedItemViewTwo;

    @Override
    protected void updateCustomView() {
        if (mEntity != null && mEntity.getChildAt(0) == mCustomView) {
            loadData();
            refreshView();
            initListener();
        }
    }

    @Override
    protected void initView(View view) {
        // The wrappers are cast without a check, so the layout views with these ids must implement
        // IExposedItemView.
        mExposedItemViewOne = (IExposedItemView) view.findViewById(R.id.exposed_multi_image_one);
        mExposedItemViewTwo = (IExposedItemView) view.findViewById(R.id.exposed_multi_image_two);
        mImg_multi_image_one = view.findViewById(R.id.img_multi_image_one);
        mImg_multi_image_two = view.findViewById(R.id.img_multi_image_two);

    }

    @Override
    protected void loadData() {
        // This step only stores the list; a null or short list is handled later by refreshView and
        // initListener.
        mCardItemModels = mQuickCardModel.getContent();
    }

    @Override
    protected void refreshView() {
        // At least two items are needed because both get(0) and get(1) are used. The image views
        // are cast to ThemeGlideImageView, so the layout must use that type. Exposure positions
        // are 1-based: item 0 is position 1 and item 1 is position 2.
        if (mCardItemModels != null && mCardItemModels.size() > 1) {
            ((ThemeGlideImageView) mImg_multi_image_one).xmlLoad(mCardItemModels.get(0).getLargeImage());
            ((ThemeGlideImageView) mImg_multi_image_two).xmlLoad(mCardItemModels.get(1).getLargeImage());
            // Each wrapper receives the card model, its item and its position, and onExposedUpdate
            // is called only after all three are set.
            mExposedItemViewOne.setQuickCardModel(mQuickCardModel);
            mExposedItemViewOne.setCardItemModel(mCardItemModels.get(0));
            mExposedItemViewOne.setExposedPosition(1);
            mExposedItemViewOne.onExposedUpdate();
            mExposedItemViewTwo.setQuickCardModel(mQuickCardModel);
            mExposedItemViewTwo.setCardItemModel(mCardItemModels.get(1));
            mExposedItemViewTwo.setExposedPosition(2);
            mExposedItemViewTwo.onExposedUpdate();
        } else {
            // With fewer than two items nothing is bound. If a listener exists, it gets onError
            // with the container, which is cast to CombineTemplateView.
            if (mContainer.getICardListener() != null) {
                mContainer.getICardListener().onError((CombineTemplateView) mContainer);
            }
        }
    }

    @Override
    public void exposedView() {
        // Either wrapper is null until initView has run, so each is checked before the vertical
        // exposure call.
        if (mExposedItemViewOne != null) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mExposedItemViewOne);
        }
        if (mExposedItemViewTwo != null) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mExposedItemViewTwo);
        }
    }

    @Override
    public void destroyView() {
        if (mImg_multi_image_one != null) {
            // The anonymous listeners hold a reference to this creator, so both the click and the
            // scroll listeners are detached before the base teardown.
            mImg_multi_image_one.setOnClickListener(null);
        }
        if (mImg_multi_image_two != null) {
            mImg_multi_image_two.setOnClickListener(null);
        }
        if (mExposedItemViewOne != null) {
            mExposedItemViewOne.setRecyclerScrollListener(null);
        }
        if (mExposedItemViewTwo != null) {
            mExposedItemViewTwo.setRecyclerScrollListener(null);
        }
        super.destroyView();
    }

    @Override
    protected void initListener() {
        if (mCardItemModels != null && mCardItemModels.size() > 1) {
            mImg_multi_image_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The deep link comes from the item's action URL and the source channel from
                    // the card's long place id. QuickAppHelper also gets the item's minimum
                    // platform version. The click is reported with position 1, which matches the
                    // exposure position set in refreshView.
                    QuickAppRequest quickAppRequest = new QuickAppRequest.Builder()
                            .deepLink(mCardItemModels.get(0).getActionUrl())
                            .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                            .build();
                    QuickAppHelper.launch(mContext, mCardItemModels.get(0).getMinPlatformVersion(), quickAppRequest);
                    StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, mCardItemModels.get(0), 1);
                }
            });
            mImg_multi_image_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the same launch as the first image, for item 1 and reported as
                    // position 2.
                    QuickAppRequest quickAppRequest = new QuickAppRequest.Builder()
                            .deepLink(mCardItemModels.get(1).getActionUrl())
                            .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                            .build();
                    QuickAppHelper.launch(mContext, mCardItemModels.get(1).getMinPlatformVersion(), quickAppRequest);
                    StatsReporter.getInstance().reportGameIconOnclick(mQuickCardModel, mCardItemModels.get(1), 2);
                }
            });
            if (mExposedItemViewOne != null) {
                mExposedItemViewOne.setRecyclerScrollListener(new OnRecyclerScrollListener() {
                    @Override
                    public void onVisibilityChanged(int visibility) {
                        // onNormalCardExposed runs only when CardLifeHelper's vertical check
                        // returns true on this visibility change.
                        if (CardLifeHelper.getInstance().onVerticalItemExpose(mExposedItemViewOne)) {
                            mExposedItemViewOne.onNormalCardExposed();
                        }
                    }
                });
            }
            if (mExposedItemViewTwo != null) {
                mExposedItemViewTwo.setRecyclerScrollListener(new OnRecyclerScrollListener() {
                    @Override
                    public void onVisibilityChanged(int visibility) {
                        if (CardLifeHelper.getInstance().onVerticalItemExpose(mExposedItemViewTwo)) {
                            mExposedItemViewTwo.onNormalCardExposed();
                        }
                    }
                });
            }
        } else {
            // With fewer than two items, handlers from an earlier bind are removed. Left in place,
            // they would index into the new, shorter or null list and throw.
            mImg_multi_image_one.setOnClickListener(null);
            mImg_multi_image_two.setOnClickListener(null);
        }
    }
}
