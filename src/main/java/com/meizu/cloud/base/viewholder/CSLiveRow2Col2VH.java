/*
 * Binds up to four live-stream entries into a two-by-two grid of GameCSLiveItemView cells. The
 * constructor wraps the four placeholder views once and gives each cell the inherited child-click
 * listener. update then walks indexes 0 to 3, filling a cell when the block's list has an entry at
 * that index and hiding it otherwise. A row container is shown or collapsed by whether its first
 * cell (index 0 or 2) has data, so a missing second cell in a row only turns invisible and keeps
 * its half of the row.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.CSLiveBlockItem;
import com.meizu.cloud.app.widget.GameCSLiveItemView;
import com.ruiwei.rv.gamecenter.R;

public class CSLiveRow2Col2VH extends BaseVH {
    private GameCSLiveItemView gameCSLiveItemView1;
    private GameCSLiveItemView gameCSLiveItemView2;
    private GameCSLiveItemView gameCSLiveItemView3;
    private GameCSLiveItemView gameCSLiveItemView4;
    private Context context;
    private LinearLayout row1;
    private LinearLayout row2;

    public CSLiveRow2Col2VH(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        row1 = (LinearLayout) itemView.findViewById(R.id.row1);
        row2 = (LinearLayout) itemView.findViewById(R.id.row2);
        View live1 = itemView.findViewById(R.id.live_1);
        gameCSLiveItemView1 = new GameCSLiveItemView(context);
        gameCSLiveItemView1.createView(context, live1);
        // Each cell receives the value the inherited onChildClickListener field holds while this
        // constructor runs.
        gameCSLiveItemView1.setOnChildClickListener(onChildClickListener);
        View live2 = itemView.findViewById(R.id.live_2);
        gameCSLiveItemView2 = new GameCSLiveItemView(context);
        gameCSLiveItemView2.createView(context, live2);
        gameCSLiveItemView2.setOnChildClickListener(onChildClickListener);
        View live3 = itemView.findViewById(R.id.live_3);
        gameCSLiveItemView3 = new GameCSLiveItemView(context);
        gameCSLiveItemView3.createView(context, live3);
        gameCSLiveItemView3.setOnChildClickListener(onChildClickListener);
        View live4 = itemView.findViewById(R.id.live_4);
        gameCSLiveItemView4 = new GameCSLiveItemView(context);
        gameCSLiveItemView4.createView(context, live4);
        gameCSLiveItemView4.setOnChildClickListener(onChildClickListener);
    }

    @Override
    public void update(AbsBlockItem block) {
        CSLiveBlockItem csLiveBlockItem = (CSLiveBlockItem) block;
        // A null block or null list returns before any view is touched, so the cells keep what the
        // previous bind showed. An empty but non-null list falls through and collapses both rows.
        if ((csLiveBlockItem == null) || (csLiveBlockItem.data == null)) {
            return;
        }
        // Index i maps to cell i+1, and size() >= i+1 means an element exists at i. With 3
        // entries, cells 1 to 3 are filled and row2 stays visible because index 2 exists. Cell 4
        // then becomes INVISIBLE, so cell 3 keeps its width instead of stretching.
        for (int i = 0;i < 4;i++) {
            switch (i) {
                case 0:
                    if (csLiveBlockItem.data.size() >= (i + 1)) {
                        row1.setVisibility(View.VISIBLE);
                        gameCSLiveItemView1.setVisibility(View.VISIBLE);
                        // Each cell gets its entry, that entry's index within the block and the
                        // holder's current adapter position.
                        gameCSLiveItemView1.updateView(context,csLiveBlockItem.data.get(i),i,getAdapterPosition());
                    } else {
                        // No entry at index 0 means the list is empty, so the whole first row is
                        // removed from layout.
                        row1.setVisibility(View.GONE);
                        gameCSLiveItemView1.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    if (csLiveBlockItem.data.size() >= (i + 1)) {
                        gameCSLiveItemView2.setVisibility(View.VISIBLE);
                        gameCSLiveItemView2.updateView(context,csLiveBlockItem.data.get(i),i,getAdapterPosition());
                    } else {
                        gameCSLiveItemView2.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    if (csLiveBlockItem.data.size() >= (i + 1)) {
                        row2.setVisibility(View.VISIBLE);
                        gameCSLiveItemView3.setVisibility(View.VISIBLE);
                        gameCSLiveItemView3.updateView(context,csLiveBlockItem.data.get(i),i,getAdapterPosition());
                    } else {
                        // Fewer than three entries collapse the second row entirely, and its
                        // fourth cell is also hidden in case 3.
                        row2.setVisibility(View.GONE);
                        gameCSLiveItemView3.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 3:
                    if (csLiveBlockItem.data.size() >= (i + 1)) {
                        gameCSLiveItemView4.setVisibility(View.VISIBLE);
                        gameCSLiveItemView4.updateView(context,csLiveBlockItem.data.get(i),i,getAdapterPosition());
                    } else {
                        gameCSLiveItemView4.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }


    /**
     * Left empty: this holder reacts to no button-state change.
     */
    @Override
    public void updateBtnSate(String s) {

    }
}
