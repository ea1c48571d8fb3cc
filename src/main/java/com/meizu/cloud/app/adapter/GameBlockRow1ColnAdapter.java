/*
 * Adapts a list of app entries to a RecyclerView in which every row shares one view type, fixed
 * when the adapter is built. onCreateViewHolder picks one of two layouts from that type.
 * onBindViewHolder hands each holder the click listener and this adapter, then calls update(null).
 * On its first update the holder creates a Row1ColnFeature chosen by the same type and hands it
 * the drawing and install-button work. Background-colored and background-image features share one
 * SparseIntArray per type, kept in colorMaps and created on first request.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.Row1ColnVH;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.InputMismatchException;
import java.util.List;
import java.util.Map;

public class GameBlockRow1ColnAdapter extends RecyclerView.Adapter<BaseVH>
        implements Row1ColnVH.IAdapter {

    /**
     * context inflates layouts and is passed to every feature; activityContext is null when the
     * three-argument constructor is used and is only handed to the subscribe features.
     */
    protected Context context, activityContext;
    protected LayoutInflater inflater;
    /**
     * Single view type for every row; getItemViewType, getViewHolderType, onCreateViewHolder and
     * the holder's feature choice all read it.
     */
    protected int viewType;
    protected List<AppStructItem> items = new ArrayList<>();
    protected String source;
    protected AbsBlockLayout.OnChildClickListener onChildClickListener;
    protected ViewController viewController;
    /**
     * One color map per view type, shared by all holders of this adapter, so features of the same
     * type read and write the same SparseIntArray.
     */
    protected Map<Integer, SparseIntArray> colorMaps = new HashMap<>();

    public GameBlockRow1ColnAdapter(Context context, ViewController viewController,
                                    int viewType) {
        // Leaves activityContext and source null, and the subscribe features then receive those
        // nulls.
        this(context, null, viewController, viewType, null);
    }

    public GameBlockRow1ColnAdapter(Context context, Context activityContext,
                                    ViewController viewController, int viewType, String source) {
        this.context = context;
        this.activityContext = activityContext;
        this.inflater = LayoutInflater.from(context);
        this.viewController = viewController;
        this.viewType = viewType;
        this.source = source;
    }

    public Context getContext() {
        return context;
    }

    public Context getActivityContext() {
        return activityContext;
    }

    /**
     * Creates the map for a type only on first request, so later calls for, say, 75 return the
     * same instance that earlier holders filled.
     */
    public SparseIntArray getColorMap(int viewType) {
        if (!colorMaps.containsKey(viewType)) {
            SparseIntArray map = new SparseIntArray();
            colorMaps.put(viewType, map);
        }
        return colorMaps.get(viewType);
    }

    /**
     * Forwards button refreshes only to holders created by this adapter; any other holder type is
     * ignored.
     */
    @Override
    public void updateBtn(RecyclerView.ViewHolder holder, AppStructItem item, boolean isProgress) {
        if (holder instanceof GameBlockRow1ColnAdapter.AppItemVH) {
            ((GameBlockRow1ColnAdapter.AppItemVH) holder).updateButton(item, isProgress);
        }
    }

    @Override
    public void setOnChildClickListener(final AbsBlockLayout.OnChildClickListener
                                                onChildClickListener) {
        this.onChildClickListener = onChildClickListener;

    }

    /**
     * The parent-supplied viewType is ignored in favour of this.viewType: 75 and 77 get the shadow
     * background layout, and every other value gets the plain layout, including values with no
     * feature.
     */
    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseVH vh = null;
        switch (this.viewType) {
            case 75:
            case 77:
                vh = new AppItemVH(inflater.inflate(R.layout.block_row1_coln_item_f7_shadowbg,
                        parent, false), viewController);
                break;
            default:
                vh = new AppItemVH(inflater.inflate(R.layout.block_row1_coln_item_f7, parent,
                        false), viewController);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        // The listener and the adapter reference must be set before update, because update reads
        // the adapter to pick the feature and to look up the item.
        holder.setOnChildClickListener(onChildClickListener);
        if(holder instanceof GameBlockRow1ColnAdapter.AppItemVH) {
            ((GameBlockRow1ColnAdapter.AppItemVH) holder).bindNewAdapter(this);
        }
        // Passes null as the block item, so the feature's update receives null; only the button
        // refresh for types 47, 77 and 78 looks up an entry, by adapter position.
        holder.update(null);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null for any position at or past the end instead of throwing.
     */
    public AppStructItem getItem(int position) throws InputMismatchException {
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public List<AppStructItem> getItems() {
        return items;
    }

    /**
     * Stores the caller's list by reference and does not notify the RecyclerView, so the caller
     * must trigger a refresh; a null list is rejected with IllegalArgumentException.
     */
    @Override
    public void setItems(List<AppStructItem> items) {
        validateItems(items);
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getViewHolderType() {
        return viewType;
    }

    private void validateItems(List<AppStructItem> items) {
        if (items == null) {
            throw new IllegalArgumentException("You can't use a null List<Item> instance.");
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseVH holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof GameBlockRow1ColnAdapter.AppItemVH) {
            ((AppItemVH) holder).onAttached((AppItemVH) holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseVH holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof GameBlockRow1ColnAdapter.AppItemVH) {
            ((AppItemVH) holder).onDetached((AppItemVH) holder);
        }
    }

    @Override
    public RecyclerView.Adapter getRealAdapter() {
        return this;
    }

    /**
     * Strategy a holder hands its work to: update draws the row, and updateButton refreshes the
     * install button from an item with a flag for progress or loading.
     */
    public interface Row1ColnFeature {
        void update(AbsBlockItem item);

        void updateButton(AppStructItem item, boolean isProgressOrLoading);
    }

    /**
     * Row holder whose views are looked up once in the constructor; adapter is set again on every
     * bind, while feature is created on the first update and kept for later rebinds.
     */
    public class AppItemVH extends BaseVH {
        ImageView iconIv;
        TextView nameTv;
        TextView appSizeTv;
        CirProButton installBtn;
        ConstraintLayout rootLayout;
        ScoreTagView scoreTagView;
        ImageView rippleIv;
        View shadowView;
        ViewController viewController;
        IExposureManager exposureManager;
        Row1ColnFeature feature;
        GameBlockRow1ColnAdapter adapter;
        int iconSize = 0, labelHeight = 0;

        public AppItemVH(View itemView, ViewController otherController) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.row1_coln_veritem_appicon);
            nameTv = (TextView) itemView.findViewById(R.id.row1_coln_veritem_appname);
            appSizeTv = (TextView) itemView.findViewById(R.id.row1_coln_veritem_appsize);
            installBtn = (CirProButton) itemView.findViewById(R.id.include);
            rootLayout = (ConstraintLayout) itemView.findViewById(R.id.root);
            scoreTagView = (ScoreTagView) itemView.findViewById(R.id.scoreTagView);
            rippleIv = itemView.findViewById(R.id.ripple);
            shadowView = itemView.findViewById(R.id.shadow_bg);
            viewController = otherController;
            // iconSize comes from the dimension resource and is applied to the icon on every
            // update; labelHeight is 56 dp converted to pixels.
            iconSize = context.getResources().getDimensionPixelSize(R.dimen.block_row1_coln_icon_size);
            labelHeight = WindowUtil.dip2px(context, 56);
            // At a font scale of 1.44 or more the app name is fixed at 10 sp; smaller scales keep
            // the size from the layout.
            if (context!=null && context.getResources()!=null && context.getResources().getConfiguration()!=null  && context.getResources().getConfiguration().fontScale >= 1.44f) {
                nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
        }

        /**
         * Maps the adapter's type to a feature. The subscribe variants 47, 77 and 78 also receive
         * activityContext and source, and 75 to 78 receive the shared color map for their own
         * type. Any other type yields null, which leaves the row unbound.
         */
        private Row1ColnFeature initFeature(Context context, Context activityContext, AppItemVH holder) {
            switch (adapter.getViewHolderType()) {
                case 46:
                    return new BlockR1CnBaseFeature(context, holder);
                case 47:
                    return new BlockR1CnSubscribeBaseFeature(context, activityContext, holder,
                            source);
                case 75:
                    return new BlockR1CnWithBgColorFeature(context, holder,
                            adapter.getColorMap(75));
                case 76:
                    return new BlockR1CnWithBgImgFeature(context, holder,
                            adapter.getColorMap(76));
                case 77:
                    return new BlockR1CnSubscribeWithBgColorFeature(context, activityContext,
                            holder, source,
                            adapter.getColorMap(77));
                case 78:
                    return new BlockR1CnSubscribeWithBgImgFeature(context, activityContext,
                            holder, source,
                            adapter.getColorMap(78));
            }
            return null;
        }

        /**
         * Forces the icon into a square of iconSize pixels whatever size the layout gives it.
         */
        private void adjustIcon(int viewHolderType) {
            //缩放时采用正方形适配
            int imgSize = iconSize;
            ViewGroup.LayoutParams para;
            para = iconIv.getLayoutParams();
            para.height = imgSize;
            para.width = imgSize;
            iconIv.setLayoutParams(para);
        }

        @Override
        public void update(AbsBlockItem item) {
            // Created once per holder; the adapter's type does not change, so later binds reuse
            // the same feature.
            if (feature == null) {
                feature = initFeature(adapter.getContext(), adapter.getActivityContext(), this);
            }
            // Types without a feature stop here, and nothing on the row is changed.
            if (feature == null) {
                return;
            }
            int viewHolderType = adapter.getViewHolderType();
            adjustIcon(viewHolderType);
            feature.update(item);
            // Only the subscribe types refresh the button right after drawing, using the item at
            // this holder's adapter position with isProgressOrLoading false; their cases fall
            // through into default, which does nothing.
            switch (viewHolderType){
                case 47:
                case 77:
                case 78:
                    feature.updateButton(adapter.getItem(getAdapterPosition()), false);
                default:
                    break;
            }
        }

        @Override
        public void updateBtnSate(String packageName) {

        }

        /**
         * Before the first update, feature is null and the call is dropped.
         */
        public void updateButton(AppStructItem item, boolean isProgressOrLoading) {
            if (feature != null) {
                feature.updateButton(item, isProgressOrLoading);
            }
        }

        /**
         * Called from onBindViewHolder before update, which depends on it.
         */
        public void bindNewAdapter(GameBlockRow1ColnAdapter adapter) {
            this.adapter = adapter;
        }

        public void onAttached(AppItemVH vh) {

        }

        public void onDetached(AppItemVH vh) {

        }

    }
}
