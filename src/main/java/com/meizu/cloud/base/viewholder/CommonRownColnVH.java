/*
 * Hosts a scrolling list or grid of block items inside one row of a larger list. On construction
 * the holder finds the nested RecyclerView and applies the given layout manager and optional left
 * padding. It then builds a MultiTypeAdapter, registers binders for the welfare gift, welfare
 * activity, news, live and recommended-app item types, and lets the subclass adjust the list
 * before the adapter is attached. Each bind casts the block item to the subclass's type and passes
 * it, with the shared list and adapter, to updateRecyclerView.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.request.structitem.WelfareActivityAdStructItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftAdStructItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftStructItem;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.app.utils.multitype.linker.ClassLinker;
import com.meizu.common.R;

import flyme.support.v7.widget.RecyclerView;

/**
 * Subclasses supply configureRecyclerView and updateRecyclerView. Both are package-private, so a
 * subclass must live in this package.
 */
public abstract class CommonRownColnVH<T extends AbsBlockItem> extends BaseVH{

    private RecyclerView.LayoutManager layoutManager;
    @NonNull
    protected Context context;
    private RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;

    /**
     * The layout manager and context are stored before initView because initRecyclerView reads
     * both. initView also calls hasExtraPadding and configureRecyclerView from this constructor.
     * Subclass overrides therefore run before the subclass's own field initializers and
     * constructor body, and must not depend on subclass fields.
     */
    public CommonRownColnVH(View itemView, @NonNull Context context, @NonNull RecyclerView.LayoutManager layoutManager){
        super(itemView, context);
        this.layoutManager = layoutManager;
        this.context = context;
        initView(itemView);
    }

    @Override
    public void updateBtnSate(String pkgName) {
    }

    private void initRecyclerView(@NonNull RecyclerView recyclerView){
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Only the left padding is replaced with the publish padding dimension; top, right and
        // bottom keep what the layout set.
        if (hasExtraPadding()) {
            Resources resources = context.getResources();
            int paddingLeft = resources.getDimensionPixelSize(R.dimen.mz_list_publish_padding);
            recyclerView.setPadding(paddingLeft, recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        }
        adapter = new MultiTypeAdapter();
        // Registration and the subclass hook both happen before setAdapter, so the adapter knows
        // every item type before the list first asks it for views.
        registerMultiTypeViewHolder();
        configureRecyclerView(recyclerView, adapter);
        recyclerView.setAdapter(adapter);
    }

    private void registerMultiTypeViewHolder() {
        // A gift ad item with block_type "gift_row1_coln_f6" uses the row-one binder, and
        // "gift_rown_col2_f6" uses the two-column binder. Any other value, including null, falls
        // back to the row-one binder.
        adapter.register(WelfareGiftAdStructItem.class).to(
                new WelfareGiftRownCol2ItemViewBinder(),
                new WelfareGiftRow1ColnItemViewBinder()).withClassLinker(new ClassLinker<WelfareGiftAdStructItem>() {
            @NonNull
            @Override
            public Class<? extends ItemViewBinder<WelfareGiftAdStructItem, ?>> index(@NonNull WelfareGiftAdStructItem item) {
                if (TextUtils.equals(item.block_type, "gift_row1_coln_f6")) {
                    return WelfareGiftRow1ColnItemViewBinder.class;
                } else if (TextUtils.equals(item.block_type, "gift_rown_col2_f6")) {
                    return WelfareGiftRownCol2ItemViewBinder.class;
                } else {
                    return WelfareGiftRow1ColnItemViewBinder.class;
                }
            }
        });
        // For example, "gift_rown_col1_f6_auto" selects the single binder and
        // "gift_rown_col2_f6_auto" the auto two-column binder. An unknown or null type falls back
        // to the four-column binder.
        adapter.register(WelfareGiftStructItem.class).to(
                new WelfareGiftRownCol4ItemViewBinder(),
                new WelfareGiftSingleItemViewBinder(),
                new WelfareGiftRownCol2AutoItemViewBinder())
                .withClassLinker(new ClassLinker<WelfareGiftStructItem>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<WelfareGiftStructItem, ?>> index(@NonNull WelfareGiftStructItem welfareGiftStructItem) {
                        if (TextUtils.equals(welfareGiftStructItem.block_type, "gift_rown_col4_f6")
                                || TextUtils.equals(welfareGiftStructItem.block_type, "gift_rown_col4_f6_auto")) {
                            return WelfareGiftRownCol4ItemViewBinder.class;
                        } else if (TextUtils.equals(welfareGiftStructItem.block_type, "gift_rown_col1_f6")
                                || TextUtils.equals(welfareGiftStructItem.block_type, "gift_rown_col1_f6_auto")) {
                            return WelfareGiftSingleItemViewBinder.class;
                        } else if (TextUtils.equals(welfareGiftStructItem.block_type, "gift_rown_col2_f6_auto")) {
                            return WelfareGiftRownCol2AutoItemViewBinder.class;
                        } else {
                            return WelfareGiftRownCol4ItemViewBinder.class;
                        }
                    }
                });
        // The plain and "_auto" col2 types map to the two-column binder and the col1 types to the
        // single binder. Anything else also goes to the two-column binder.
        adapter.register(WelfareActivityAdStructItem.class).to(
                new WelfareActivitySingleItemViewBinder(),
                new WelfareActivityRownCol2ItemViewBinder())
                .withClassLinker(new ClassLinker<WelfareActivityAdStructItem>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<WelfareActivityAdStructItem, ?>> index(@NonNull WelfareActivityAdStructItem welfareActivityAdStructItem) {
                        if (TextUtils.equals(welfareActivityAdStructItem.block_type, "activity_rown_col2_f6")
                                || TextUtils.equals(welfareActivityAdStructItem.block_type, "activity_rown_col2_f6_auto")) {
                            return WelfareActivityRownCol2ItemViewBinder.class;
                        } else if (TextUtils.equals(welfareActivityAdStructItem.block_type, "activity_rown_col1_f6")
                                || TextUtils.equals(welfareActivityAdStructItem.block_type, "activity_rown_col1_f6_auto")) {
                            return WelfareActivitySingleItemViewBinder.class;
                        } else {
                            return WelfareActivityRownCol2ItemViewBinder.class;
                        }
                    }
                });

        adapter.register(NewsStructF7Item.class, new NewsItemViewBinder());

        adapter.register(GameCSLiveStructItem.class, new CSLiveRownSingleItemViewBinder());

        adapter.register(RecommendAppStructItem.class, new GuiderRownCol4ItemViewBinder());
    }

    private void initView(View itemView) {
        // The row layout must contain a flyme RecyclerView with this id; otherwise the cast or
        // setLayoutManager fails during construction.
        recyclerView = (RecyclerView) itemView.findViewById(com.ruiwei.rv.gamecenter.R.id.recyclerView);
        initRecyclerView(recyclerView);
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }

    public Context getContext(){
        return context;
    }

    @Override
    public void update(AbsBlockItem item) {
        // The cast to T is unchecked and erased, so a mismatched item does not fail here. It fails
        // inside updateRecyclerView, where the subclass uses it as its concrete type.
        updateRecyclerView(recyclerView, adapter, (T) item);
    }

    abstract void configureRecyclerView(@NonNull RecyclerView recyclerView
            , @NonNull MultiTypeAdapter adapter);
    abstract void  updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, T t);

    /**
     * Subclasses can return false to keep the layout's own left padding.
     */
    protected boolean hasExtraPadding() {
        return true;
    }
}
