/*
 * Base for custom card bodies. createEntityView inflates a layout and hands the view to subclasses
 * through the fixed sequence initView, loadData, refreshView, initListener. updateView refreshes
 * the shared model and card parts and leaves the rebinding to updateCustomView. Subclasses read
 * the protected fields set here, and mEntity and mFooter stay null until the first updateView;
 * image display, recycling and destroyView do nothing at this level.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meizu.flyme.quickcardsdk.data.BaseItem;
import com.meizu.flyme.quickcardsdk.data.ItemContainer;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.TemplateView;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedView;

public abstract class BaseCustomCreator implements ICreator {
    protected LinearLayout mEntity;
    protected Context mContext;
    protected TemplateView mContainer;
    protected QuickCardModel mQuickCardModel;
    protected View mHeader, mCustomView;
    protected LinearLayout mFooter;

    /**
     * The int from CustomItem.getPosition is used as the layout resource id to inflate, and data
     * must be an ItemContainer.CustomItem or the cast throws. The header and model are captured
     * before inflation so that initCustomView can already use them.
     */
    @Override
    public View createEntityView(Context context, BaseItem data, ViewGroup container, TemplateView cardContainer) {
        this.mContext = context;
        this.mContainer = cardContainer;
        this.mHeader = cardContainer.getHeader();
        ItemContainer.CustomItem customItem = (ItemContainer.CustomItem) data;
        this.mQuickCardModel = customItem.getModel();
        int position = customItem.getPosition();

        mCustomView = LayoutInflater.from(context).inflate(position, container, false);
        initCustomView(mCustomView);
        return mCustomView;
    }

    @Override
    public void displayCardImage(QuickCardModel quickCardModel, TemplateView cardContainer, int position) {

    }

    @Override
    public void recycleCardImage(TemplateView cardContainer) {

    }

    @Override
    public void destroyView() {

    }

    /**
     * The fields are set before updateCustomView runs, so the subclass sees the new model and the
     * card's current entity, header and footer. The position argument is not used.
     */
    @Override
    public void updateView(QuickCardModel quickCardModel, TemplateView cardContainer, int position) {
        this.mQuickCardModel = quickCardModel;
        this.mEntity = cardContainer.getEntity();
        this.mHeader = cardContainer.getHeader();
        this.mFooter = cardContainer.getFooter();
        updateCustomView();

    }

    /**
     * Subclasses rely on this order: initView finds the views first, and loadData then fills the
     * data that refreshView and initListener read.
     */
    protected void initCustomView(View contentView) {
        initView(contentView);
        loadData();
        refreshView();
        initListener();
    }

    protected abstract void updateCustomView();

    protected abstract void initView(View contentView);

    protected abstract void loadData();

    protected abstract void refreshView();

    protected abstract void initListener();

    /**
     * BigIconCreator overrides this to check each of its slots instead of the whole view.
     */
    @Override
    public void exposedView() {
        if (mCustomView != null && mCustomView instanceof IExposedView) {
            CardLifeHelper.getInstance().onVerticalItemExpose((IExposedView) mCustomView);
        }
    }

    /**
     * Reports a failed load to the card listener only when one is set. The cast requires
     * templateView to be a CombineTemplateView.
     */
    @Override
    public void loadFailure(TemplateView templateView) {
        if (templateView.getICardListener() != null) {
            templateView.getICardListener().onError((CombineTemplateView) templateView);
        }
    }
}
