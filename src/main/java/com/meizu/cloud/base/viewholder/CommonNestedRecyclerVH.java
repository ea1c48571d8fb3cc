/*
 * Abstract base for block view holders that host a nested RecyclerView backed by a
 * MultiTypeAdapter. Construction stores the context, layout manager and source tag, then lets the
 * subclass build its header and adapter. It then registers the coupon binders on that adapter,
 * lets the subclass configure the list, and attaches the adapter last. Each update passes the
 * block to bindContext first and then to bindItems with the same adapter.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.request.structitem.CouponStructItem;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.app.utils.multitype.linker.ClassLinker;
import com.meizu.cloud.coupon.recyclerview.provider.CouponItemViewBinder;
import com.meizu.cloud.coupon.recyclerview.provider.CouponMoreTitleItemViewBinder;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

/**
 * 内嵌RecyclerView的ViewHolder基类
 */

public abstract class CommonNestedRecyclerVH<T extends AbsBlockItem> extends BaseVH {
    @NonNull
    private Context context;
    private RecyclerView.LayoutManager layoutManager;
    private MultiTypeAdapter adapter;
    private String fromApp;

    /**
     * Fields are assigned before initView because the abstract hooks it calls use them. Those
     * hooks run from this constructor, before the subclass's own field initializers have run.
     */
    public CommonNestedRecyclerVH(View itemView, @NonNull Context context, @NonNull RecyclerView.LayoutManager layoutManager, String fromApp) {
        super(itemView, context);
        this.layoutManager = layoutManager;
        this.context = context;
        this.fromApp = fromApp;
        initView(itemView);
    }

    private void initView(View itemView) {
        RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
        initHeaderView(itemView);
        initRecyclerView(recyclerView);
    }

    /**
     * May return null, in which case initRecyclerView falls back to a plain MultiTypeAdapter.
     */
    @CheckResult
    @Nullable
    abstract MultiTypeAdapter createAdapter(Context context);

    abstract void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter);

    public String getFromApp() {
        return fromApp;
    }

    private void initRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.setLayoutManager(layoutManager);
        // 固定recyclerView大小
        recyclerView.setHasFixedSize(true);
        adapter = createAdapter(context);
        if (adapter == null) adapter = new MultiTypeAdapter();
        // The coupon binders are registered on every adapter, including one returned by
        // createAdapter, before configureRecyclerView receives it.
        registerMultiTypeViewHolder();
        configureRecyclerView(recyclerView, adapter);
        // The adapter is attached only after registration and subclass configuration are done.
        recyclerView.setAdapter(adapter);
    }

    private void registerMultiTypeViewHolder() {
        adapter.register(CouponStructItem.class)
                .to(new CouponItemViewBinder(), new CouponMoreTitleItemViewBinder())
                .withClassLinker(new ClassLinker<CouponStructItem>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<CouponStructItem, ?>> index(@NonNull CouponStructItem item) {
                        // CouponStructItem is mapped one-to-many: showAllCoupons true renders with
                        // CouponMoreTitleItemViewBinder, and false renders with
                        // CouponItemViewBinder.
                        if (item.showAllCoupons) {
                            return CouponMoreTitleItemViewBinder.class;
                        } else {
                            return CouponItemViewBinder.class;
                        }
                    }
                });
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        bindContext(context, absBlockItem);
        // This cast to T is unchecked because generics are erased, so a mismatched block type
        // fails only where bindItems actually uses it.
        bindItems(adapter, (T) absBlockItem);
    }

    abstract void bindContext(Context context, AbsBlockItem absBlockItem);

    abstract void initHeaderView(View itemView);

    abstract void bindItems(MultiTypeAdapter adapter, T data);

    @NonNull
    public Context getContext() {
        return context;
    }

    public MultiTypeAdapter getAdapter() {
        return adapter;
    }
}
