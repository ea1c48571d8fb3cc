/*
 * Builds one horizontal row of card items. createEntityView picks a row height, padding and item
 * layout from the type string given to the constructor. It then inflates one child per item, wraps
 * each in a ColumnHolder, binds its text, icon, play button and exposure data, and attaches
 * listeners. The holder list is indexed like the item list, so updateView, displayCardImage and
 * recycleCardImage address item views by the same index. The row's span count and the per-type
 * items-per-row value give each item an absolute position for exposure and click statistics.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.basic;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.data.BaseItem;
import com.meizu.flyme.quickcardsdk.data.ItemContainer;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.ScreenAdaptUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.TemplateView;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.ArrayList;
import java.util.List;

public class ColumnCreator extends BasicCreator{

    /**
     * Saved on create; used for dimension lookups, dp conversion and quick app navigation from the
     * click handler.
     */
    private Context mContext;

    /**
     * Type string from the constructor, compared in createEntityView, initView and loadIcon to
     * choose sizes, layouts and image sources.
     */
    private String mType;

    /**
     * Row returned by createEntityView; loadFailure detaches it from its parent.
     */
    private LinearLayout mLayoutContainer;

    /**
     * Items currently shown; updateView replaces this with the model's content.
     */
    private List<CardItemModel> mItemList;

    /**
     * One holder per inflated item view, in item order, so holder i belongs to item i.
     */
    private List<ColumnHolder> mColumnHolders;

    /**
     * Span count of the column item, treated by the position formula as a 1-based row number; 0
     * means positions start at 1 with no offset.
     */
    private int columnPosition;


    /**
     * Items per row used in the position formula; createEntityView sets it per type and leaves 3
     * for any type it does not list.
     */
    private int columnMax = 3;

    /**
     * Template view hosting the row; supplies the card config, the card model and navigation.
     */
    private TemplateView mContainer;

    /**
     *
     * @param entity 类型
     */
    public ColumnCreator(String entity){
        mType = entity;
    }

    @Override
    public View createEntityView(Context context, BaseItem item, ViewGroup parent, TemplateView templateView) {
        mContext = context;
        mContainer = templateView;
        mLayoutContainer = new LinearLayout(context);
        // Each known type sets columnMax and a fixed row height. Well, well2 and multi_row also
        // add side padding, and multi_row takes its padding from its own dimensions.
        if(mType.equals("column_rectangle")) {
            columnMax = 4;
            int height = ScreenAdaptUtil.getAdaptDimenPixels(R.dimen.entity_column_container_rectangle_height, 20);
            mLayoutContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }else if(mType.equals("column_square")) {
            columnMax = 2;
            int height = ScreenAdaptUtil.getAdaptDimenPixels(R.dimen.entity_column_container_square_height, 20);
            mLayoutContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }else if(mType.equals("column_well")){
            columnMax = 3;
            int height = ScreenAdaptUtil.getAdaptDimenPixels(R.dimen.entity_column_container_well_height, 20);
            mLayoutContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            int padding_left_right = (int)mContext.getResources().getDimension(R.dimen.default_margin_left_right);
            mLayoutContainer.setPadding(padding_left_right,0,padding_left_right,0);
        }else if(mType.equals("column_well2")){
            columnMax = 3;
            int height = ScreenAdaptUtil.getAdaptDimenPixels(R.dimen.entity_column_container_well2_height, 20);
            mLayoutContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            int padding_left_right = (int)mContext.getResources().getDimension(R.dimen.default_margin_left_right);
            mLayoutContainer.setPadding(padding_left_right,0,padding_left_right,10);
        }else if(mType.equals("multi_row")){
            columnMax = 4;
            final int height = ScreenAdaptUtil.getAdaptDimenPixels(R.dimen.entity_column_container_multi_row_height, 20);
            mLayoutContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            int padding_left_right = (int)mContext.getResources().getDimension(R.dimen.multi_row_multi_column_left_right);
            int padding_bottom = (int)mContext.getResources().getDimension(R.dimen.multi_row_multi_column_bottom);
            mLayoutContainer.setPadding(padding_left_right,0,padding_left_right,padding_bottom);
        }

        mLayoutContainer.setGravity(Gravity.CENTER);
        mLayoutContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The item must be a ColumnItem, or this cast throws.
        ItemContainer.ColumnItem columnItem = (ItemContainer.ColumnItem) item;
        mItemList = columnItem.getItems();

        columnPosition = columnItem.getSpanCount();

        mColumnHolders = new ArrayList<>();
        // initView must run before refreshView and initListener, because they look up the holder
        // it appends at this index. An unknown type returns null on the first pass, while an empty
        // item list returns the bare row.
        for(int position = 0; position < mItemList.size() ; position++) {
            View itemView = null;
            if(mType.equals("column_rectangle")) {
                itemView = LayoutInflater.from(context).inflate(mContainer.getCardConfig().getEntity_column_rectangle_item_view(), mLayoutContainer ,false);
            }else if(mType.equals("column_square")){
                itemView = LayoutInflater.from(context).inflate(mContainer.getCardConfig().getEntity_column_square_item_view(), mLayoutContainer, false);
            }else if(mType.equals("column_well")){
                itemView = LayoutInflater.from(context).inflate(R.layout.multi_column_well_item_view, mLayoutContainer, false);
            }else if(mType.equals("column_well2")){
                itemView = LayoutInflater.from(context).inflate(R.layout.multi_column_well2_item_view, mLayoutContainer,false);
            }else if(mType.equals("multi_row")){
                itemView = LayoutInflater.from(context).inflate(R.layout.multi_row_item_view, mLayoutContainer,false);
            }else {
                return null;
            }

            initView(itemView);
            refreshView(position);
            initListener(position);
            mLayoutContainer.addView(itemView);
        }



        return mLayoutContainer;
    }

    @Override
    public void loadFailure(TemplateView container) {
        // Detaches only this row and fires the error listener just when the parent is left with no
        // children, so sibling rows stay on screen. Nothing happens if the row was never attached.
        ViewGroup v = (ViewGroup) mLayoutContainer.getParent();
        if(v!=null) {
            v.removeView(mLayoutContainer);
            if(v.getChildCount() == 0 && container.getICardListener() != null){
                container.getICardListener().onError((CombineTemplateView)container);
            }
        }
    }

    /**
     * Wraps one inflated item in a ColumnHolder and appends it. Width 0 with weight 1 gives each
     * of n items an equal 1/n share of the row, e.g. 2 items get half each.
     */
    private void initView(View view) {
        ImageView imageView = (ImageView)view.findViewById(R.id.img_entity_column_icon);
        TextView tittle = (TextView)view.findViewById(R.id.tv_entity_column_title);
        TextView message = (TextView)view.findViewById(R.id.tv_entity_column_message);
        TextView play = (TextView)view.findViewById(R.id.tv_entity_play);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
        view.setLayoutParams(layoutParams);

        ColumnHolder holder = new ColumnHolder(view,imageView,tittle,message,play);
        mColumnHolders.add(holder);
        // Only column_well rescales its icon and cover background to the screen.
        if(mType.equals("column_well")){
            View well_cover_bg = view.findViewById(R.id.view_well_cover_bg);
            ScreenAdaptUtil.setAdaptSize(imageView, RelativeLayout.class, 102, 146, 20);
            ScreenAdaptUtil.setAdaptSize(well_cover_bg, RelativeLayout.class, 102, 44, 10);
        }
    }

    /**
     * Well types load from getImageGrId, with well2 passing an extra true flag, and every other
     * type loads getImage. The icon must be a ThemeGlideImageView for these casts.
     */
    private void loadIcon(ColumnHolder holder, CardItemModel item) {
        if(mType.equals("column_well")){
            ((ThemeGlideImageView)holder.entity_img_icon).xmlLoad(item.getImageGrId());
        }else if(mType.equals("column_well2")){
            ((ThemeGlideImageView)holder.entity_img_icon).xmlLoad(item.getImageGrId(),true);
        }else {
            ((ThemeGlideImageView)holder.entity_img_icon).xmlLoad(item.getImage());
        }
    }

    /**
     * Binds the item at this index to its holder. Returns quietly when no holder exists there,
     * which covers updateView receiving more items than were inflated.
     */
    private void refreshView(int position) {
        if(mColumnHolders==null)
            return;
        if(mColumnHolders.size() <= position)
            return;
        ColumnHolder holder = mColumnHolders.get(position);
        CardItemModel item = mItemList.get(position);
        loadIcon(holder, item);
        holder.entity_tv_tittle.setText(item.getTitle());
        holder.entity_tv_message.setText(item.getDescription());

        if(holder.entity_container == null)
            return;

        if(holder.entity_container instanceof IExposedItemView){
            IExposedItemView exposedView = (IExposedItemView)holder.entity_container;
            exposedView.setQuickCardModel(mContainer.getQuickCardModel());
            exposedView.setCardItemModel(mItemList.get(position));
            // Absolute position is position+1 when span count is 0, else
            // (span-1)*columnMax+position+1. For example, multi_row (columnMax 4) with span 2 and
            // position 1 gives 6.
            int exposedPosition = columnPosition == 0
                    ? position +1
                    : (columnPosition - 1) * columnMax + position + 1;
            exposedView.setExposedPosition(exposedPosition);
            exposedView.onExposedUpdate();
        }

        // Play button styling needs a config; without one only text, icon and exposure data are
        // bound.
        CardConfig config = mContainer.getCardConfig();
        if(config == null)
            return;
        if(holder.entity_tv_play != null){
            ViewGroup.LayoutParams lp = holder.entity_tv_play.getLayoutParams();
            // The configured button size is in dp and is converted to pixels here.
            if (config.getBtnSize() != null){
                lp.width = PixelUtil.dp2px(mContext, config.getBtnSize().x);
                lp.height = PixelUtil.dp2px(mContext, config.getBtnSize().y);
                holder.entity_tv_play.setLayoutParams(lp);
            }
            if(!TextUtils.isEmpty(config.getBtnActionName())) {
                holder.entity_tv_play.setText(config.getBtnActionName());
            }
            if (config.getCardCustomType() == CardCustomType.FLYME_GAMECENTER){
                holder.entity_tv_play.setTypeface(Typeface.SANS_SERIF);
            } else if(config.getCardCustomType() == CardCustomType.FLYME_APPCENTER){
                holder.entity_tv_play.setTypeface(Typeface.SANS_SERIF);
            }
            ((GradientDrawable)holder.entity_tv_play.getBackground()).setColor(config.getBg_btn_color());
            holder.entity_tv_play.setTextColor(config.getTxt_btn_color());
            float scale = ScreenAdaptUtil.getFontScale(); //确实需要字体缩放
            // Above a 1.4 font scale, a fixed adapted 48 by 24 dp size replaces any configured
            // button size, since it is applied last.
            if (scale > 1.4f){
                lp.width = ScreenAdaptUtil.getAdaptSizeDp(48,10);
                lp.height = ScreenAdaptUtil.getAdaptSizeDp(24,5);
                holder.entity_tv_play.setLayoutParams(lp);
            }
        }
    }

    /**
     * Removes the click and scroll listeners that initListener set on every holder's item view.
     */
    @Override
    public void destroyView() {
        if(mColumnHolders != null){
            for (ColumnHolder holder: mColumnHolders) {
                if(holder.entity_container != null){
                    holder.entity_container.setOnClickListener(null);
                }
                if(holder.entity_container instanceof IExposedItemView){
                    ((IExposedItemView)holder.entity_container).setRecyclerScrollListener(null);
                }
            }
        }
        super.destroyView();
    }

    /**
     * Sets the click and visibility listeners on the item view at this index. updateView calls it
     * again, and the new listener replaces the old one and captures the current item.
     */
    private void initListener(final int position) {
        //开始初始化点击等监听事件
        if(mColumnHolders==null)
            return;
        if(mColumnHolders.size() <= position)
            return;

        ColumnHolder holder = mColumnHolders.get(position);
        final CardItemModel item = mItemList.get(position);
        if(holder.entity_container == null)
            return;
        // A click reports the content click and opens the item's action url with its minimum
        // platform version. It then reports the icon click using the same absolute position
        // formula as exposure.
        holder.entity_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.getInstance().reportClickQuickCard(null,mContainer.getQuickCardModel(),"click_content_action");//点击应用埋点
                mContainer.skipQuickApp(mContext,item.getActionUrl(),mContainer.getQuickCardModel(),item.getMinPlatformVersion());

                int exposedPosition = columnPosition == 0
                        ? position +1
                        : (columnPosition - 1) * columnMax + position + 1;
                StatsReporter.getInstance().reportGameIconOnclick(mContainer.getQuickCardModel(),item,exposedPosition);
            }
        });

        if(holder.entity_container instanceof IExposedItemView){
            final IExposedItemView exposedView = (IExposedItemView)holder.entity_container;
            // On a visibility change the item is marked exposed only when CardLifeHelper accepts
            // the exposure.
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

    /**
     * Rebinds existing holders to the model's content without adding or removing views. The guards
     * in refreshView and initListener skip items past the inflated count, and the position
     * argument is unused.
     */
    @Override
    public void updateView(QuickCardModel model, TemplateView container, int position) {
        mItemList = model.getContent();
        for(int id = 0; id < mItemList.size() ; id++) {
            refreshView(id);
            initListener(id);
        }
    }

    /**
     * Must run after createEntityView, which creates mColumnHolders. It registers each item view
     * implementing IExposedView with CardLifeHelper and ignores the result, unlike the scroll
     * listener.
     */
    @Override
    public void exposedView() {
        for(ColumnHolder holder: mColumnHolders){
            if(holder.entity_container instanceof IExposedView){
                CardLifeHelper.getInstance().onVerticalItemExpose((IExposedView)holder.entity_container);
            }
        }
    }

    /**
     * Reloads icons from the model without rebinding text or listeners, pairing content entry i
     * with holder i.
     */
    @Override
    public void displayCardImage(QuickCardModel model, TemplateView container, int position) {
        List<CardItemModel> imageList = model.getContent();
        // Reloads only the items that have a holder in this row.
        for(int id = 0; id < imageList.size() && id < mColumnHolders.size() ; id++) {
            ColumnHolder holder = mColumnHolders.get(id);
            loadIcon(holder, imageList.get(id));
        }
    }

    /**
     * Clears each icon drawable; displayCardImage can load them again.
     */
    @Override
    public void recycleCardImage(TemplateView container) {
        for(ColumnHolder holder: mColumnHolders) {
            holder.entity_img_icon.setImageDrawable(null);
        }
    }

    private void loadData(int position) {

    }

    /**
     * View references for one item; entity_container is the item root that carries the click and
     * exposure behaviour.
     */
    private static class ColumnHolder {

        private View entity_container;

        private ImageView entity_img_icon;

        private TextView entity_tv_tittle;

        private TextView entity_tv_message;

        private TextView entity_tv_play;

        private ColumnHolder(View container, ImageView imageView, TextView tv_tittle, TextView tv_message, TextView tv_play){
            this.entity_container = container;
            this.entity_img_icon = imageView;
            this.entity_tv_tittle = tv_tittle;
            this.entity_tv_message = tv_message;
            this.entity_tv_play = tv_play;
        }
    }
}
