/*
 * Footer row whose back-to-top view posts a FooterClick event on the shared Bus when tapped;
 * binding does nothing, so the row never changes with data.
 */
package com.meizu.cloud.base.viewholder;

import android.view.View;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.widget.BackTopView;
import com.meizu.cloud.base.viewholder.BusModel.FooterClick;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

public class FooterVH extends BaseVH {

    private BackTopView footerBtv;

    public FooterVH(View itemView) {
        super(itemView);
        footerBtv = (BackTopView) itemView.findViewById(R.id.footer_btv);
        // The event carries no data; receivers subscribed to FooterClick on the Bus decide how to
        // react.
        footerBtv.setOnTopPicListener(new BackTopView.OnTopPicListener() {
            @Override
            public void clickTopPicEvent(View view) {
                FooterClick click = new FooterClick();
                Bus.get().post(click);
            }
        });
    }

    @Override
    public void update(AbsBlockItem item) {
    }

    @Override
    public void updateBtnSate(String currentTag) {
    }
}
