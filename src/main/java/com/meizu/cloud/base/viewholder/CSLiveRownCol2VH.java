/*
 * Binds the first two live-stream entries of a block into two side-by-side cells and reports an
 * exposure statistic for each cell it fills. update first sets the item's top padding from the
 * block's needExtraMarginTop flag. For each filled cell it then binds the view, lazily obtains an
 * exposure manager from a fragment found through the context, and uploads the exposure through
 * that manager's callback or directly. Each statistics step rewrites the item's cur_page from the
 * ViewController, so the page name sent is read at upload time.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.CSLiveBlockItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.widget.GameCSLiveItemView;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

public class CSLiveRownCol2VH extends BaseVH {

    public GameCSLiveItemView gameCSLiveItemView1;
    public GameCSLiveItemView gameCSLiveItemView2;
    private Context context;
    private View itemView;
    private IExposureManager manager;
    /**
     * Supplies the page name for statistics and is dereferenced in every statistics step, so it
     * must be non-null once any cell is filled.
     */
    private ViewController viewController;

    public CSLiveRownCol2VH(View itemView, Context context,ViewController controller) {
        super(itemView, context);
        this.context = context;
        this.itemView = itemView;
        this.viewController = controller;
        View live1 = itemView.findViewById(R.id.live_1);
        gameCSLiveItemView1 = new GameCSLiveItemView(context);
        gameCSLiveItemView1.createView(context, live1);
        View live2 = itemView.findViewById(R.id.live_2);
        gameCSLiveItemView2 = new GameCSLiveItemView(context);
        gameCSLiveItemView2.createView(context, live2);
    }

    @Override
    public void update(AbsBlockItem block) {
        CSLiveBlockItem csLiveBlockItem = (CSLiveBlockItem) block;
        // An empty list also returns early here, before padding is touched, leaving the previous
        // binding in place.
        if ((csLiveBlockItem == null) || (csLiveBlockItem.data == null) ||
                (csLiveBlockItem.data.size() == 0)) {
            return;
        }
        updateLayoutMargins(context,csLiveBlockItem);
        // The loop runs to 4, but only cases 0 and 1 exist, so entries past the second are never
        // shown.
        for (int i = 0;i < 4;i++) {
            switch (i) {
                case 0:
                    if (csLiveBlockItem.data.size() >= (i + 1)) {
                        gameCSLiveItemView1.setVisibility(View.VISIBLE);
                        gameCSLiveItemView1.updateView(context,csLiveBlockItem.data.get(i),i,getAdapterPosition());
                        // The manager is looked up before the upload so that, once a fragment is
                        // found, the upload can be routed through it.
                        initExposureManager(csLiveBlockItem.data.get(i));
                        uploadExposureEvent(csLiveBlockItem.data.get(i),getAdapterPosition());
                    } else {
                        gameCSLiveItemView1.setVisibility(View.INVISIBLE);
                    }
                    // The listener is reassigned on every bind, including for a cell hidden
                    // because its entry is missing.
                    gameCSLiveItemView1.setOnChildClickListener(onChildClickListener);
                    break;
                case 1:
                    if (csLiveBlockItem.data.size() >= (i + 1)) {
                        gameCSLiveItemView2.setVisibility(View.VISIBLE);
                        gameCSLiveItemView2.updateView(context,csLiveBlockItem.data.get(i),i,getAdapterPosition());
                        initExposureManager(csLiveBlockItem.data.get(i));
                        uploadExposureEvent(csLiveBlockItem.data.get(i),getAdapterPosition());
                    } else {
                        gameCSLiveItemView2.setVisibility(View.INVISIBLE);
                    }
                    gameCSLiveItemView2.setOnChildClickListener(onChildClickListener);
                    break;
            }
        }
    }


    @Override
    public void updateBtnSate(String s) {

    }

    private void updateLayoutMargins(Context context,CSLiveBlockItem item) {
        if (item == null || itemView == null || context == null) return;
        if (item.needExtraMarginTop) {
            // dip2px turns 12 dp into pixels for the current density, for example 36 px at density
            // 3.0. Left, right and bottom padding are kept as they are.
            itemView.setPadding(itemView.getPaddingLeft(),WindowUtil.dip2px(context,12.0F),itemView.getPaddingRight(),itemView.getPaddingBottom());
        } else {
            itemView.setPadding(itemView.getPaddingLeft(),0,itemView.getPaddingRight(),itemView.getPaddingBottom());
        }
    }

    private void initExposureManager(GameCSLiveStructItem item) {
        item.cur_page = viewController.getStatisticWdmPageName();
        // The manager is created at most once per holder. After a fragment is found, the manager
        // is reused for every later bind. While it is still null, each call retries.
        if(manager == null) {
            // The fragment is searched inside R.id.main_container by the page type derived from
            // cur_page, which the line above has just set.
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(this.context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            if(fragment != null) {
                manager = Exposure.with(fragment);
            }
        }

    }

    private void uploadExposureEvent(@NonNull GameCSLiveStructItem item, int position) {
        item.cur_page = viewController.getStatisticWdmPageName();
        // With a manager, the upload is deferred to its exposure callback; without one, the event
        // is sent immediately.
        if(manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item,position);
                }
            });
        }else {
            this.realUploadExposureEvent(item,position);

        }

    }

    private void realUploadExposureEvent(GameCSLiveStructItem item, int position){
        item.cur_page = viewController.getStatisticWdmPageName();

        // Items whose is_uxip_exposured flag is set are skipped; this method only reads the flag.
        if(!item.is_uxip_exposured) {
            UxipUploader.uploadUxipExposureEvent(item,item.cur_page,position);
        }
    }
}
