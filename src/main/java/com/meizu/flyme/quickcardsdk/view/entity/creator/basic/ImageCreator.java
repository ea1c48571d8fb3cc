/*
 * Shows a single image entity that opens a link when tapped. createEntityView inflates the layout
 * named by the card config and stores the image url, the link and two values read from the item's
 * width and height. It then loads the image, fills exposure data and installs listeners.
 * updateView and displayCardImage later take their data from the first entry of the model's
 * content.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.basic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.data.BaseItem;
import com.meizu.flyme.quickcardsdk.data.ItemContainer;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.view.TemplateView;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.List;

public class ImageCreator extends BasicCreator{

    private Context mContext;
    private TemplateView mContainer;
    private View mItemView;
    private ImageView mImage_itemView;
    private String mImage;
    private String mActionUrl;
    /**
     * Read from the item's width; passed as the platform version argument when navigating on
     * click.
     */
    private int miniPlatformVersion;
    /**
     * Read from the item's height; indexes the card model's content when exposure data is filled
     * in.
     */
    private int mIndex;

    @Override
    public View createEntityView(Context context, BaseItem item, ViewGroup parent, TemplateView templateView) {
        mContext = context;
        mContainer = templateView;
        mItemView = LayoutInflater.from(context).inflate(mContainer.getCardConfig().getEntity_image_item_view(), parent , false);
        initView();
        // Looked up after inflation and before refreshView and initListener, which both depend on
        // it.
        mImage_itemView = (ImageView)mItemView.findViewById(R.id.img_entity_image);
        // Forces the image to fill its parent in both directions.
        mImage_itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        ItemContainer.ImageItem imageItem = (ItemContainer.ImageItem) item;
        mImage = imageItem.getImageUrl();
        mActionUrl = imageItem.getLinkUrl();
        miniPlatformVersion = item.getWidth();
        mIndex = item.getHeight();
        refreshView();
        initListener();
        return mItemView;
    }

    /**
     * Takes the image and link from the first content entry and keeps the version and index. The
     * fields change even before the view exists, but the view is rebound only once
     * createEntityView has run.
     */
    @Override
    public void updateView(QuickCardModel model, TemplateView container, int position) {
        List<CardItemModel> dataList = model.getContent();
        if(dataList != null && !dataList.isEmpty()) {
            CardItemModel dataModel = dataList.get(0);
            mImage = dataModel.getImage();
            mActionUrl = dataModel.getActionUrl();
        }

        if(this.mImage_itemView == null)
            return;
        refreshView();
        initListener();
    }

    /**
     * Loads the first entry's image directly without changing mImage, so a later refreshView loads
     * the stored url again.
     */
    @Override
    public void displayCardImage(QuickCardModel model, TemplateView container, int position) {
        List<CardItemModel> dataList = model.getContent();
        if(dataList != null && !dataList.isEmpty()) {
            CardItemModel dataModel = dataList.get(0);
            ((ThemeGlideImageView)mImage_itemView).xmlLoad(dataModel.getImage());
        }
    }

    @Override
    public void recycleCardImage(TemplateView container) {
        this.mImage_itemView.setImageDrawable(null);
    }

    @Override
    public void exposedView() {
        if(mItemView !=null && mItemView instanceof IExposedView){
            CardLifeHelper.getInstance().onVerticalItemExpose((IExposedView)mItemView);
        }
    }

    private void initView() {

    }

    /**
     * Loads mImage, then points exposure data at content entry mIndex of the template's current
     * model; that index must lie inside the content list.
     */
    private void refreshView() {
        ((ThemeGlideImageView)mImage_itemView).xmlLoad(mImage);
        if(mItemView instanceof IExposedItemView){
            final IExposedItemView exposedView = (IExposedItemView)mItemView;
            exposedView.setQuickCardModel(mContainer.getQuickCardModel());
            exposedView.setCardItemModel(mContainer.getQuickCardModel().getContent().get(mIndex));
            exposedView.onExposedUpdate();
        }
    }

    /**
     * Clears the click listener on the image and the scroll listener on the root, the two that
     * initListener sets.
     */
    @Override
    public void destroyView() {
        if(mImage_itemView !=null){
            mImage_itemView.setOnClickListener(null);
        }
        if(mItemView instanceof IExposedItemView){
            ((IExposedItemView)mItemView).setRecyclerScrollListener(null);
        }
        super.destroyView();
    }

    /**
     * A click reports the content click when the reporter exists, then opens mActionUrl as read at
     * click time, so a link set later by updateView is used.
     */
    private void initListener() {
        mImage_itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( StatsReporter.getInstance() != null){
                    StatsReporter.getInstance().reportClickQuickCard(null,mContainer.getQuickCardModel(),"click_content_action");//点击应用埋点
                }
                mContainer.skipQuickApp(mContext,mActionUrl,mContainer.getQuickCardModel(),miniPlatformVersion);
            }
        });

        if(mItemView instanceof IExposedItemView){
            final IExposedItemView exposedView = (IExposedItemView)mItemView;
            exposedView.setRecyclerScrollListener(new OnRecyclerScrollListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    if (CardLifeHelper.getInstance().onVerticalItemExpose(exposedView)){
                        exposedView.onNormalCardExposed();
                    }
                }
            });
        }
    }


    private void loadData() {

    }
}
