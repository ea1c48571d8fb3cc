/*
 * Footer row that shows an animated loading text. The animation starts when the holder is built
 * and on every bind, and it stops when the view is recycled or when the host Activity stops.
 */
package com.meizu.cloud.base.viewholder;

import android.app.Activity;
import android.view.View;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.common.widget.LoadingTextView;
import com.meizu.flyme.lifecycler.LifeCycler;
import com.meizu.flyme.lifecycler.func.Func1;
import com.ruiwei.rv.gamecenter.R;

public class LoadingVH extends BaseVH {

    private LoadingTextView footerLoadmoreTv;

    public LoadingVH(final View itemView) {
        super(itemView);
        footerLoadmoreTv = (LoadingTextView)itemView.findViewById(R.id.footer_loadmore_tv);
        footerLoadmoreTv.startAnim();
        // The stop listener is registered only when the view's context is an Activity, and each
        // new holder adds its own listener.
        if(itemView.getContext() instanceof Activity){
            LifeCycler.with((Activity)itemView.getContext()).addOnActivityStoppedListener(new Func1<Activity>() {
                @Override
                public void run(Activity activity) {
                    if(footerLoadmoreTv != null) {
                        footerLoadmoreTv.stopAnimator();
                    }
                }
            });
        }
    }


    @Override
    public void onViewRecycled() {
        // The animation is stopped before the base class's recycle handling runs.
        if(footerLoadmoreTv != null){
            footerLoadmoreTv.stopAnimator();
        }
        super.onViewRecycled();
    }

    @Override
    public void update(AbsBlockItem blockItem) {
        // Restarts the animation, which recycling or an Activity stop may have halted.
        if(footerLoadmoreTv != null){
            footerLoadmoreTv.startAnim();
        }
    }


    @Override
    public void updateBtnSate(String btnPack) {
    }
}
